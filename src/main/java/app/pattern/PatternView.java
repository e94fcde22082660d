/*
 * Hosts a four-page ViewPager with a tab row, plus save and cancel buttons that can be hidden
 * through the constructor flag. The pages are pattern (BannerPagerView), sticker
 * (LayoutPickerView2), layout (LayoutPickerView) and color (ColorPickerView), held in static
 * fields so a built page is reused by later adapters and other PatternView instances until reset
 * clears them. Tab clicks and swipes both move the pager and set the matching icon's alpha to 1
 * and the others to 0.6. The sticker, adjust and color tabs require patternPage to hold a bitmap,
 * and scrollPage, refreshPattern and setPager forward straight to patternPage, so page 0 must have
 * been instantiated first.
 */
package app.pattern;

import nocrop.photoeditor.squarequick.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.log.LogUtil;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.view.adjustbar.ProgressBubbleView;

public class PatternView extends RelativeLayout {
    Context context;
    EditCallback callback;
    public ViewPager pager;
    /**
     * Static page cache: destroyItem only detaches these views, so their state survives paging
     * away, and only reset sets them back to null.
     */
    public static BannerPagerView patternPage;
    public static LayoutPickerView2 stickerPage;
    public static LayoutPickerView layoutPage;
    public static ColorPickerView colorPage;
    /**
     * tabColor and iconColor are bound to the tabLayout and icon_layout views and drive page 3;
     * tabAdjust and iconAdjust drive page 2.
     */
    View tabColor, tabPattern, tabSticker, iconColor, iconPattern, iconSticker, saveButton;
    private View tabAdjust, iconAdjust, cancelButton;
    public PatternPagerAdapter adapter;
    /**
     * Read by initViews, so it has to be assigned before initViews runs in the constructor.
     */
    private boolean hideButtons;
    class PatternPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Fixed page count; positions 0 to 3 map to pattern, sticker, layout and color, and
            // both instantiateItem and destroyItem treat any other position as the color page.
            return 4;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Builds a page only on first use and wires callback into it; later calls reattach the
            // cached instance, so the callback set at creation time stays in use even if
            // setBgClick is called again.
            if(position==0){
                //模版
                if(patternPage!=null){
                    container.addView(patternPage);
                    return patternPage;
                }
                patternPage = new BannerPagerView(context);
                patternPage.setBgclick(callback);
                patternPage.initPager();
                container.addView(patternPage);
                return patternPage;
            }else if(position==1){
                //贴图
                if(stickerPage!=null){
                    container.addView(stickerPage);
                    return stickerPage;
                }
                stickerPage = new LayoutPickerView2(context);
                stickerPage.setBgclick(callback);
                container.addView(stickerPage);
                return stickerPage;
            }
            else if(position==2){
            //布局
            if(layoutPage!=null){
                // A cached page that is still attached to a parent makes addView throw
                // IllegalStateException; catching it lets the cached view be returned instead of
                // failing.
                try {
                    container.addView(layoutPage);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return layoutPage;
            }
            layoutPage = new LayoutPickerView(context);
            layoutPage.setBgclick(callback);
            container.addView(layoutPage);
            return layoutPage;
            }
            else{
                //颜色
                if(colorPage!=null){
                    try {
                        // Each time the color page is attached it is refilled with patternPage's
                        // current auto colors when that list is non-empty;
                        // ColorPickerView.setAutoColor would ignore an empty list anyway.
                        if (patternPage.getAutoColor() != null && patternPage
                                .getAutoColor().size() > 0) {
                            colorPage.setAutoColor(patternPage.getAutoColor());
                        }
                        container.addView(colorPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return colorPage;
                }
                colorPage = new ColorPickerView(context);
                // This path has no try block and reads patternPage directly, so the color page is
                // expected to be built after the pattern page.
                if (patternPage.getAutoColor() != null && patternPage.getAutoColor().size() > 0) {
                    colorPage.setAutoColor(patternPage.getAutoColor());
                }
                colorPage.setBgclick(callback);
                container.addView(colorPage);
                return colorPage;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(position==0){
                container.removeView(patternPage);
            }else if (position==1){
                container.removeView(stickerPage);
            }else if(position==2){
                container.removeView(layoutPage);
            }else {
                container.removeView(colorPage);
            }
            LogUtil.log("destroy:"+position);
        }

        /**
         * Returns false without adding the bar when the layout page has not been instantiated yet;
         * a caller can retry once page 2 is built.
         */
        public boolean addAdjustBar(ProgressBubbleView adjustbar){
            LogUtil.log("pattern 添加布局");
            if(layoutPage!=null){
                LogUtil.log("pattern 添加布局");
                layoutPage.addAdjustBar(adjustbar);
                return true;
            }
            return false;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

    }

    private void setupPager() {
        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    pager.setCurrentItem(0, false);
                    iconSticker.setAlpha(0.6f);
                    iconColor.setAlpha(0.6f);
                    iconPattern.setAlpha(1f);
                    iconAdjust.setAlpha(0.6f);
                } else if (i == 1) {
                    pager.setCurrentItem(1, false);
                    iconPattern.setAlpha(0.6f);
                    iconSticker.setAlpha(1f);
                    iconColor.setAlpha(0.6f);
                        iconAdjust.setAlpha(0.6f);
                } else if(i==2){
                    pager.setCurrentItem(2, false);
                    iconPattern.setAlpha(0.6f);
                    iconSticker.setAlpha(0.6f);
                    iconColor.setAlpha(0.6f);
                    iconAdjust.setAlpha(1f);
                }
                else{
                    pager.setCurrentItem(3, false);
                    iconPattern.setAlpha(0.6f);
                    iconSticker.setAlpha(0.6f);
                    iconColor.setAlpha(1f);
                        iconAdjust.setAlpha(0.6f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Reuses an adapter that survived from earlier, otherwise creates one; reset nulls it, so
        // a later initViews builds a fresh one.
        if (adapter == null) {
            adapter = new PatternPagerAdapter();
        }
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, false);
        iconSticker.setAlpha(0.6f);
        iconColor.setAlpha(0.6f);
        iconPattern.setAlpha(1f);
        iconAdjust.setAlpha(0.6f);
    }
    public void addAdjustBar(ProgressBubbleView adjustbar){
        LogUtil.log("pattern 添加布局");
        // adapter exists from setupPager until reset sets it to null; the adapter's true or false
        // result is dropped, so a bar offered before page 2 exists is simply not added.
        adapter.addAdjustBar(adjustbar);
    }
    public void applyPattern(){
        if(patternPage!=null){
            patternPage.clearFirstPage();
        }
    }
    public PatternView(Context context, boolean hideButtons) {
        this(context, (AttributeSet)null, hideButtons);
        this.context = context;
    }
    public PatternView(Context context, AttributeSet attrs, boolean hideButtons) {
        super(context, attrs);
        this.context = context;
        this.hideButtons = hideButtons;
        initViews();
    }
    public void reset(){
        // Detaching the adapter first lets the pager destroy its pages through destroyItem before
        // the static references are cleared, so the next PatternView builds new pages.
        if(pager!=null){
            pager.setAdapter(null);
        }
        adapter = null;
        patternPage = null;
        stickerPage = null;
        colorPage = null;
        layoutPage = null;
    }
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_pattern,this, true);
        LinearLayout leftContainer = findViewById(R.id.leftContainer);
        saveButton = findViewById(R.id.saveButton);
        cancelButton = findViewById(R.id.cancelButton);
        // Hidden buttons still get their listeners below; they just cannot be tapped while GONE.
        if(hideButtons){
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(GONE);
        }
        ViewEffectUtils.addClickEffect(saveButton);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does nothing until the pattern page exists; otherwise it clears the first
                // page, stores the scroll position, reports saveFinally and closes, in that order.
                if(patternPage!=null){
                    patternPage.clearFirstPage();
                    patternPage.saveScroll();
                    callback.saveFinally();
                    callback.close();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the stored scroll before startFinally and close, and like save
                // it needs the pattern page.
                if(patternPage!=null){
                     patternPage.restoreScroll();
                     callback.startFinally();
                    callback.close();
                 }
            }
        });
        tabPattern = findViewById(R.id.tabTemplate);
        tabSticker = findViewById(R.id.tabSticker);
         tabColor = findViewById(R.id.tabLayout);
         tabAdjust = findViewById(R.id.tabAdjust);
        iconPattern = findViewById(R.id.icon_pattern);
        iconSticker = findViewById(R.id.icon_sticker);
         iconColor = findViewById(R.id.icon_layout);
         iconAdjust = findViewById(R.id.icon_adjust);

