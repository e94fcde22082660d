/*
 * A FrameLayout with a title, a confirm button and a horizontal list of background banners, set up
 * in full by the constructor. init inflates the layout, then setupAdapter builds a
 * BackgroundAdapter over the beans from BgBannerManager and routes its two callbacks: a selection
 * goes to the outside listener and then moves the highlight, a repeat tap goes only to onItemTap.
 * Setters that forward to the adapter check it for null; the one that sets the confirm button's
 * click listener does not.
 */
package app.background.picker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;

import java.util.List;

import mobi.alriro.module_bgview.newbgview.BgBannerManager;

public class BgListView extends FrameLayout {

    private RecyclerView list;
    private View confirmButton;
    private TextView title;
    private OnItemSelectedListener listener;
    private BackgroundAdapter adapter;
    private boolean colorMode;
    private boolean forceHiddenSelect;
    public BgListView(Context context,boolean colorMode,boolean forceHiddenSelect) {
        // Passes a null AttributeSet, so this view is built from code only.
        super(context, null);
        this.colorMode = colorMode;
        this.forceHiddenSelect=forceHiddenSelect;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.layout.view_bg_list_view, this, true);

        list = findViewById(AppResources.id.bg_list_view);
        title = findViewById(AppResources.id.tv_background);
        title.setText(getContext().getResources().getString(AppResources.string.bottom_4background));
        // With no item animator the call on the null cast throws NullPointerException, which is
        // only logged.
        try {
            c_2 animator = (c_2) list.getItemAnimator();
            animator.a(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        confirmButton = findViewById(AppResources.id.btn_confirm);

        // Runs last because it needs the list found above.
        setupAdapter();
    }

    public void hideBottomView(){
        findViewById(AppResources.id.bottomview).setVisibility(GONE);
    }

    /**
     * The position is moved back two rows before it is passed on; positions 0 and 1 give a
     * negative value and nothing is called, e.g. pos 5 passes 3.
     */
    public void scrollToPosition(int pos){
        int temp = pos-2;
        if(temp>=0){
            list.b(temp);
        }
    }

    public void setupAdapter() {

            List<BaseImageRes> beans = BgBannerManager.getBeans(AppHelper.appContext);

        // colorMode and forceHiddenSelect come from the constructor, so they are set before this
        // runs.
        adapter = new BackgroundAdapter(getContext(), beans,colorMode,forceHiddenSelect);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.b(RecyclerView.HORIZONTAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        adapter.setListener(new BackgroundAdapter.SelectionListener() {
            @Override
            public void onSelected(NewBannerBean bean, int position) {
                // With no listener set, a selection changes nothing, not even the highlight.
                if (listener != null) {
                    listener.onItemSelected(bean, position);
                    adapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onReselected(NewBannerBean bean, int position) {
                // A repeat tap is only forwarded; the selection stays as it is.
                if(listener!=null){
                    listener.onItemTap(bean,position);
                }
            }
        });



    }

    public void setEyeDropperIconColor(String color){
        if (adapter!=null){
            adapter.setCustomColor(color);
        }
    }

    public void setForceHiddenSelect(boolean hiddenSelect){
        if (adapter!=null){
            adapter.setSelectionDisabled(hiddenSelect);
        }
    }

    public void setImageUri(Uri imageUri) {
        if(adapter!=null){
            adapter.setImageUri(imageUri);
        }
    }

    public void setSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
    /**
     * Sets the highlight, then scrolls with the same two-row offset as scrollToPosition.
     */
    public void setSelectpos(int pos){
        if(adapter!=null){
            adapter.setSelectedPosition(pos);
        }
        scrollToPosition(pos);
    }
    public void setclickconfirm(OnClickListener onClickListener){
        confirmButton.setOnClickListener(onClickListener);
    }

    public interface OnItemSelectedListener{
        void onItemSelected(NewBannerBean bean, int position);
        void onItemTap(NewBannerBean bean, int position);
    }

}
