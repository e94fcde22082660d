/*
 * A two-page bar inside a NoScrollViewPager. Page 0 is a MyAdjustListView filled from the hosting
 * TemplateSquareActivity; page 1 is a horizontal filter RecyclerView. Two text tabs switch pages,
 * and the tab for the current page shows at full opacity while the other is dimmed. Construction
 * crops the source to a 200-pixel square thumbnail, gives it to every FilterArtManager resource,
 * and builds the filter adapter. It then opens on the page in the static pagenum. Switching to the
 * filter page resets or adjusts the filter adapter, depending on whether any adjustment in the
 * activity's list has changed.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.squarequick.Myadjust.Bean_Myadjust;
import mobi.alriro.squarequick.Myadjust.MyAdjustListView;
import mobi.alriro.squarequick.activity.TemplateSquareActivity;
import midatix.github.com.base_libs.Utils.AppHelper;
import mobi.alriro.squarequick.resource.manager.FilterArtManager;
import mobi.alriro.newsticker.NoScrollViewPager;
import mobi.alriro.squarequick.adapter.ShareAdAdapter;

import nocrop.photoeditor.squarequick.R;

public class FilterBarView extends FrameLayout {
    private TemplateSquareActivity context;
    private TextView bg_text,bg_text2;
    private TextView[] textViews;
    private List<View> list;
    private NoScrollViewPager mypager;
    private ShareAdAdapter pagerAdapter;
    /**
     * Static, so every instance shares it; it picks the starting page and is only read in this
     * class.
     */
    public static int pagenum=0;
    private boolean isAdjust;

    /**
     * srcBitmap and isAdjust are assigned before iniView because iniView reads both; the
     * AttributeSet constructor leaves them null and false.
     */
    public FilterBarView(TemplateSquareActivity context, Bitmap srcBitmap,boolean isAdjust) {
        super(context);
        this.srcBitmap = srcBitmap;
        this.context=context;
        this.isAdjust = isAdjust;
        iniView();
    }

    private FilterArtManager manager;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private OnFilterBarViewListener mListener;
    private FilterListAdapter adapter;
    private Bitmap srcBitmap;
    private FilterBitmapTask res;
    private MyAdjustListView adjustListView;

    public FilterBarView(TemplateSquareActivity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniView();
    }

    public  void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);
        manager = FilterArtManager.getSingletManager(getContext());
        // Inputs no larger than 200 on either side come back unchanged, so dispose may recycle the
        // caller's own bitmap.
        srcBitmap = centerSquareScaleBitmap(srcBitmap, 200);
        for (int i = 0; i < manager.getCount(); i++) {
            res = (FilterBitmapTask) manager.getRes(i);
            res.setSourceBitmap(srcBitmap);
        }
        mypager=(NoScrollViewPager)findViewById(R.id.mypager);
        // Page changes are meant to come from the tab clicks below, not from swiping.
        mypager.setScroll(false);
        bg_text=(TextView)findViewById(R.id.bg_text);
        // Starts dimmed to match page 0, where this tab, which opens the filter page, is the
        // inactive one.
        bg_text.setAlpha(0.4f);
        bg_text2=(TextView)findViewById(R.id.bg_text2);
        bg_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mypager.setCurrentItem(1);
            }
        });
        bg_text2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mypager.setCurrentItem(0);
            }
        });
        textViews=new TextView[]{bg_text,bg_text2};

        // List order fixes the page indices: 0 is adjustments and 1 is filters, which changetext,
        // onPageSelected and the tab clicks all rely on.
        recyclerView=new RecyclerView(context);
        adjustListView=new MyAdjustListView(context);
        list=new ArrayList<>();
        list.add(adjustListView);
        list.add(recyclerView);
        pagerAdapter=new ShareAdAdapter(list);
        mypager.setAdapter(pagerAdapter);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changetext(position);
                // Re-running initadjust on every return to page 0 reloads the list and colour from
                // the activity each time.
                if(position==0){
                    initadjust();
                }
                else{
                    // initbg already ran during iniView, so this only rebuilds the adapter if it
                    // is somehow missing.
                    if(adapter==null)
                        initbg();
                    // When some adjustment has changed and pagenum is 0, the adapter gets
                    // setAdjust(false); in every other case, including no changes, ResetFilter is
                    // called.
                    if (haschange() &&pagenum==0){
                        if(adapter!=null)
                        adapter.setAdjust(false);
                    }else{
                        adapter.ResetFilter();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This is the same view as bg_text; it receives the filter label and the body typeface.
        TextView FilterTxt = (TextView) findViewById(R.id.bg_text);
        FilterTxt.setText(R.string.txt_filter);
        FilterTxt.setTypeface(AppHelper.bodyTypeface);
        btnConfirm = (FrameLayout) findViewById(R.id.btn_bg_confirm);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnConfirm.setBackgroundResource(R.drawable.ripple_bg);
        }

        // The adapter is built before setCurrentItem, so a page-selected callback on page 1 finds
        // it ready.
        initbg();
        if (pagenum==0)
            initadjust();
        mypager.setCurrentItem(pagenum);
    }


    public int getPagenum(){
        return mypager.getCurrentItem();
    }



    public void setAdjustChange(){
        adjustListView.datachange();
    }

    private void initbg() {
        adapter = new FilterListAdapter(getContext(), isAdjust);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
if (mListener != null) {
    FilterArtManager manager = FilterArtManager.getSingletManager(getContext());

    mListener.resourceFilterChanged(manager.getRes(position), null, manager.getCount(), position);
    try {
        Answers.getInstance().logCustom(new CustomEvent("Click Options")
                .putCustomAttribute("Select Filter", manager.getRes(position).getShowText()));
    } catch (Exception e) {
        e.printStackTrace();
    }
}

            }
        });

        // Unlike the pager pages, the filter list's position is driven by the manager: a tapped
        // position indexes it directly.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * True as soon as one Bean_Myadjust reports a change; a null list counts as unchanged.
     */
    private boolean haschange(){
        boolean changed=false;
if(context.getList()!=null){
    for(Bean_Myadjust a:context.getList()){
        if(a.isHaschange()){
            changed=true;
            break;
        }
    }
}
        return changed;
    }

    private void initadjust(){
        // The activity supplies the click handler, the adjustment list and the current colour.
        adjustListView.setAdapterOnClick(context.getMyAdapterClick(), context.initadjustlist());
        adjustListView.setChoosecolor(context.getChooseColor());
    }
    /**
     * Tabs sit in textViews in the opposite order to the pages they open. For position 0, bg_text
     * (which opens page 1) gets 0.4 and bg_text2 gets 1.0, so the tab for the current page is the
     * bright one.
     */
    private void changetext(int position){
        int otherPage=position==0?1:0;
        textViews[position].setAlpha(0.4f);
        textViews[otherPage].setAlpha(1.0f);
    }
    private FrameLayout btnConfirm;






    /**
     * No null check; the adapter is always created during construction.
     */
    public void setGetCurrentItemPositionListener(FilterListAdapter.GetCurrentItemPositionListener listenner){
        adapter.setCurrentItemListener(listenner);
    }

    public void update(){
        adapter.notifyDataSetChanged();
    }

    public void setPosition(int position){
        adapter.setPosition(position);
    }
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            //压缩到一个最小长度是edgeLength的bitmap

            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }
    /**
     * adjustListView is created in iniView, so these null checks only guard against a failed
     * initialization.
     */
    public boolean isshowcolor(){
        if(adjustListView!=null)
            return adjustListView.ischooseColor();
        return false;

    }
    public void showchoosecolor(){
        if(adjustListView!=null)
            adjustListView.showchoosecolor();

    }
    public void hidechoosecolor(){
        if(adjustListView!=null)
            adjustListView.hidechoosecolor();

    }
    /**
     * Disposes the manager, which the static accessor may also hand to other bars. Unlike the
     * adapter, mListener is not cleared here.
     */
    public void dispose(){
        if (srcBitmap != null && !srcBitmap.isRecycled()){
            srcBitmap.recycle();
        }
        srcBitmap = null;
        if(adapter != null){
            adapter.dispose();
        }
        manager.dispose();
    }

    public void setConfirmOnClickListener(OnClickListener l) {
        btnConfirm.setOnClickListener(l);
    }

    public OnFilterBarViewListener getmListener() {
        return mListener;
    }

    public void setmListener(FilterBarView.OnFilterBarViewListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Scrolls the filter list whichever page is showing.
     */
    public void scrollToPosition(int i) {
        recyclerView.scrollToPosition(i);
    }


    public interface OnFilterBarViewListener {
        void resourceFilterChanged(BaseRes res, String tag, int total, int position);
        void onFilterBarDisappear();

    }
}