        tabPattern.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0, false);

                iconSticker.setAlpha(0.6f);
                iconColor.setAlpha(0.6f);
                iconPattern.setAlpha(1f);
                iconAdjust.setAlpha(0.6f);
            }
        });

        tabSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //贴图面板要求必须有背景图
                if (patternPage != null) {
                    if (!patternPage.hasBitmap()) {
                        Toast.makeText(context, R.string.msg_need_pic, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    pager.setCurrentItem(1, false);
                    iconPattern.setAlpha(0.6f);
                    iconSticker.setAlpha(1f);
                    iconColor.setAlpha(0.6f);
                    iconAdjust.setAlpha(0.6f);
                }
            }
        });
        tabAdjust.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patternPage == null || !patternPage.hasBitmap()) {
                    Toast.makeText(context, R.string.msg_need_pic, Toast.LENGTH_SHORT).show();
                    return;
                }
                pager.setCurrentItem(2, false);
                // Only the adjust tab calls showadjust on selection; reaching page 2 by swiping
                // does not.
                callback.showadjust();
                iconPattern.setAlpha(0.6f);
                iconSticker.setAlpha(0.6f);
                iconColor.setAlpha(0.6f);
                iconAdjust.setAlpha(1f);
            }
        });
        tabColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patternPage == null || !patternPage.hasBitmap()) {
                    Toast.makeText(context, R.string.msg_need_pic, Toast.LENGTH_SHORT).show();
                    return;
                }
                pager.setCurrentItem(3, false);
                iconPattern.setAlpha(0.6f);
                iconSticker.setAlpha(0.6f);
                iconColor.setAlpha(1f);
                iconAdjust.setAlpha(0.6f);
            }
        });
        setupPager();
    }

    /**
     * Same save sequence as the save button, but without close and with callback null-checked, so
     * it can run before setBgClick.
     */
    public void save(){
        if(patternPage!=null){
            patternPage.clearFirstPage();
            patternPage.saveScroll();
        }
        if(callback!=null){
            callback.saveFinally();
        }
    }
    public void setBgClick(EditCallback c){
        callback = c;
    }
    public void onShow(){
    }
    public void scrollPage(int position, int offset) {
        // scrollPage, refreshPattern and setPager dereference patternPage directly, so they are
        // valid only after page 0 has been instantiated.
        patternPage.scrollPage(position, offset);
    }
    public void reloadPatternColors(){
        if(patternPage!=null){
          patternPage.reloadColors();
        }
    }
    public void refreshPattern(){
        patternPage.reloadPages();
    }
    public void setPager(int res){
        patternPage.setPager(res);
    }
}
