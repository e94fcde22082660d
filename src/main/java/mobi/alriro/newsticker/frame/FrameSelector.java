/*
 * Builds the frame-picking panel: a horizontal tab list above a ViewPager whose pages are
 * FrameFilterBar views, one per group in BaseCollageActivity.frameList. Tab clicks and page swipes
 * keep each other in step. A pick from any page is stored as selectedGroup and selectedItem and
 * forwarded to the FrameActionListener; the finish button commits it into backGroup and backItem,
 * while the close button and goBack hand the committed pair back through back() and then call
 * cancel(). The no-frame option clears the pick, and setFrameListener must be called before any
 * click reaches these handlers.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.frame.callback.FrameActionListener;
import mobi.alriro.newsticker.frame.callback.PanelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：边框选择
 */

public class FrameSelector extends RelativeLayout {
    Context context;
    private View closeButton;
    private View finishButton;
    public ImageView noFrameIcon;
    private View noFrameView;
    private View proButton;

    private TextView titleText;
    private RecyclerView tabList;


    /**
     * 分组内选中的item
     */
    private int selectedGroup = -1;
    /**
     * With selectedGroup, -1 means no frame is picked.
     */
    private int selectedItem = -1;

    /**
     * Only stored by setClickPos.
     */
    public int clickPos = -1;
    /**
     * 保存上次确认时已选中的item
     */
    private int backGroup = -1;
    /**
     * With backGroup, the last confirmed pick, handed back when the panel is closed without
     * finishing.
     */
    private int backItem = -1;


    /**
     * 底部第一级选择item控件
     */
    private List<FrameFilterBar> frameItems;

    public FrameSelector(Context context ){
                this(context,null);
                this.context = context;
    }

