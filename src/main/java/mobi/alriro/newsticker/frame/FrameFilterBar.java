/*
 * Shows a horizontal list of the frames in one group, whose index is given at construction,
 * through a FrameListAdapter. A tap travels from the adapter to the FrameSelectListener here and
 * then to frameItemListener, along with the group index and the position. frameItemListener must
 * be set before any tap or lock change, because both callbacks call it directly. refresh and
 * selectItem let the owner redraw the list or move the selection from outside.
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

public class FrameFilterBar extends RelativeLayout{
    private RecyclerView filterList;
    private FrameListAdapter filterAdapter;
    public PanelListener frameItemListener;
    private Context context;
    /**
     * The group index is handed to the adapter and reported back with every tap, so the panel
     * knows which group the tap came from.
     */
    private int filterIndex;
    public FrameFilterBar(Context context,int index) {
        super(context);
        this.context = context;
        this.filterIndex=index;
        initView();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.view_filter_bar_, this, true);
        filterList = findViewById(R.id.recycler_view);
        filterAdapter = new FrameListAdapter(context,filterIndex);
        filterAdapter.setClickListener(new FrameSelectListener() {
            @Override
            public void onFrameSelected(NewFrameItemBean filterBean, int postion) {
                // The order is: dismiss the panel, then report the item, then move the highlight
                // in the list.
                frameItemListener.onDismiss();
                frameItemListener.onItemClick(filterIndex,postion);
                filterAdapter.setSelectedPosition(postion);
            }

            @Override
            public void setLocked(boolean isLocked) {
                frameItemListener.setLocked(isLocked);
            }
        });
        // With reverseLayout false, items run left to right starting at position 0.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false);
        filterList.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        filterList.setAdapter(filterAdapter);
        filterList.addItemDecoration(spaceItemDecoration);
    }

    /**
     * Rebinds every item, so changes to the adapter's data or state become visible.
     */
    public void refresh(){
        filterAdapter.notifyDataSetChanged();
    }
    /**
     * Unlike a tap, this path does not call frameItemListener itself.
     */
    public void  selectItem(int postion){
        filterAdapter.resetSelection(postion);
    }
    /**
     * Replaces any earlier listener. The public field can also be assigned directly.
     */
    public void setFrameItemListener(PanelListener l){
        frameItemListener=l;
    }
}
