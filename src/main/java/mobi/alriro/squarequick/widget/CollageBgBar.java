/*
 * A horizontal strip of background images that reports which entry the user taps. The constructors
 * inflate the layout and find the list, but the list stays empty until setBgResourcesManager
 * builds its adapter from the given manager and wires the tap handler. Each tap passes the tapped
 * item's tag to the registered SelectedListener and then moves the highlight. setSelectpos and
 * dispose do nothing before that setup, while updateIcon needs it to have run first.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;

import nocrop.photoeditor.squarequick.R;

public class CollageBgBar extends FrameLayout {
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private BgListAdapter bAdapter;
    private SelectedListener selectedListener;

    public CollageBgBar(Context context) {
	    this(context, null);
    }

    public CollageBgBar(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
    }

    public CollageBgBar(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
        iniView();
    }

    private void iniView() {
        // Inflating with attachToRoot true makes this FrameLayout the parent, so the lookup of
        // bg_list_view just below finds the inflated child.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_collage_bg, this, true);
        layoutManager = new LinearLayoutManager(getContext());
        listView = (RecyclerView) findViewById(R.id.bg_list_view);
    }

    /**
     * Builds a fresh adapter each time it is called, so calling it again drops the earlier
     * highlight state. The horizontal orientation is set here, not in iniView, just before the
     * manager is attached to the list.
     */
    public void setBgResourcesManager(WBManager bgImageManager) {
        bAdapter=new BgListAdapter(getContext(), bgImageManager);
        listView.setAdapter(bAdapter);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        bAdapter.setOnItemClickListener(new BgListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // The adapter is relied on to have tagged each item view with its BgImageRes,
                // which this cast reads back.
                BgImageRes res = (BgImageRes) view.getTag();
                // The highlight moves only when a SelectedListener is registered, and only after
                // that listener has been told about the tap.
                if (selectedListener != null) {
                    selectedListener.onSelected(res, position);
                    bAdapter.setSelectpos(position);
                }
            }
        });
    }

    public void setSelectpos(int pos) {
        if (bAdapter != null) {
            bAdapter.setSelectpos(pos);
        }
    }

    public void dispose() {
        if (bAdapter != null) {
            bAdapter.dispose();
        }
    }

    /**
     * Jumps without animation. For example, pos 6 becomes 4 and pos 4 becomes 2, but pos 3 and
     * lower are used unchanged.
     */
    public void scrollToPos(int pos) {
        // keep a couple of preceding items in view
        if(pos>3){
            pos=pos-2;
        }
        listView.scrollToPosition(pos);
    }

    /**
     * Redraws every row, so the adapter must already exist through setBgResourcesManager.
     */
    public void updateIcon() {
        bAdapter.notifyDataSetChanged();
    }

    public interface SelectedListener {
        void onSelected(BaseRes res, int position);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Unlike scrollToPos, this animates and uses the position exactly as given.
     */
    public void scrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }
}
