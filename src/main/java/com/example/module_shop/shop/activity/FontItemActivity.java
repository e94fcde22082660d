/*
 * Lists the banners inside one pack. The bean passed under "list" holds a JSON array of further
 * beans, which are parsed, initialised with the base activity's language map and shown in a
 * vertical list through HomerecAdapter. When a child screen returns result 1005 for request 1003
 * with refresh set, either the affected row or the whole list is redrawn. The back key leaves
 * through finishWithResult, which returns position and refresh with a fade transition, while the
 * back view just finishes.
 */
package com.example.module_shop.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.example.module_shop.shop.adapter.BannerAdapter;
import com.example.module_shop.shop.adapter.HomerecAdapter;
import com.google.gson.reflect.TypeToken;

import nocrop.photoeditor.squarequick.R;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源详情页面源
 */
public class FontItemActivity extends BaseCollageActivity {

    private RecyclerView recyclerView;
    private BannerAdapter bannerAdapter;
    private RecyclerView bannerRecycler;
    private Context context;
    private HomerecAdapter homeAdapter;
    private NewBannerBean banner;
    private boolean isFinish;
    public List<NewBannerBean> bannerList;
    private int position;
    public boolean refresh;

    /**
     * Same value as BannerLayoutActivity.resultCode, which is also what onActivityResult here
     * checks for.
     */
    public static int resultCode = 1005;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003 && resultCode == 1005) {
            boolean refresh = data.getBooleanExtra("refresh", false);
            int pos = data.getIntExtra("position", -1);
            if (refresh && homeAdapter != null) {
                LogUtil.log("pos:" + pos);
                // Position -1 means the child had no position extra, so the whole list is redrawn;
                // position 2, for example, redraws only row 2.
                if (pos == -1) {
                    homeAdapter.notifyDataSetChanged();
                } else {
                    homeAdapter.notifyItemChanged(pos);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#ffffff"));
        }
        // On notched screens the status bar is made transparent and back_view is padded by the
        // status bar height so it stays clear of the cutout.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, true, true);
            findViewById(R.id.back_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        context = this;


        Intent intent = getIntent();
        banner = (NewBannerBean) intent.getSerializableExtra("list");
        // Defaults to 0 here, unlike BannerLayoutActivity, which defaults to -1.
        position = intent.getIntExtra("position", 0);
        isFinish = intent.getBooleanExtra("isFinish", false);
        boolean isDetails = intent.getBooleanExtra("isDetails", false);
        if (banner == null) {
            finish();
            return;
        }
        recyclerView = findViewById(R.id.recycler_view);
        TextView t = findViewById(R.id.title_text);
        t.setTypeface(AppHelper.titleTypeface);
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //初始化ui，以及分页的数据
        String beans = banner.getBeans();
        // Without bean JSON the method stops here, after the back-button listener is set and before
        // the adapter is set.
        if (TextUtils.isEmpty(beans)) {
            return;
        }
        LogUtil.log("banners " + beans);
        bannerList = new ArrayList<>();
        // A parse error, or an empty array reaching get(0), is caught and logged; the adapter
        // still gets whatever beans were added before the failure.
        try {

            List<NewBannerBean> jsonBean = AppHelper.fromJson(beans, new TypeToken<List<NewBannerBean>>() {
            }.getType());
            LogUtil.log("jsonBean " + jsonBean.get(0));
            // Each bean runs its setup in this order using its own group: language, banner, layout
            // banner, layout background, samples, then effects.
            for (NewBannerBean jb : jsonBean) {
                jb.initLanguage(languageMaps);
                jb.initBanner(jb.getGroup());
                jb.initLayoutBanner();
                jb.initLayoutBg();
                jb.initSample(jb.getGroup());
                jb.initEffect(jb.getGroup());
                bannerList.add(jb);
                LogUtil.log("jsonBean111 " + jb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // isFinish from the intent is passed to the adapter; the list is attached only after all
        // beans are parsed.
        homeAdapter = new HomerecAdapter(context, bannerList, isFinish);
        homeAdapter.setOnItemClickListener(new HomerecAdapter.onItemClickListener() {
            @Override
            public void onItemClick() {


            }


        });



        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(homeAdapter);

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 退出结果
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refresh);
        setResult(resultCode, intent);
        finish();
        // The fade transition replaces the default exit animation for this result path only; the
        // back view's plain finish keeps the default.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAdapter != null) {
            bannerAdapter.recycleImages();
        }
        if (bannerRecycler != null) {
            bannerRecycler.setAdapter(null);
        }
        bannerAdapter = null;
        bannerRecycler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
