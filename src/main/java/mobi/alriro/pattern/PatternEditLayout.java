/*
 * A pattern editor made of a four-page ViewPager: background picker, layout bar, adjustment bar
 * and color bar, plus a row of tab icons that mark the current page with alpha. The pages live in
 * static fields. The adapter creates each page lazily, and later passes re-attach the same
 * instance, so pages outlive any single layout until release() nulls them. The save and close
 * buttons act on bgPage state (saveState or restoreState) and then notify the PatternCallback. The
 * callback must be set with setBgClick before a page is first created, because each page copies
 * the callback only when it is constructed. The layout, adjust and color tabs open only once
 * bgPage.getBitmap() returns true; otherwise a toast is shown.
 */
package mobi.alriro.pattern;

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

import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import com.debug.log.LogUtil;

public class PatternEditLayout extends RelativeLayout {


    /**
     * 背景栏
     */
    public static RandomImagePager bgPage;
    /**
     * 随机图形的控制栏
     */
    public static RandomLayoutBar colorPage;
    /**
     * 颜色
     */
    public static RandomColorBar autoColorPage;
    /**
     * 图案调整栏
     */
    public static PatternChangeBar changeBar;

    LinearLayout topList;

    /**
     * ivImg, ivLayout, ivSeekbar and ivColor are the tab icons. The one for the current page gets
     * alpha 1 and the others 0.6.
     */
    View finishBgList, randomImg, randomLayout, randomColor, ivImg, ivLayout, ivColor;
    public ViewPager pager;
    public PatternPagerAdapter pagerAdapter;
    public int currentPage = -1;

    PatternCallback callback;
    Context context;

    //是否隐藏另存为和返回按钮
    private boolean hideControls;
    private View randomSeekbar, finishClose, ivSeekbar;

    public PatternEditLayout(Context context, AttributeSet attrs, boolean hideControls) {
        super(context, attrs);
        this.context = context;
        // hideControls must be assigned before initViews, which reads it.
        this.hideControls = hideControls;
        initViews();
    }

    public PatternEditLayout(Context context, boolean hideControls) {
        // attrs is passed as null. The delegated constructor already runs initViews.
        this(context, null, hideControls);
        this.context = context;
    }

