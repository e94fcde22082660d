/*
 * Shows a shop screen as a ViewPager of ShopItem pages: four category pages (all, sticker,
 * background, font) tied to a horizontal tab bar, or one page when the launching intent carries a
 * positive "status". onCreate reads the intent extras, builds the tab bar and then the pager. The
 * pager adapter builds each page on first use from the shared lists in BaseCollageActivity and
 * caches it in shopItems. Swipes update currentPage and the tab highlight, and tab clicks move the
 * pager. Results from screens started elsewhere either refresh an item on the current page, close
 * the shop, or drop a leading "sub" banner from the first page.
 */
package com.example.module_shop.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.example.module_shop.shop.adapter.ShopBarAdapter;
import com.example.module_shop.shop.adapter.ShopItem;

import com.common.log.LogUtil;

import nocrop.photoeditor.squarequick.R;

import java.util.List;

public class ShopActivity extends BaseCollageActivity {
    private TextView titleView;
    private RecyclerView recyclerView;
    private ShopBarAdapter barAdapter;

    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Pages built so far, indexed by pager position; the array is allocated in the MyPagerAdapter
     * constructor, so it stays null until initPager runs.
     */
    private ShopItem[] shopItems;
    /**
     * Read from the "isFinish" extra and handed to every ShopItem this activity creates.
     */
    private Boolean isFinish;
    /**
     * 0 shows all four tabs; 1, 2 and 3 show a single sticker, background or font page with the
     * tab bar hidden.
     */
    private int status;
    private  Handler handler=new Handler();
    /**
     * Last position reported by onPageSelected; refreshItem uses it to choose the page rather than
     * taking a page index from the result.
     */
    private int currentPage;
    /**
     * Returned to the caller as the "re" extra by finishWithResult.
     */
    private boolean changed=false;
    /**
     * Incoming results are matched against this code; result 1005 asks for a refresh and this
     * resultCode (1006) closes the shop.
     */
    private  int requestCode=1003;
    private  int resultCode=1006;
    private void initView(){
        View back_btn=findViewById(R.id.back_button);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopActivity.this.finish();
            }
        });
        ViewEffectUtils.addClickEffect(back_btn);
        titleView=findViewById(R.id.title_text);

    }
    /**
     * Must run after barAdapter exists, because the page listener calls it. The adapter
     * constructor sizes shopItems from status, so status must be read first.
     */
    private void initPager(){
        viewPager=findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentPage and the highlighted tab in step with swipes; tab clicks drive
                // the opposite direction through setCurrentItem.
                currentPage=i;
                barAdapter.setSelectedIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter=new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==this.requestCode&&resultCode==1005){
            // "position" defaults to -1 when absent and is passed unchanged to the current page's
            // ShopItem.refreshItem.
            boolean needRefresh = data.getBooleanExtra("refresh", false);
            int position = data.getIntExtra("position", -1);
            if(needRefresh&&pagerAdapter!=null){
                LogUtil.log("pos:"+position);
                pagerAdapter.refreshItem(position);
            }
        }else if(requestCode==this.requestCode&&resultCode==this.resultCode){
            finish();
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }else if(requestCode==AppHelper.requestCode&&resultCode==AppHelper.otherRequestCode){
            // This is the same list object held in BaseCollageActivity.allList, so removing its
            // first entry also changes the list every other reader of that field sees.
            List<NewBannerBean> newBannerBeanList=BaseCollageActivity.allList;
            if("sub".equals(newBannerBeanList.get(0).getGroup())){
                newBannerBeanList.remove(0);
                pagerAdapter.updateItems(newBannerBeanList);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // setNavigationBarColor exists only from API 21 (Lollipop) onward.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // On notched screens the status bar becomes transparent and the root layout is padded by
        // its height, so the content starts below it.
        if(NotchUtils.hasNotch(this)){
            StatusBarUtils.setTransparentStatusBar(this,true,true);
            findViewById(R.id.root_layout).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        BoolPrefStore.put(AppHelper.appContext,"Show_Pro","CollageHomeShowPro",false);
        isFinish=getIntent().getBooleanExtra("isFinish",false);;
        status=getIntent().getIntExtra("status",0);
        initView();
        recyclerView=findViewById(R.id.shop_bar_list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        String[] bars=new String[]{
                getResources().getString(R.string.shop_tab_all),
                getResources().getString(R.string.shop_tab_sticker),
                getResources().getString(R.string.shop_tab_background),
                getResources().getString(R.string.shop_tab_font)};
        barAdapter=new ShopBarAdapter(this,bars);
        barAdapter.setClickListener(new ShopBarAdapter.onItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        recyclerView.setAdapter(barAdapter);
        // a single category is shown without the tab bar
        if(status>0){
            recyclerView.setVisibility(View.GONE);
        }
        // Placed after the bar adapter is set up, since the page listener created in initPager
        // calls barAdapter.
        initPager();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the first page's adapter is recycled here.
        if(shopItems[0]!=null){
            shopItems[0].recycleAdapter();
        }
        if(viewPager!=null){
            viewPager.setAdapter(null);
        }
        pagerAdapter=null;
        shopItems=null;
    }

    /**
     * Keeps every created page in shopItems, so destroyItem only detaches a view and a later
     * instantiateItem re-adds the same object instead of building a new one.
     */
    class MyPagerAdapter extends androidx.viewpager.widget.PagerAdapter{
        public MyPagerAdapter() {
            // The length matches getCount: 1 when status is positive, otherwise 4.
            shopItems=new ShopItem[status>0?1:4];
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            if(shopItems[position]!=null){
                container.addView(shopItems[position]);
                return shopItems[position];
            }
            ShopItem shopItem=new ShopItem(ShopActivity.this,null,isFinish);
            // In single-page mode the page also sets the screen title; for example status 2 gives
            // one page titled with the background tab name and filled from bgList. A status above
            // 3 leaves the page without data.
            if(status>0){
                if(status==1){
                    titleView.setText(R.string.shop_tab_sticker);
                    shopItem.setData(BaseCollageActivity.stickerList);
                }else if(status==2){
                    titleView.setText(R.string.shop_tab_background);
                    shopItem.setData(BaseCollageActivity.bgList);
                }else if(status==3){
                    titleView.setText(R.string.shop_tab_font);
                    shopItem.setData(BaseCollageActivity.fontList);
                }
            }else{
                // Position 3, or any other position not matched above, gets fontList.
                if(position==0){
                    shopItem.setData(BaseCollageActivity.allList);
                }else if(position==1){
                    shopItem.setData(BaseCollageActivity.stickerList);
                }else if(position==2){
                    shopItem.setData(BaseCollageActivity.bgList);
                }else{
                    shopItem.setData(BaseCollageActivity.fontList);
                }
            }
            // Tapping the item background opens the buy-pro screen through AppHelper.openBuyPro.
            shopItem.setBgClick(new ShopItem.BgClick() {
                @Override
                public void onBgClick() {
                    AppHelper.openBuyPro(ShopActivity.this);
                }
            });
            shopItems[position]=shopItem;
            container.addView(shopItems[position]);
            return shopItem;
        }
        /**
         * The argument identifies an item inside the current page, not a pager position; the page
         * itself is taken from currentPage.
         */
        public void refreshItem(int position){
            if(shopItems[currentPage]!=null){
                shopItems[currentPage].refreshItem(position);
            }
        }

        /**
         * Always targets page 0, which holds allList in four-tab mode.
         */
        public void updateItems(List<NewBannerBean>  newBannerBeanList){
            shopItems[0].updateBanners(newBannerBeanList);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page stays in shopItems for reuse.
            container.removeView(shopItems[position]);
        }
        @Override
        public int getCount() {
            return status>0?1:4;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are their own views, because instantiateItem returns the ShopItem it adds to
            // the container.
            return view==o;
        }
    }

    /**
     * Back is consumed and routed through finishWithResult, so the caller receives result 1101.
     * The on-screen back button calls finish directly and sets no result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWithResult(){
        Intent intent=new Intent();
        intent.putExtra("re",changed);
        setResult(1101,intent);
        finish();
    }
}
