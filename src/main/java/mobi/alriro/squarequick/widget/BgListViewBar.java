/*
 * Wraps a horizontal RecyclerView of backgrounds and builds a fresh BgListAdapter whenever a
 * WBManager is supplied. Taps flow from the adapter's click listener to this bar, which reads the
 * BgImageRes from the item tag and passes it, with the position, to the SelectedListener.
 * setBgResourcesManager must run first so the URI, selection and icon methods have an adapter to
 * act on; it also clears the selection.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.net.Uri;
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

public class BgListViewBar extends FrameLayout {

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private BgListAdapter bAdapter;
    private SelectedListener selectedListener;

    public BgListViewBar(Context context) {
        this(context, null);
    }

    public BgListViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * The layout manager starts vertical and is switched to horizontal in setBgResourcesManager
     * before it is attached.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bg_list_view, this, true);
        layoutManager = new LinearLayoutManager(getContext());
        listView = (RecyclerView) findViewById(R.id.bg_list_view);
    }

    public void setImageUri(Uri uri) {
        if (bAdapter != null) {
            bAdapter.setBitmapUri(uri);
        }
    }

    /**
     * Disposing the old adapter recycles its icon bitmaps before the new adapter replaces it.
     */
    public void setBgResourcesManager(WBManager resourcesManager) {
        if (bAdapter != null) {
            bAdapter.dispose();
            bAdapter = null;
        }
        bAdapter = new BgListAdapter(getContext(), resourcesManager);
        listView.setAdapter(bAdapter);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        bAdapter.setOnItemClickListener(new BgListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int pos) {
                BgImageRes res = (BgImageRes) v.getTag();
                if (selectedListener != null) {
                    selectedListener.onSelected(res, pos);
                    // Selection is re-applied here only when a SelectedListener exists; the
                    // adapter has already moved it before calling this listener.
                    bAdapter.setSelectpos(pos);
                }
            }
        });
        // Replaces the adapter's starting selection of 2, so no item begins selected. The
        // scrollToPos(-1) call this triggers does nothing.
        setSelectpos(-1);
    }

    public void setSelectpos(int selectpos) {
        if (bAdapter != null) {
            bAdapter.setSelectpos(selectpos);
        }
        scrollToPos(selectpos);

    }

    public void dispose() {
        if (bAdapter != null) {
            bAdapter.dispose();
        }
    }

    /**
     * Scrolls so that two items come before the target: pos 5 scrolls to position 3, while pos 0,
     * 1 or -1 leave the list where it is.
     */
    public void scrollToPos(int pos) {
        if (pos - 2 >= 0) {
            listView.scrollToPosition(pos - 2);
        }
    }

    /**
     * Rebinds every item, re-reading flags, icons and the photo URI; an adapter must already
     * exist.
     */
    public void updateIcon() {
        bAdapter.notifyDataSetChanged();
    }


    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface SelectedListener {
        void onSelected(BaseRes res, int pos);
    }

    /**
     * Unlike scrollToPos, this animates and applies no two-item offset.
     */
    public void scrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }
}
