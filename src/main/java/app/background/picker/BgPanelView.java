/*
 * A background panel with two layouts. The constructor taking a pager flag inflates a tabbed
 * layout whose ViewPager shows color and gradient pages; the AttributeSet constructors inflate a
 * single list with a title and a pro or ad overlay. After construction setBean must be called: in
 * pager mode it builds a BgPagerAdapter, otherwise a BgListAdapter whose clicks go to
 * selectedListener. Each layout sets only its own fields, so methods that use titleText,
 * proAdLayout or the pager belong to one mode. Confirm buttons report to bgClickListener, which
 * must be set before a tap.
 */
package app.background.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.LibResources;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.ad.BgFilter;
import midatix.github.com.base_libs.download.ResourceManager;
import midatix.github.com.base_libs.res.BaseRes;

import com.debug.log.LogUtil;

import mobi.alriro.module_bgview.res.BackgroundInfo;

public class BgPanelView extends FrameLayout {

    private RecyclerView list;
    private ViewPager pager;
    private View confirmButton;
    private View confirmButton1;
    private TextView titleText;
    private TextView colorTab;
    private TextView gradientTab;
    private OnBgItemSelectedListener selectedListener;
    private BgListAdapter adapter;
    private BgPagerAdapter pagerAdapter;
    private LinearLayoutManager layoutManager;
    private NewBannerBean bean;
    /**
     * Chooses pager or list in setBean and the adapter's color mode in setupList; only the pager
     * constructor can set it true.
     */
    private boolean pagerMode=false;
    private Context context;
    private View colorIndicator;
    private View gradientIndicator;
    private boolean eyeDropperEnabled;
    private OnPageSelectedListener positionListener;
    private View proAdLayout;
    private TextView joinProText;
    private OnBgClickListener bgClickListener;

    public BgPanelView(Context context) {
        this(context, null);
    }