    /**
     * Called last in initViews, because it uses the icon views found there.
     */
    private void initPager() {
        pager = (ViewPager) findViewById(R.id.mypager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Maps pages to icons: 0 to image, 1 to layout, 2 to seekbar, and any other index
                // to color. So page 2 is the adjust bar and page 3 is the color bar.
                if (index == 0) {
                    pager.setCurrentItem(0, false);
                    ivLayout.setAlpha(0.6f);
                    ivColor.setAlpha(0.6f);
                    ivImg.setAlpha(1f);
                    ivSeekbar.setAlpha(0.6f);
                } else if (index == 1) {
                    pager.setCurrentItem(1, false);
                    ivImg.setAlpha(0.6f);
                    ivLayout.setAlpha(1f);
                    ivColor.setAlpha(0.6f);
                    ivSeekbar.setAlpha(0.6f);
                } else if (index == 2) {
                    pager.setCurrentItem(2, false);
                    ivImg.setAlpha(0.6f);
                    ivLayout.setAlpha(0.6f);
                    ivColor.setAlpha(0.6f);
                    ivSeekbar.setAlpha(1f);
                } else {
                    pager.setCurrentItem(3, false);
                    ivImg.setAlpha(0.6f);
                    ivLayout.setAlpha(0.6f);
                    ivColor.setAlpha(1f);
                    ivSeekbar.setAlpha(0.6f);
                }
            }

        });

        // An existing adapter is reused. Only a null adapter, for example after release, causes a
        // new one to be created.
        if (pagerAdapter == null) {
            pagerAdapter = new PatternPagerAdapter();
        }
        pager.setAdapter(pagerAdapter);
        // Opens on the background page with the image icon highlighted, matching case 0 of
        // onPageSelected.
        pager.setCurrentItem(0, false);
        ivLayout.setAlpha(0.6f);
        ivColor.setAlpha(0.6f);
        ivSeekbar.setAlpha(0.6f);
        ivImg.setAlpha(1f);
    }

    /**
     * Does nothing while page 0 has never been created.
     */
    public void resetBgPage() {
        if (null != bgPage) {
            bgPage.clearSelection();
        }
    }

    /**
     * Requires page 0 to exist, since bgPage is used without a null check.
     */
    public void setBgParams(int dress, int auto) {
        bgPage.selectItem(dress, auto);
    }

    /**
     * Forwards to the adapter. The bar is added only if changeBar already exists; the boolean
     * result is ignored here. pagerAdapter must not be null, which it is after release().
     */
    public void setAdjustBar(AdjustBar ad) {
        LogUtil.log("");
        pagerAdapter.adjustChangeBar(ad);
    }


    /**
     * Fixed at four pages. Each page object is the page view itself, so isViewFromObject is a
     * reference comparison.
     */
    class PatternPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager. The static reference remains, so createPage
            // re-adds the same instance later.
            if (position == 0) {
                container.removeView(bgPage);
            } else if (position == 1) {
                container.removeView(colorPage);
            } else if (position == 2) {
                container.removeView(changeBar);
            } else {
                container.removeView(autoColorPage);
            }
            LogUtil.log(position + "");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * 创建对应位置的子页面
         */
        public View createPage(ViewGroup container, int position) {
            if (position == 0) {
                if (null != bgPage) {
                    container.addView(bgPage);
                } else {
                    bgPage = new RandomImagePager(context);
                    bgPage.setBgclick(callback);
                    // Saved state is loaded only when the background page is first built, not when
                    // it is re-attached.
                    bgPage.loadState();
                    container.addView(bgPage);
                }
                return bgPage;
            } else if (position == 1) {
                if (null != colorPage) {
                    container.addView(colorPage);
                } else {
                    colorPage = new RandomLayoutBar(context);
                    colorPage.setBgclick(callback);
                    container.addView(colorPage);
                }
                return colorPage;
            } else if (position == 2) {
                if (null != changeBar) {
                    // If re-adding the existing adjust bar throws, the error is printed and the
                    // same instance is still returned as the page object.
                    try {
                        container.addView(changeBar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    changeBar = new PatternChangeBar(context);
                    changeBar.setBgclick(callback);
                    container.addView(changeBar);
                }
                return changeBar;
            } else {
                if (null != autoColorPage) {
                    try {
                        // Each time page 3 is instantiated, the color bar is refreshed with
                        // bgPage's auto colors, but only when that list is non-null and non-empty.
                        if (null != bgPage.getAutoColor()) {
                            if (bgPage.getAutoColor().size() > 0) {
                                autoColorPage.setAutoColor(bgPage.getAutoColor());
                            }
                        }
                        container.addView(autoColorPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    autoColorPage = new RandomColorBar(context);

                    // Unlike the reuse branch, this step has no try block, so bgPage must already
                    // exist when page 3 is first built.
                    if (null != bgPage.getAutoColor()) {
                        if (bgPage.getAutoColor().size() > 0) {
                            autoColorPage.setAutoColor(bgPage.getAutoColor());
                        }
                    }
                    autoColorPage.setBgclick(callback);
                    container.addView(autoColorPage);
                }
                return autoColorPage;
            }
        }

        /**
         * Returns true only when the adjust page exists and the bar was handed to it.
         */
        public boolean adjustChangeBar(AdjustBar ad) {
            LogUtil.log("");
            if (changeBar != null) {
                LogUtil.log("");
                changeBar.addAdjustBar(ad);
                return true;
            } else {
                return false;
            }
        }

    }


    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.newrandombglistview, this, true);
        topList = (LinearLayout) findViewById(R.id.list_top);
        finishBgList = findViewById(R.id.finish_bglist);
        finishClose = findViewById(R.id.finish_close);
        // Only hides the save and close buttons. Their listeners are still installed below.
        if (hideControls) {
            finishBgList.setVisibility(View.GONE);
            finishClose.setVisibility(View.GONE);
        }
        ViewUtils.addClickEffect(finishBgList);
        finishBgList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving first clears the selection, then persists bgPage state, then calls
                // saveFinally and close in that order. The click does nothing if page 0 was never
                // created.
                if (bgPage != null) {
                    bgPage.clearSelection();
                    bgPage.saveState();
                    callback.saveFinally();
                    callback.close();
                }
            }
        });
        //点关闭按钮
        finishClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgPage != null) {
                    // Closing discards edits by restoring bgPage's saved state, then calls
                    // startFinally and close.
                    bgPage.restoreState();
                    callback.startFinally();
                    callback.close();
                }
            }
        });
        randomImg = findViewById(R.id.random_img);
        randomLayout = findViewById(R.id.random_layout);
        randomColor = findViewById(R.id.random_color);
        randomSeekbar = findViewById(R.id.random_seekbar);
        ivImg = findViewById(R.id.iv_img);
        ivLayout = findViewById(R.id.iv_layout);
        ivColor = findViewById(R.id.iv_color);
        ivSeekbar = findViewById(R.id.iv_seekbar);


        randomImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pager.setCurrentItem(0, false);
                ivLayout.setAlpha(0.6f);
                ivColor.setAlpha(0.6f);
                ivImg.setAlpha(1f);
                ivSeekbar.setAlpha(0.6f);

            }
        });

        randomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != bgPage) {
                    // getBitmap acts as a gate: the layout, adjust and color pages open only after
                    // a pattern is chosen. The other two tabs below call it without the null check
                    // used here.
                    if (bgPage.getBitmap()) {
                        pager.setCurrentItem(1, false);
                        ivImg.setAlpha(0.6f);
                        ivLayout.setAlpha(1f);
                        ivColor.setAlpha(0.6f);
                        ivSeekbar.setAlpha(0.6f);
                    } else {
                        Toast.makeText(context, R.string.select_pattern, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        randomSeekbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bgPage.getBitmap()) {
                    pager.setCurrentItem(2, false);
                    // Only the adjust tab asks the callback to show the adjust panel. Swiping to
                    // page 2 does not.
                    callback.showadjust();
                    ivImg.setAlpha(0.6f);
                    ivLayout.setAlpha(0.6f);
                    ivColor.setAlpha(0.6f);
                    ivSeekbar.setAlpha(1f);
                } else {
                    Toast.makeText(context, R.string.select_pattern, Toast.LENGTH_SHORT).show();
                }
            }
        });

        randomColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bgPage.getBitmap()) {
                    pager.setCurrentItem(3, false);
                    ivImg.setAlpha(0.6f);
                    ivLayout.setAlpha(0.6f);
                    ivColor.setAlpha(1f);
                    ivSeekbar.setAlpha(0.6f);
                } else {
                    Toast.makeText(context, R.string.select_pattern, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs after all tab views are looked up, because initPager sets their alpha.
        initPager();

    }

    /**
     * Detaches the adapter and nulls the static pages, so the next layout builds fresh pages.
     * Because the fields are static, this also drops the pages of any other live instance.
     */
    public void release() {
        if (pager != null) {
            pager.setAdapter(null);
        }
        topList = null;
        pagerAdapter = null;
        bgPage = null;
        colorPage = null;
        autoColorPage = null;
        changeBar = null;
    }


    /**
     * Does nothing while page 0 has never been created.
     */
    public void refreshBgPage() {
        if (bgPage != null)
            bgPage.refresh();
    }


    /**
     * Does the same save steps as the save button but without close, and it is null-safe for both
     * bgPage and callback.
     */
    public void saveAndFinish() {
        if (bgPage != null) {
            bgPage.clearSelection();
            bgPage.saveState();
        }
        if (callback != null)
            callback.saveFinally();
    }

    public void onFinishEdit() {
    }

    /**
     * Requires page 0 to exist.
     */
    public void applyPattern() {
        bgPage.reloadPages();
    }

    /**
     * Must be called before pages are created, because createPage hands this callback to each new
     * page. Pages that already exist keep the callback they were given.
     */
    public void setBgClick(PatternCallback callback) {
        this.callback = callback;
    }

    public void setPager(int position) {
        // Moves bgPage's own paging, not this layout's outer ViewPager.
        bgPage.setPager(position);

    }

}
