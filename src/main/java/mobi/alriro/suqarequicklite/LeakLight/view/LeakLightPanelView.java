/*
 * Hosts the horizontal light-leak picker. It inflates its layout, places a LeakLightAdapter in a
 * horizontal RecyclerView, and passes confirm-button taps and item taps to one PanelListener set
 * through setClick. getselnum and setClick need the adapter, so they must be called before
 * release.
 */
package mobi.alriro.suqarequicklite.LeakLight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import mobi.alriro.suqarequicklite.AppResources;
import mobi.alriro.suqarequicklite.LeakLight.adapter.LeakLightAdapter;

public class LeakLightPanelView extends RelativeLayout {
    private PanelListener listener;

    private RecyclerView recycler;
    private LeakLightAdapter adapter;

    private View toolBar;
    private TextView bgText;
    private View confirmButton;


    public LeakLightPanelView(Context context) {
        super(context);
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(AppResources.LayoutRes.layout_leaklight, this, true);

        recycler = (RecyclerView) findViewById(AppResources.IdRes.myrec);
        bgText = (TextView) findViewById(AppResources.IdRes.bg_text);
        toolBar = findViewById(AppResources.IdRes.bg_tool_bar);
        confirmButton=findViewById(AppResources.IdRes.img_bg_confirm);


        // Horizontal, not reversed, so the original entry at position 0 is at the start of the
        // row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(mLayoutManager);

         // Each panel builds its own adapter, but every adapter reads the same provider singleton
         // list.
         adapter = new LeakLightAdapter(getContext());
        recycler.setAdapter(adapter);
        SpaceItemDecoration spaceItemDecoration =new SpaceItemDecoration();
        recycler.addItemDecoration(spaceItemDecoration);
    }

    /**
     * Drops the recycler and adapter references; setselpos checks for this, while getselnum and
     * setClick expect the adapter to still be there.
     */
    public void release() {
        recycler = null;
        adapter = null;
    }

    public void hideToolBar() {
        toolBar.setVisibility(View.GONE);
    }

    /**
     * Returns the adapter's selected position, which is 0 until something is selected.
     */
    public int getselnum(){
        return adapter.getSelected();
    }

    /**
     * 设置操作滤镜时的点击事件
     *
     * @param listener 操作回调
     */
    public void setClick(final PanelListener listener) {
        this.listener = listener;
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when tapped, so a later setClick call changes which listener
                // receives onConfirm.
                LeakLightPanelView.this.listener.onConfirm();
            }
        });
        adapter.setListener(new LeakLightAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The adapter updates its selection before calling back, so getselnum inside
                // onPositionSelected already returns pos.
                LeakLightPanelView.this.listener.onPositionSelected(pos);
            }
        });
    }

    /**
     * Selecting from outside redraws the old and new rows but does not call onPositionSelected.
     */
    public void setselpos(int position){
        if(adapter!=null){
            adapter.setSelected(position);
        }
    }

    public interface PanelListener {
        void onConfirm();
        void onPositionSelected(int position);
    }
}
