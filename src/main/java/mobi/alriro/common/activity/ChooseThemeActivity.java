/*
 * Shows a two-column grid of themes and opens ThemediyActivity for the one tapped. It also offers
 * a free-unlock banner to users without a subscription or premium status. The banner shows only
 * when more than a day has passed since the last reward. That reward time is saved under the key
 * "tiem" in the ChooseThemeManger.Themespkey preferences when the rewarded flow for request 1001
 * returns RESULT_OK. onCreate sets the layout first, then init reads banner state before initrec
 * builds the grid. Back, from the button or the key, launches the host app's home screen, chosen
 * by AppHelper.currentAppName.
 */
package mobi.alriro.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import callback.adapter.api.action.RecClickListener;
import app.purchase.SubscriptionManager;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import nocrop.photoeditor.squarequick.R;
import mobi.alriro.common.widget.choosetheme.ChooseThemeAdapter;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.newsticker.activity.RewardedActivity;

public class ChooseThemeActivity extends BaseCollageActivity{
    View btn_back;
    RecyclerView myrec;
    ChooseThemeAdapter adapter;
    ImageView bcimg;
    /**
     * Static, so every instance and any other class share it. It is recomputed on each init and
     * cleared after a successful reward.
     */
    public static  boolean showAD=true;
    /**
     * btFree starts the rewarded flow, and rl_ad is the banner container that is shown or hidden.
     */
    private View btFree, rl_ad;

