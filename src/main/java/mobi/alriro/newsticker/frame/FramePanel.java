/*
 * Frame picker panel: a banner strip above a ViewPager with one FrameGalleryView per entry in
 * BaseCollageActivity.frameList, so banner position and page index match. Taps on the strip move
 * the pager, and page changes move the strip's selection and scroll it. selectedFrame and
 * selectedIndex hold the current pick as group and item, with -1 meaning none. Done copies them
 * into savedFrame and savedIndex, while cancel reports the saved pair through
 * FrameActionListener.back before calling cancel. A page that reports a locked frame shows
 * guideView, and done then opens the purchase screen instead of committing.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import mobi.alriro.newsticker.R;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.SimpleItemAnimator;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.newsticker.frame.callback.FrameActionListener;
import mobi.alriro.newsticker.frame.callback.PanelListener;

public class FramePanel extends RelativeLayout {

    Context context;

    RelativeLayout leftPanel;
    RelativeLayout rightPanel;
    ViewPager viewPager;
    FramePagerAdapter pagerAdapter;
    private View resetButton;
    private View doneButton;
    private View cancelButton;
    private TextView titleView;
    private View ribbon;
    private TextView hintText;
    private View hintView;
    public ImageView previewImage;
    /**
     * After the pager adapter is built, this holds the last page created.
     */
    FrameGalleryView currentFrame;
    private View guideView;
    BannerAdapter2 bannerAdapter;
    private RecyclerView bannerList;
    /**
     * Filled once by FramePagerAdapter's constructor; the pager adds and removes these same views
     * rather than recreating them.
     */
    private List<FrameGalleryView> frameViews;

    public FramePanel(Context context) {
        this(context, null);
        this.context = context;
    }

    public FramePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    /**
     * Needs bannerAdapter and bannerList already assigned, because page changes use both.
     */
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.frame_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerAdapter.setSelectedPosition(position);
                bannerList.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Creating the adapter builds every page up front.
        pagerAdapter = new FramePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

    }


    /**
     * Must be set before a frame is picked or the done, cancel or reset button is tapped, since
     * those paths call it without a null check.
     */
    public FrameActionListener frameListener;

    /**
     * The current pick: the page group and the item within it; -1 in both means no frame.
     */
    private int selectedFrame = -1;
    private int selectedIndex = -1;
    /**
     * The last committed pick, which cancel sends back through back().
     */
    private int savedFrame = -1;
    private int savedIndex = -1;


    public void setFrameListener(FrameActionListener listener) {
        this.frameListener = listener;

    }

    /**
     * Does the same as the cancel button, but does nothing while no listener is set.
     */
    public void cancelSelection() {
        if (frameListener != null) {
            frameListener.back(savedFrame, savedIndex);
            frameListener.cancel();
        }
    }

    /**
     * Detaches the pager's adapter and drops the reference; frameViews keeps its views.
     */
    public void clearPager() {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        pagerAdapter = null;
    }


    public void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.frame_panel, this, true);

        bannerList = (RecyclerView) findViewById(R.id.banner_list);

        hintText = (TextView) findViewById(R.id.frame_hint);
        hintText.setText(R.string.frame_hint_text);

        resetButton = findViewById(R.id.frame_none);
        previewImage = (ImageView) findViewById(R.id.frame_none_icon);
        // Reports "no frame", lets applySelection pass the old choice to its page's selectItem, then
        // clears selectedFrame and selectedIndex. The preview returns to full opacity.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameListener.onItemClick(-1, -1);
                pagerAdapter.applySelection();
                selectedFrame = -1;
                selectedIndex = -1;
                previewImage.setAlpha(1.0f);

            }
        });

        LinearLayoutManager bannerLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bannerList.setLayoutManager(bannerLayoutManager);

        // The list is static and built with the application context; its order matches frameList
        // and therefore the pager pages.
        bannerAdapter = new BannerAdapter2(context, FrameBanners.getBanners(AppHelper.appContext));
        // Turning off change animations stops each selection's notifyItemChanged from cross-fading
        // the cell. If the animator is missing or is not a SimpleItemAnimator, the exception is
        // printed and animations stay as they are.
        try{
            RecyclerView.ItemAnimator animator = bannerList.getItemAnimator();
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        }catch (Exception e){
            e.printStackTrace();
        }

        bannerAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The adapter has already set this position before calling here. Setting the pager
                // page then fires onPageSelected, which sets it again and scrolls the strip.
                bannerAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);

            }
        });
        bannerList.setAdapter(bannerAdapter);

        cancelButton = findViewById(R.id.frame_cancel);
        doneButton = findViewById(R.id.frame_done);
        guideView = findViewById(R.id.frame_lock);

        ViewEffectUtils.addClickEffect(doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible guideView means a page reported a locked frame; the pick is not saved
                // and the panel stays open.
                if (guideView.getVisibility() == View.VISIBLE) {
                    AppHelper.openBuyPro((Activity) context);

                    return;
                }
                savedFrame = selectedFrame;
                savedIndex = selectedIndex;
                frameListener.close();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved pair lets the listener restore the last committed frame, or no frame
                // when the pair is -1, -1.
                frameListener.back(savedFrame, savedIndex);
                frameListener.cancel();
            }
        });

        leftPanel = (RelativeLayout) findViewById(R.id.frame_left_panel);
        rightPanel = (RelativeLayout) findViewById(R.id.frame_right_panel);

        titleView = (TextView) findViewById(R.id.panel_title);
        titleView.setTypeface(AppHelper.mainTypeface);
        TextView titleText = (TextView) findViewById(R.id.panel_text);
        ribbon = findViewById(R.id.panel_ribbon);
        TextView panelHint = (TextView) findViewById(R.id.panel_hint);

        hintView = findViewById(R.id.frame_tip);

        initPager();

        ViewEffectUtils.addClickEffect(leftPanel);
        ViewEffectUtils.addClickEffect(rightPanel);

        rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro((Activity) context);
            }
        });
    }

    /**
     * Commits the current pick without closing, the same way done does.
     */
    public void saveSelection() {
        savedFrame = selectedFrame;
        savedIndex = selectedIndex;
    }

    class FramePagerAdapter extends PagerAdapter {

        public FramePagerAdapter() {

            frameViews = new ArrayList<>();
            int index = 0;
            // Builds one page per frameList entry, and the loop index becomes the group that the
            // page reports back.
            for (index = 0; index < BaseCollageActivity.frameList.size(); index++) {

                currentFrame = new FrameGalleryView(context, index);
                currentFrame.setFrameItemListener(new PanelListener() {
                    @Override
                    public void setLocked(boolean isLocked) {
                        // The lock state follows the latest report from any page.
                        if (isLocked) {
                            guideView.setVisibility(View.VISIBLE);
                        } else {
                            guideView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Arrives before onItemClick, so refreshSelection still sees the previous
                        // pick.
                        refreshSelection();
                    }

                    @Override
                    public void onItemClick(int i, int j) {
                        selectedFrame = i;
                        selectedIndex = j;
                        frameListener.onItemClick(i, j);
                        // Dims the no-frame preview to 20% opacity while a frame is picked.
                        previewImage.setAlpha(0.2f);
                    }
                });

                frameViews.add(currentFrame);
            }
        }

        /**
         * Passes the previous pick's index to the selectItem of its page, but only when a pick
         * exists and it sits on a page other than the one shown. For example, with a pick at group
         * 2, index 5, a tap on page 0 calls selectItem(5) on page 2, while a tap on page 2 does
         * nothing here.
         */
        public void refreshSelection() {
            if (frameViews == null) {
                return;
            }

            if (selectedFrame == -1 && selectedIndex == -1) {
                return;
            }

            int pos = viewPager.getCurrentItem();

            if (selectedFrame == pos) {
                return;
            }

            frameViews.get(selectedFrame).selectItem(selectedIndex);
        }

        /**
         * Unlike refreshSelection, this acts whichever page is shown; it returns when there is no
         * pick.
         */
        public void applySelection() {
            if (selectedFrame < 0) {
                return;
            }

            frameViews.get(selectedFrame).selectItem(selectedIndex);
        }

        @Override
        public int getCount() {
            return BaseCollageActivity.frameList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys: instantiateItem returns the view it adds.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view but keeps it in frameViews for the next instantiateItem.
            container.removeView(frameViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(frameViews.get(position));
            return frameViews.get(position);
        }


    }

    /**
     * Rebinds every page and hides the tip view; the pick and the saved state are left unchanged.
     */
    public void resetFrames(){
        if (frameViews != null) {
            for (int i = 0; i < frameViews.size(); i++) {
                frameViews.get(i).refresh();
            }
        }
        hintView.setVisibility(View.GONE);
    }

    public void setClickPos(int currentFrarmepos){
    }

}