    /**
     * initView runs here, so both constructors build the whole layout.
     */
    public FrameSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    private void initPager() {
        viewPager = findViewById(R.id.mypager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Swiping a page highlights its tab and scrolls the tab into view, so the tab
                // position doubles as the page index.
                tabAdapter.setSelectedPosition(position);
                tabList.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager adapter builds every page up front in its constructor, so frameList must
        // already be filled.
        frameAdapter=new FramePagerAdapter();
        viewPager.setAdapter(frameAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Commits the current pick as the restore point, as the finish button does.
     */
    public void saveSelection() {
        backGroup = selectedGroup;
        backItem = selectedItem;
    }
    /**
     * Refreshes every page and hides the ad area.
     */
    public void resetFrames(){
        if(frameItems!=null){
            for(int i=0;i<frameItems.size();i++){
                frameItems.get(i).refresh();
            }
        }
        adLayout.setVisibility(GONE);

    }
    public void initView() {
        // 加载xml
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view; each findViewById below depends on it.
        inflater.inflate(R.layout.newframelistview, this,
                true);
        tabList=findViewById(R.id.tab_icon);
        titleText=findViewById(R.id.title);
        titleText.setText(R.string.bottom_3frame);
        noFrameView=findViewById(R.id.no_frame);
        noFrameIcon=findViewById(R.id.no_frame_icon);
        noFrameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the listener there is no frame, then lets the page holding the previous
                // pick update while the old values are still set, and only then clears them.
                frameListener.onItemClick(-1,-1);
                frameAdapter.applyBackSelection();
                selectedGroup = -1;
                selectedItem = -1;
                // Full opacity marks the no-frame option as active; a pick dims it to 0.2.
                noFrameIcon.setAlpha(1.0f);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(layoutManager);
        tabAdapter = new BannerAdapter2(context, FrameData.getBanners(AppHelper.appContext));
        // Turns off change animations so notifyItemChanged on tabs does not cross-fade; the catch
        // covers an animator that is not a SimpleItemAnimator.
        try {
            ((SimpleItemAnimator)tabList.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tab click highlights the tab and moves the pager, whose page change listener
                // then syncs the tab again.
                tabAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);
            }
        });
        tabList.setAdapter(tabAdapter);
        closeButton = findViewById(R.id.close_bglist);
        finishButton = findViewById(R.id.finish_bglist);
        proButton = findViewById(R.id.btn_pro);
        ViewUtil.adjustView(finishButton);
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the pro button shows, a locked frame is picked, so finish opens the
                // purchase screen instead of committing.
                if (proButton.getVisibility() == VISIBLE){
                    AppHelper.openBuyPro((Activity) context);
                    return;
                }
                backGroup = selectedGroup;
                backItem = selectedItem;
                frameListener.close();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the last committed pick before cancelling, so unconfirmed picks are
                // dropped.
                frameListener.back(backGroup,backItem);
                frameListener.cancel();

            }
        });


        backupLayoutFree=findViewById(R.id.bt_free);
        backupLayoutPro=findViewById(R.id.bt_pro);
        nameText=findViewById(R.id.tv_name);
        nameText.setTypeface(AppHelper.mainTypeface);
        sizeText=findViewById(R.id.tv_size);
        freeIcon=findViewById(R.id.iv_free);
        freeText=findViewById(R.id.tv_free);
        adLayout=findViewById(R.id.rl_ad);

        initPager();
        ViewUtil.adjustView(backupLayoutFree);
        ViewUtil.adjustView(backupLayoutPro);
        backupLayoutPro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro((Activity) context);
            }
        });



    }
    /**
     * Detaches the pages from the pager and drops the adapter reference.
     */
    public void releaseAdapter(){
        if(viewPager!=null) {
            viewPager.setAdapter(null);
        }
        frameAdapter=null;
    }
    /**
     * Same as the close button, but does nothing while no listener is set.
     */
    public void goBack(){
        if(frameListener!=null){
            frameListener.back(backGroup, backItem);
            frameListener.cancel();
        }
    }

    ViewPager viewPager;
    FramePagerAdapter frameAdapter;
    /**
     * Holds only the bar most recently built by the pager adapter's loop.
     */
    FrameFilterBar frameItem;
    BannerAdapter2 tabAdapter;



    RelativeLayout backupLayoutFree;
    RelativeLayout backupLayoutPro;
    View freeIcon;
    private TextView nameText;
    private TextView sizeText;
    private TextView freeText;
    private View adLayout;
    public FrameActionListener frameListener;

    public void setClickPos(int pos){
        clickPos = pos;
    }

    public void setFrameListener(FrameActionListener frameListener) {
        this.frameListener = frameListener;
    }

    class FramePagerAdapter extends PagerAdapter {

        /**
         * Builds one FrameFilterBar per group, passing its index so the bar knows its group; all
         * bars share this panel's selection fields.
         */
        public  FramePagerAdapter() {
            frameItems=new ArrayList<>();
            for (int i = 0; i < BaseCollageActivity.frameList.size(); i++) {
                frameItem = new FrameFilterBar(context,i);
                frameItem.setFrameItemListener(new PanelListener(){
                    @Override
                    public void onDismiss() {
                        // When a bar is dismissed, the page that holds the pick is told to select
                        // it.
                        applyClickSelection();
                    }

                    @Override
                    public void onItemClick(int group, int item) {
                        // Records the pick, forwards it and dims the no-frame icon.
                        selectedGroup=group;
                        selectedItem=item;
                        frameListener.onItemClick(group,item);
                        noFrameIcon.setAlpha((float) 0.2);
                    }

                    @Override
                    public void setLocked(boolean visibility) {
                        // The lock flag only toggles the pro button, which in turn changes what
                        // the finish button does.
                        if (visibility){
                            proButton.setVisibility(VISIBLE);
                        }else {
                            proButton.setVisibility(GONE);
                        }
                    }
                });
                frameItems.add(frameItem);
            }
        }

        @Override
        public int getCount() {
            // The count comes from frameList, so it matches frameItems only while that list keeps
            // the size it had at construction.
            return BaseCollageActivity.frameList.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * 初始化view
         *
         * @param container
         * @param position
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addItemView(container, position);
        }

        /**
         * 由position得到view
         *
         * @param container
         * @param position
         * @return
         */
        public View addItemView(ViewGroup container, int position) {
            // Pages are built once and reused, so the same view is added and removed each time,
            // which is why isViewFromObject compares by identity.
            container.addView(frameItems.get(position));
            return frameItems.get(position);
        }

        /**
         * 选中项不在当前页时，刷新其所在页面
         */
        public void applyClickSelection() {
            // Example: picking group 2, item 4 while page 0 is shown calls selectItem(4) on page
            // 2; nothing happens with no pick or when the pick is on the current page.
            if (frameItems != null) {
                // 无效状态，不选中
                if (selectedGroup == -1 && selectedItem == -1) {
                    return;
                }

                // 选中在当前页，不处理
                if (selectedGroup == viewPager.getCurrentItem()) {
                    return;
                }
                // 刷新选中所在页面
                frameItems.get(selectedGroup).selectItem(selectedItem);
            }

        }

        /**
         * 还原选中项所在页面的选中状态
         */
        public void applyBackSelection() {

            // Runs only when a group is picked and marks the pick again on that group's page.
            if (selectedGroup >= 0) {

                frameItems.get(selectedGroup).selectItem(selectedItem);
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached page view, which stays in frameItems to be added again later.
            container.removeView(frameItems.get(position));
        }
    }

}
