/*
 * Shows one page of the banner pager: it inflates a layout holding a horizontal RecyclerView,
 * fills it with a ColorListAdapter over the bean, and passes item taps to the listener that
 * BannerPagerAdapter hands in. Page 0 differs from the other pages in two ways. It uses the
 * adapter constructor that takes the eye-dropper flag, and it consumes the static scrollPending
 * flag, which plays a one-time scroll from item 8 back to the start of the list.
 */
package app.banner.ui;

import nocrop.photoeditor.squarequick.R;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewBannerBean;
import app.background.BgItem;

public class BannerPageFragment extends Fragment {
    /**
     * Picks the adapter variant and decides whether the pending scroll runs; 0 is the first page.
     */
    private int pageIndex;
    private NewBannerBean bean;
    private ColorListAdapter adapter;
    private BannerView.ItemSelectedListener selectedListener;
    /**
     * Only the page-0 adapter receives this flag.
     */
    private boolean eyeDropperEnabled;

    public BannerPageFragment() {
    }


    /**
     * Only this constructor sets the fields; a fragment built with the no-argument one keeps index
     * 0, a null bean and a null listener.
     */
    @SuppressLint("ValidFragment")
    public BannerPageFragment(int pageIndex, NewBannerBean bean, BannerView.ItemSelectedListener selectedListener,boolean eyeDropperEnabled) {
        this.pageIndex = pageIndex;
        this.bean = bean;
        this.selectedListener = selectedListener;
        this.eyeDropperEnabled =eyeDropperEnabled ;
    }


    /**
     * Static, so every instance shares it: setting it asks the next page-0 view with more than 8
     * items to play the scroll once, and that page clears it.
     */
    public static boolean scrollPending = false;
    /**
     * Works only after onViewCreated, because the adapter is created there.
     */
    public void setIconColor(String color) {
        // 设置吸管颜色
        adapter.setEyedropperColor(color);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bg_banner_page, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        try {
            // Turning off change animations keeps a changed row, such as a new selection, from
            // cross-fading; with no animator the cast gives null and the call on it throws the
            // NullPointerException caught below.
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            ((androidx.recyclerview.widget.SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        // Overridden so that smoothScrollToPosition uses a scroller with a fixed pace.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // 125 / densityDpi milliseconds per pixel works out to 125 ms per inch of
                        // travel; at 480 dpi a pixel takes about 0.26 ms, so 1000 px scroll in
                        // roughly 260 ms.
                        return 125f / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // Page 0 uses the constructor that takes the eye-dropper flag; every other page uses the
        // four-argument one.
        if (pageIndex == 0) {
            adapter = new ColorListAdapter(eyeDropperEnabled,getContext(),bean,true);
        } else {
            adapter = new ColorListAdapter(getContext(), bean,true,true);
        }
        recyclerView.setAdapter(adapter);

        adapter.setSelectListener(new ColorListAdapter.ColorSelectListener() {
            @Override
            public void onSelected(BgItem item, int position) {
                // Without a listener the tap is dropped and the highlighted position stays as it
                // was.
                if (selectedListener!=null){
                    selectedListener.onItemSelected(item,position);
                    adapter.setSelectedPosition(position);
                }
            }
        });



        //滚动
        if (pageIndex == 0&&scrollPending&&adapter.getItemCount()>8) {
            // Jumps to item 8 without animation and then animates back to item 0, so the user sees
            // the list roll to its start; clearing the flag makes this run once per request.
            recyclerView.scrollToPosition(8);
            recyclerView.smoothScrollToPosition(0);
            scrollPending=false;

        }
    }


}
