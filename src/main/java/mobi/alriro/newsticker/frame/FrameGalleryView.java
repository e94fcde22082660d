/*
 * One pager page: a horizontal list of the frames in one frame group, identified by frameIndex. A
 * tap on a frame goes to the PanelListener in a set order: onDismiss first, then onItemClick with
 * the group and position, and only then the adapter's own selection. FramePanel relies on this
 * order to clear the old selection on another page before it records the new one.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;
import mobi.alriro.newsticker.R;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewFrameItemBean;

import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import mobi.alriro.newsticker.frame.callback.FrameSelectListener;
import mobi.alriro.newsticker.frame.callback.PanelListener;

public class FrameGalleryView extends RelativeLayout {

    private RecyclerView recyclerView;
    private FrameAdapter adapter;
    private Context context;
    private int frameIndex;

    public PanelListener frameItemListener;

    public FrameGalleryView(Context context, int index) {
        super(context);

        this.context = context;
        this.frameIndex = index;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.frame_gallery, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.frame_item_list);
        adapter = new FrameAdapter(context, frameIndex);

        // frameItemListener must be set before the first tap or lock change, because it is called
        // without a null check.
        adapter.setListener(new FrameSelectListener() {
            @Override
            public void onFrameSelected(NewFrameItemBean item, int position) {
                // onDismiss must run before onItemClick so the panel still holds the previous
                // group and index when it clears them.
                frameItemListener.onDismiss();
                frameItemListener.onItemClick(frameIndex, position);
                adapter.setSelectedPosition(position);
            }

            @Override
            public void setLocked(boolean isLocked) {
                frameItemListener.setLocked(isLocked);
            }
        });

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);

        SpaceItemDecoration decoration = new SpaceItemDecoration();

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
    }

    public void selectItem(int index) {
        // Forwards the index to the adapter's clearSelection.
        adapter.clearSelection(index);
    }


    public void refresh() {
        // Rebinds every item on this page.
        adapter.notifyDataSetChanged();
    }

    public void setFrameItemListener(PanelListener listener) {
        this.frameItemListener = listener;
    }

}
