/*
 * Shows one page of background swatches as a horizontal list, built in onViewCreated from the page
 * index, bean, listener and eyedropper flag handed to the constructor. Page 0 uses the adapter
 * constructor that can put an eyedropper swatch first; every other page uses the one that passes
 * forceHiddenSelect as true. A click first reaches the outside listener, and only then moves the
 * adapter's highlight. The static adShown flag, set outside this file, makes page 0 jump ahead
 * once after its list is built, and is then cleared.
 */
package app.background.picker;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;

import midatix.github.com.base_libs.bean.NewBannerBean;

import mobi.alriro.module_bgview.res.BackgroundInfo;

public class BgFragment extends Fragment {
    private BgListAdapter adapter;
    private int pageIndex;
    private NewBannerBean bean;
    private BgPanelView.OnBgItemSelectedListener listener;
    private boolean eyeDropperEnabled;
    /**
     * Static, so it is shared by every fragment; it is read and cleared only on page 0.
     */
    public static boolean adShown;

    /**
     * The framework needs a no-argument constructor to recreate fragments; on that path pageIndex
     * is 0 and bean and listener are null.
     */
    public BgFragment(){

    }

    public BgFragment(int position,NewBannerBean bean,BgPanelView.OnBgItemSelectedListener listener,boolean eyeDropperEnabled){
        this.pageIndex=position;
        this.bean=bean;
        this.listener=listener;
        this.eyeDropperEnabled=eyeDropperEnabled;
    }

    /**
     * adapter is only assigned in onViewCreated, so this must not be called before the view
     * exists.
     */
    public void setEyeDropperColor(String color){
        adapter.setEyeDropperColor(color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.view_bg_list_view_inside_color_recycle,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(AppResources.id.bg_list_view);
        // If the list has no item animator, the call on the null cast throws NullPointerException,
        // which is only logged so setup carries on.
        try {
            c_2 animator = (c_2) list.getItemAnimator();
            animator.a(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // This is milliseconds per pixel: at 480 dpi it is 125 / 480 ≈ 0.26 ms, so
                        // a 1000 px scroll takes about 260 ms and looks the same speed on any
                        // density.
                        float ft = 125f / (float) displayMetrics.densityDpi;
                        return ft;
                    }
                };
                linearSmoothScroller.c(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        list.setLayoutManager(manager);
        if(pageIndex==0) {
            adapter = new BgListAdapter(eyeDropperEnabled,getContext(), bean, true);
        }else{
            adapter=new BgListAdapter(getContext(), bean,true,true);
        }
        list.setAdapter(adapter);
        adapter.setItemClickListener(new BgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BackgroundInfo info, int position) {
                // Without a listener the click does nothing, not even moving the highlight.
                if(listener != null) {
                    listener.onItemSelected(info, position);
                    adapter.setSelectedPosition(position);
                }
            }
        });
        // Needs more than 8 items, so both list calls have an item at index 8 to use; clearing the
        // flag limits this to one view creation.
        if(pageIndex==0&&adShown&&adapter.getItemCount()>8){
            list.b(8);
            list.d(0);
            adShown=false;
        }
    }

}
