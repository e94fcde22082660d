package mobi.alriro.newsticker.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import mobi.alriro.newsticker.ResourceIds;
import mobi.alriro.newsticker.frame.listener.FrameClickListener;
import mobi.alriro.newsticker.frame.listener.FrameItemListener;

public class FrameFilterBar extends RelativeLayout{
    private RecyclerView filterList;
    private FrameListAdapter filterAdapter;
    public FrameItemListener frameItemListener;
    private Context context;
    private int filterIndex;
    public FrameFilterBar(Context context,int index) {
        super(context);
        this.context = context;
        this.filterIndex=index;
        initView();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(ResourceIds.layout.view_filter_bar_, this, true);
        filterList = findViewById(ResourceIds.id.recycler_view);
        filterAdapter = new FrameListAdapter(context,filterIndex);
        filterAdapter.setClickListener(new FrameClickListener() {
            @Override
            public void onFrameItemClick(NewFrameItemBean filterBean, int postion) {
                frameItemListener.onItemClicked();
                frameItemListener.onFrameSelected(filterIndex,postion);
                filterAdapter.setSelectedPosition(postion);
            }

            @Override
            public void onNoneFilterClick(boolean isnonefilter) {
                frameItemListener.onNoneFilter(isnonefilter);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false);
        filterList.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        filterList.setAdapter(filterAdapter);
        filterList.a(spaceItemDecoration);
    }

    public void refresh(){
        filterAdapter.notifyDataSetChanged();
    }
    public void  selectItem(int postion){
        filterAdapter.resetSelection(postion);
    }
    public void setFrameItemListener(FrameItemListener l){
        frameItemListener=l;
    }
}