    public BgPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initProMode();
    }

    public BgPanelView(Context context, boolean pager,boolean eyeDropperEnabled,OnPageSelectedListener listener) {
        super(context);
        this.context = context;
        this.pagerMode = pager;
        this.eyeDropperEnabled=eyeDropperEnabled;
        this.positionListener=listener;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.layout.view_bg_list_view_inside_color, this, true);
        setupToolBar();

        layoutManager = new LinearLayoutManager(getContext());


        list = findViewById(AppResources.id.bg_list_view);
        try {
            c_2 animator = (c_2) list.getItemAnimator();
            animator.a(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        pager = findViewById(AppResources.id.bg_view_page);
        // The listener uses tab views that are assigned below; it only runs on later page changes,
        // after init has finished.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                if(positionListener!=null) {
                    positionListener.onPageChanged(pos);
                }
                // Only pages 0 and 1 exist, so these two branches cover every page.
                if(pos==0){
                    colorTab.setAlpha(1f);
                    gradientTab.setAlpha(0.5f);

                    colorIndicator.setVisibility(VISIBLE);
                    gradientIndicator.setVisibility(INVISIBLE);
                }else if(pos==1){
                    colorTab.setAlpha(0.5f);
                    gradientTab.setAlpha(1f);

                    colorIndicator.setVisibility(INVISIBLE);
                    gradientIndicator.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        colorTab = findViewById(AppResources.id.bgtitle1);
        gradientTab = findViewById(AppResources.id.bgtitle2);
        colorTab.setText(context.getResources().getString(AppResources.string.bg_color));
        gradientTab.setText(context.getResources().getString(AppResources.string.bg_gradient));
        colorIndicator = findViewById(AppResources.id.view_bg1_select);
        gradientIndicator = findViewById(AppResources.id.view_bg2_select);

        colorIndicator.setVisibility(VISIBLE);
        gradientIndicator.setVisibility(INVISIBLE);

        colorTab.setTypeface(AppHelper.mainTypeface);
        gradientTab.setTypeface(AppHelper.mainTypeface);

        gradientTab.setAlpha(0.5f);

        // Styles the tabs here as well as switching to page 0 without animation.
        colorTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.a(0,false);
                gradientTab.setAlpha(0.5f);
                colorTab.setAlpha(1f);
                colorIndicator.setVisibility(VISIBLE);
                gradientIndicator.setVisibility(INVISIBLE);
            }
        });

        gradientTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.a(1,false);
                colorTab.setAlpha(0.5f);
                gradientTab.setAlpha(1f);
                colorIndicator.setVisibility(INVISIBLE);
                gradientIndicator.setVisibility(VISIBLE);
            }
        });

        confirmButton = findViewById(AppResources.id.btn_bg_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // bgClickListener must be set through setBgClick before the user confirms.
                bgClickListener.onConfirm();
            }
        });

        confirmButton1=findViewById(AppResources.id.btn_bg_confirm1);
        confirmButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgClickListener.onConfirmAd();
            }
        });

    }

    private void initProMode() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.layout.view_bg_list_view_inside, this, true);
        setupToolBar();

        layoutManager = new LinearLayoutManager(getContext());

        list = findViewById(AppResources.id.bg_list_view);
        try {
            c_2 animator = (c_2) list.getItemAnimator();
            animator.a(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        titleText = findViewById(AppResources.id.bgtitle);
        titleText.setTypeface(AppHelper.titleTypeface);
        confirmButton = findViewById(AppResources.id.btn_bg_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an ad bean, a hidden overlay means the ad step is done, so confirm goes
                // through; a visible overlay is faded in instead. Beans that are not ads always
                // confirm.
                if(BgFilter.isAd(bean)&&proAdLayout.getVisibility()== INVISIBLE){
                    LogUtil.log("是广告又不显示");
                    bgClickListener.onConfirm();
                }else if(BgFilter.isAd(bean)){
                    AnimUtils.fadeIn(proAdLayout);
                }else{
                    bgClickListener.onConfirm();
                }

            }
        });

        // Starts hidden; an item click on an ad bean shows it.
        proAdLayout=findViewById(AppResources.id.layout_pro_ad);
        setProAdVisible(false);
        joinProText=findViewById(AppResources.id.tv_bg_join_pro);
        joinProText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        joinProText.getPaint().setAntiAlias(true);

        View view=findViewById(AppResources.id.view);
        View view2=findViewById(AppResources.id.view2);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("点击广告");
                // With neither cloud flag set, a toast asks the user to check the network and no
                // activity starts.
                if (!ResourceManager.useAliyunCloud&&!ResourceManager.useGoogleCloud){
                    Toast.makeText(AppHelper.appContext,LibResources.string.check_net,Toast.LENGTH_SHORT).show();
                }else{
                    LogUtil.log("广告："+ bean.getAdKey());
                    // The activity is loaded by class name and started for result with request
                    // code 1001, so the host activity gets the result; context must be an
                    // Activity.
                    Intent intent = new Intent(context, AppHelper.loadClass("mobi.alriro.newsticker.activity.RewardedActivity"));
                    intent.putExtra("bgkey", bean.getIcon());
                    intent.putExtra("bgvalue", bean.getAdValue());
                    ((Activity) context).startActivityForResult(intent, 1001);
                }
            }
        });
        view2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openBuyPro((Activity) context);
            }
        });

        confirmButton1 = findViewById(AppResources.id.btn_bg_confirm1);
        confirmButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bgClickListener.onConfirmAd();
            }
        });
    }

    private void setupToolBar() {
        findViewById(AppResources.id.bg_tool_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不向下传递
            }
        });
    }

    /**
     * Reads bean, selectedListener and eyeDropperEnabled now, so setSelectedListener must be
     * called before setBean in pager mode; context must be a FragmentActivity.
     */
    public void setupPager() {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        pagerAdapter = new BgPagerAdapter(fm, bean, selectedListener,eyeDropperEnabled);
        pager.setAdapter(pagerAdapter);
    }

    public void scrollToPosition(int pos){
        int temp = pos-2;
        if(temp>=0){
            list.b(temp);
        }
    }

    public void setupList(NewBannerBean bean) {

        // pagerMode is normally false in list mode, so rows load images through Glide rather than
        // color swatches.
        adapter = new BgListAdapter(getContext(), bean,pagerMode);
        list.setAdapter(adapter);
        layoutManager.b(RecyclerView.HORIZONTAL);
        list.setLayoutManager(layoutManager);

        adapter.setItemClickListener(new BgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BackgroundInfo info, int position) {
                LogUtil.log("点击了 "+info.getBean().isAd());
                // Both branches select the item; an ad bean also shows the overlay, which the
                // confirm button then checks.
                if(BgFilter.isAd(bean)){
                    if(selectedListener != null) {
                        selectedListener.onItemSelected(info, position);
                        adapter.setSelectedPosition(position);
                    }
                    setProAdVisible(true);
                }else{
                    if(selectedListener != null) {
                        selectedListener.onItemSelected(info, position);
                        adapter.setSelectedPosition(position);
                    }
                }
            }
        });
        // Clears the highlight; -1 gives an offset of -3, so no scroll happens.
        setSelectpos(-1);
    }

    public void setProAdVisible(boolean visible){
        // visible && true is just visible: true gives VISIBLE, false gives INVISIBLE, which the
        // confirm check relies on.
        proAdLayout.setVisibility(visible&&true?VISIBLE:INVISIBLE);
    }

    /**
     * Meant for after an ad has been watched: resets the bean's ad state and hides the overlay.
     */
    public void refreshProAd(){
        BgFilter.resetAd(bean);
        setProAdVisible(false);
    }

    /**
     * The entry point after construction; titleText exists only in the list layout, so the title
     * is set only in that mode.
     */
    public void setBean(NewBannerBean bean) {
        this.bean = bean;
        if(!pagerMode){
            titleText.setText(bean.getItemName());
        }
        if (pagerMode) {
            setupPager();
        } else {
            setupList(bean);
            list.setVisibility(VISIBLE);
            confirmButton.setVisibility(VISIBLE);
        }
    }

    public void setBgClick(OnBgClickListener listener){
        bgClickListener=listener;
    }

    /**
     * Only works in pager mode with the eyedropper on, and fragment 0's view must already be
     * created, since its adapter is made there.
     */
    public void setEyeDropperIconColor(String color){
        if (pagerAdapter!=null&&eyeDropperEnabled){
            BgFragment fragment = (BgFragment) pagerAdapter.a(0);
            fragment.setEyeDropperColor(color);
        }
    }

    public void setImageUri(Uri imageUri) {
        if(adapter != null)
            adapter.setImageUri(imageUri);
    }

    public void setSelectedListener(OnBgItemSelectedListener listener) {
        this.selectedListener = listener;
    }
    /**
     * Moves the highlight and scrolls so the item sits two rows from the start; list mode only, as
     * the list adapter exists only there.
     */
    public void setSelectpos(int pos){
        if(adapter!=null){
            adapter.setSelectedPosition(pos);
        }
        scrollToPosition(pos);
    }

    public interface OnBgItemSelectedListener {
        void onItemSelected(BaseRes bean, int position);
    }

    public interface OnPageSelectedListener{
        void onPageChanged(int pos);
    }

    public interface OnBgClickListener{
        void onConfirm();
        void onConfirmAd();
    }
}