    private void init(){
        TextView tv = findViewById(R.id.tv_name);
        tv.setTypeface(AppHelper.bodyTypeface);
        tv.setSelected(true);
        TextView tv_size =  findViewById(R.id.tv_size);
        tv_size.setTypeface(AppHelper.mainTypeface);
        tv_size.setSelected(true);
        TextView pro_name2 = (TextView) findViewById(R.id.pro_name2);
        pro_name2.setTypeface(AppHelper.bodyTypeface);
        // Label follows AppHelper.currentAppName, and any name not matched here falls through to
        // the FotoCollage name.
        if(AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            pro_name2.setText("YouCollage");
        }else if(AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)){
            pro_name2.setText(AppHelper.appNamePhotoEditor);
        }else if(AppHelper.currentAppName.equals(AppHelper.appNameInSquare)){
            pro_name2.setText(AppHelper.appNameInSquare);
        }else {
            pro_name2.setText(AppHelper.appNameFotoCollage);
        }
        findViewById(R.id.bt_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.openBuyPro(ChooseThemeActivity.this);
            }
        });
        bcimg = (ImageView) findViewById(R.id.bcimg);
        btn_back = findViewById(R.id.btn_back);
        bcimg.setColorFilter(Color.BLACK);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starthomepage();
            }
        });
        btFree = (View) findViewById(R.id.bt_free);
        rl_ad = (View) findViewById(R.id.rl_ad);
        SharedPreferences preferences = getSharedPreferences(
                ChooseThemeManger.Themespkey, Context.MODE_PRIVATE);
        // Last reward time in milliseconds. If no reward was ever stored it reads 0, so the gap
        // exceeds a day and the banner shows.
        long oldTime=preferences.getLong("tiem", 0);

        // Subscribers and premium users never see the banner, whatever the stored time.
        if (SubscriptionManager.isAnyPurchased(ChooseThemeActivity.this)
                || AppHelper.isPremium) {
            showAD=false;
            rl_ad.setVisibility(View.GONE);

        } else {
            // the free-unlock banner comes back once a day has passed since the last reward
            if(System.currentTimeMillis()-oldTime>24*60*60*1000){
                // 24*60*60*1000 is 86,400,000 ms, which fits in an int. A reward exactly
                // 86,400,000 ms ago still hides the banner because the test is strictly greater;
                // one millisecond later it shows.
                showAD=true;
            }else{
                showAD=false;
            }

            if (showAD) {
                rl_ad.setVisibility(View.VISIBLE);
            } else {
                rl_ad.setVisibility(View.GONE);
            }
        }

        ViewUtil.adjustView(btFree);
        btFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 must match the check in onActivityResult, or the reward is
                // never recorded.
                Intent intent=new Intent(ChooseThemeActivity.this,RewardedActivity.class);
                intent.putExtra("themekey","themekey");
                startActivityForResult(intent,1001);
            }
        });
        // Runs after the banner state is settled, so the grid is built last.
        initrec();
    }
    private void initrec(){
        myrec = (RecyclerView) findViewById(R.id.myrec);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        myrec.setLayoutManager(gridLayoutManager);
        adapter = new ChooseThemeAdapter(this);
        // A tap passes the item position to setartchoose. updateAD only animates the free button
        // through setUpdate.
        adapter.setRecClick(new RecClickListener() {
            @Override
            public void Click(int posi, View view) {
                setartchoose(posi);
            }

            @Override
            public void updateAD() {
                setUpdate();
            }
        });
        myrec.setAdapter(adapter);
    }
    /**
     * The index is written to the static ChooseThemeManger.choosenum before launch; the intent
     * itself carries at most the isDiy flag. choosenum must be a valid index into getList(), or
     * get throws.
     */
    private void setartchoose(int choosenum) {
        ChooseThemeManger.choosenum=choosenum;
        Intent intent;
        // Both branches open ThemediyActivity; only DIY themes add isDiy=true.
        if(((ThemeBean) ChooseThemeManger.getInstance().getList().get(choosenum)).isIsdiy()){
            intent = new Intent(this, ThemediyActivity.class);
            intent.putExtra("isDiy",true);
        }else{
            intent = new Intent(this, ThemediyActivity.class);
        }
        startActivity(intent);
    }
    /**
     * Resolves the class by name at runtime. If it is not found, the trace is printed and nothing
     * starts.
     */
    private void startProActivity(String proActivityName){
        try {
            Class<?> proActivity = Class.forName(proActivityName);
            Intent intent = new Intent(this, proActivity);
            startActivityForResult(intent, AppHelper.requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed reward leaves the banner and the stored time untouched.
        if(requestCode==1001&&resultCode== Activity.RESULT_OK){
            showAD=false;
            rl_ad.setVisibility(View.GONE);
            SharedPreferences preferences = getSharedPreferences(
                    ChooseThemeManger.Themespkey, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong("tiem", System.currentTimeMillis());
            // commit writes synchronously, so the new time is on disk before any later init reads
            // it.
            edit.commit();
        }
    }
    /**
     * Launches the home screen by fully qualified class name. If currentAppName matches none of
     * the four names, nothing is launched.
     */
    private void starthomepage(){
        if(AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            AppHelper.startActivityByClassName(this,"xyz.youworkshop.collagemaker.CollageHomeActivity");
        }else if(AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)){
            AppHelper.startActivityByClassName(this,"piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
        }else if(AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)){
            AppHelper.startActivityByClassName(this,"mobi.alriro.fotocollage.HomeActivity");
        }else if(AppHelper.currentAppName.equals(AppHelper.appNameInSquare)){
            AppHelper.startActivityByClassName(this,"mobi.alriro.quicksquarenew.InsquareActivity");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);
        // On notched screens the status bar becomes transparent. The root is padded by the status
        // bar height so content starts below it.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, true, true);
            View viewById = findViewById(R.id.choose_theme_rootview);
            viewById.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // init uses findViewById, so it must follow setContentView.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myrec=null;
        adapter=null;
        // Clears Glide's in-memory image cache when the screen goes away.
        com.bumptech.glide.Glide.get(this).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first opens the home screen; the event is then still passed to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            starthomepage();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * postDelayed with 0 queues zoomIn on the calling thread's looper, so it runs after the
     * current callback returns rather than inside it.
     */
    public void setUpdate() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimUtils.zoomIn(btFree);
            }
        }, 0);
    }
}
