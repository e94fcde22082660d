/*
 * Shows a rewarded video ad for one unlock (shop, sticker, brush sticker, theme, background or
 * pattern), chosen by which intent extra is present, and ends with an activity result for the
 * caller. onCreate picks the reward and interstitial unit IDs from the intent or ConfigHelper,
 * shows a loading dialog and starts the rewarded load. The RewardedVideoAdListener callbacks show
 * the ad once loaded, close the loading dialog when playback starts, and set isover when the
 * reward is earned. If the rewarded ad fails to load, an interstitial from AdFactory is used
 * instead, and a retry dialog restarts the rewarded load. The mode flags set in onCreate are read
 * later by overthis to pick the result code.
 */
package mobi.alriro.newsticker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.ui.listener.UpdateViewListener;
import midatix.github.com.base_libs.config.ConfigHelper;

import com.common.log.LogUtil;
import app.ads.loader.AdLoader;
import com.example.module_adview_google.activity.AdFactory;
import app.ads.listener.EmptyAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import mobi.alriro.newsticker.R;

public class RewardedActivity extends Activity  implements RewardedVideoAdListener {


    private  static  final  String TAG="RewardedActivity";

    /**
     * Intent extra keys read in onCreate; a non-empty value under one of the *key names selects
     * the mode, and the matching value key carries that mode's reward unit ID. The shop mode uses
     * the literal keys "shopkey" and "shopvalue", which have no constant here.
     */
    public static  final  String stickerkey="stickerkey";       //贴纸激励

    public static  final  String stickerValue="stickervalue";      //贴纸ID

    public static final  String patternkey ="patternkey";             //划水笔主题激励

    public  static final  String brushStickerkey="brush_stickerkey";  //划水笔贴纸key

    public  static final  String  brushStickerkeyValue="brush_stickervalue"; //划水笔贴纸id

    public  static  final  String  themekey="themekey";               //主题封面

    public  static  final  String  bgkey="bgkey";     //背景
    public static final String bgkeyValue ="bgvalue";


    /**
     * Read from ConfigHelper when the activity object is constructed; it is passed to
     * MobileAds.initialize and AdFactory and must already be in the config by then.
     */
    private  String Apkid= ConfigHelper.getInstance().getValue("Appkey");
    /**
     * Both stay null until onCreate fills them from the intent or the config; onCreate then
     * replaces any remaining null with a config default.
     */
    private  String RewardId=null;
    private  String InterstitialAdid =null;

    /**
     * Mode flags: onCreate sets at most one of them, and overthis reads them to decide the result.
     */
    boolean isbg=false;
    boolean isSticker=false;
    boolean isShop=false;
    boolean isBrushSticker=false;
    boolean isTheme=false;
    boolean isPattern=false;


    String bgType;
    String stickerType;
    String brushStickerType;
    String shopType;
    String themeType;

    private RewardedVideoAd mRewardedVideoAd;  //激励广告

    /**
     * Caller screen to notify through updateView() when the reward is earned or the fallback ad
     * loads; null in the shop, theme, background and pattern modes.
     */
    private UpdateViewListener adListener=null;

    /**
     * Fallback interstitial created only after the rewarded load fails; it is destroyed before
     * being replaced and again in onDestroy.
     */
    private  AdLoader googleInsertAdView;

    /**
     * ad_dialog is the "no ad" notice; ad_dialog_error offers a retry after a failed load and is
     * reused once built.
     */
    private Dialog  ad_dialog,ad_dialog_error;   //对话框（没广告）   重新加载的窗口


    private TextView loading_ad_tv;
    private Dialog dialog;
    private Context  mContext;
    private AnimationDrawable drawable;

    /**
     * Set only in onRewarded; decides whether closing the rewarded ad ends with a result
     * (overthis) or with a plain finish.
     */
    private boolean isover=false;
    private InterstitialAd minterstitialAd;
    private String stickerValue1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded);
        AppHelper.getInstance().log("[ResardedActvity]");
        mContext=this;
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
        }
        // The loading dialog goes up before any ad work so the user sees progress while the
        // rewarded ad loads.
        AlertDialog();
        LogUtil.log("apkid " + Apkid);
        MobileAds.initialize(this, Apkid);

        // Ad audio plays at 30% of the app's volume.
        MobileAds.setAppVolume(0.3f);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Registered before loadRewardedVideoAd at the end of onCreate, so every load outcome
        // reaches this activity.
        mRewardedVideoAd.setRewardedVideoAdListener((RewardedVideoAdListener) this);

        stickerType=getIntent().getStringExtra(stickerkey);
        shopType=getIntent().getStringExtra("shopkey");
        brushStickerType=getIntent().getStringExtra(brushStickerkey);
        themeType=getIntent().getStringExtra(themekey);
        bgType=getIntent().getStringExtra(bgkey);
        // Only the first non-empty extra is used, checked in the order shop, sticker, brush
        // sticker, theme, background, pattern, so at most one mode flag becomes true.
        if (!TextUtils.isEmpty(shopType)){
            RewardId=getIntent().getStringExtra("shopvalue");
            InterstitialAdid=ConfigHelper.getInstance().getValue("shop_chaping");
            isShop=true;
        }else  if (!TextUtils.isEmpty(stickerType)){
            // The listener is taken from StickerActivity's static context field, not from the
            // intent; the cast succeeds only if that object implements UpdateViewListener.
            if (adListener==null&&StickerActivity.context!=null){
                adListener=(UpdateViewListener)StickerActivity.context;
            }
            RewardId=getIntent().getStringExtra(stickerValue);
            InterstitialAdid=ConfigHelper.getInstance().getValue("sticker_chaping");
            isSticker=true;

        }else  if (!TextUtils.isEmpty(brushStickerType)){
            if (adListener==null&&BrushStickerActivity.context!=null){
                adListener=(UpdateViewListener)BrushStickerActivity.context;
            }
            RewardId=getIntent().getStringExtra(brushStickerkeyValue);
            InterstitialAdid=ConfigHelper.getInstance().getValue("brush_chaping");
            isBrushSticker=true;

        }else  if (!TextUtils.isEmpty(themeType)){
            // Unlike the other modes, the theme reward ID is not passed in the intent: the theme
            // extra's value is itself used as a ConfigHelper key.
            RewardId=ConfigHelper.getInstance().getValue(themeType);
            InterstitialAdid=ConfigHelper.getInstance().getValue("theme_chaping");
            isTheme=true;

        }else  if (!TextUtils.isEmpty(bgType)){
            RewardId=getIntent().getStringExtra(bgkeyValue);
            InterstitialAdid=ConfigHelper.getInstance().getValue("bg_chaping");
            LogUtil.log("RewardId " + RewardId);
            LogUtil.log("RewardId " + InterstitialAdid);
            isbg=true;

        }else  if (!TextUtils.isEmpty(getIntent().getStringExtra(patternkey))){
            isPattern=true;

        }


        // Defaults for a missing or unsupported extra. For example, a pattern intent ends with
        // RewardId from "sticker_autumn" and InterstitialAdid from "bg_chaping".
        if (RewardId==null){
            RewardId= ConfigHelper.getInstance().getValue("sticker_autumn");
        }

        if (InterstitialAdid == null) {
            InterstitialAdid =ConfigHelper.getInstance().getValue("bg_chaping");
        }

        // In test mode both IDs are replaced with fixed values, whatever the intent or config
        // held.
        if (ConfigHelper.testMode){
            RewardId="ca-app-pub-3940256099942544/5224354917";//测试激励id
            InterstitialAdid="ca-app-pub-3940256099942544/1033173712";//测试插屏广告ID
        }

        // Logs only the text after the last "~" of the app ID and after the last "/" of the reward
        // ID, so "x/y" logs as "y". The catch covers a null ID from the config, where substring
        // would throw.
        try {
            AppHelper.getInstance().log("[AD Rewarded] AppId:"+ Apkid.substring(Apkid.lastIndexOf("~")+1)+",RewardId:"+RewardId.substring(RewardId.lastIndexOf("/")+1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadRewardedVideoAd();

    }


//初始化google广告
    private void initGoogleAds() {
        // Creates the interstitial and registers its listener: closing the ad ends through
        // overthis, and a completed load shows the ad at once. showGoogleAds depends on this
        // having been called first, since it uses minterstitialAd directly.
        MobileAds.initialize(this, Apkid);
        minterstitialAd= new InterstitialAd(this);
        minterstitialAd.setAdUnitId(InterstitialAdid);
        minterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                overthis();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtil.logWithTag("RewardedActivity","onAdFailedToLoad: code======="+i);
                AppHelper.getInstance().log("[AD Rewarded] Load Error");
                // Error code 2 is treated as a network problem and gets a short toast before the
                // activity finishes; any other code opens the retry dialog.
                if( i==2){
                    Toast.makeText(RewardedActivity.this, R.string.checknet,Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    AlertDialogAdError();
                }
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (minterstitialAd.isLoaded()){
                    minterstitialAd.show();
                    AppHelper.getInstance().log("[AD Rewarded] Load Done");
                }
            }
        });
    }


    /**
     * Each call starts a fresh request; the result arrives in onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad. The retry button in AlertDialogAdError also uses this.
     */
    private void  loadRewardedVideoAd(){
        mRewardedVideoAd.loadAd(RewardId, new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        // The ad objects and their listeners are released before the activity goes away, so no ad
        // callback reaches a destroyed activity. Open dialogs are dismissed to avoid leaking their
        // windows.
        mRewardedVideoAd.destroy(this);
        if (googleInsertAdView != null) {
            googleInsertAdView.destroy();
            googleInsertAdView = null;
        }
        if (minterstitialAd != null) {
            minterstitialAd.setAdListener(null);
            minterstitialAd = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }

        if (ad_dialog!=null){
            ad_dialog.dismiss();
            ad_dialog.cancel();
            ad_dialog=null;
        }
        if (ad_dialog_error!=null){
            ad_dialog_error.dismiss();
            ad_dialog_error.cancel();
            ad_dialog_error=null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The rewarded ad gets pause and resume with the activity, so playback follows the
        // activity's foreground state.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    /**
     * Shows the ad as soon as it loads, so the user goes straight from the loading dialog to the
     * video.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
      if (mRewardedVideoAd.isLoaded()){
            mRewardedVideoAd.show();
      }
    }



    @Override
    public void onRewardedVideoAdOpened() {

    }

    /**
     * Playback has begun, so the loading dialog is no longer needed.
     */
    @Override
    public void onRewardedVideoStarted() {
      AlertDialogClose();

    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.e("RewardedActivity", "onRewardedVideoCompleted: ");
    }

    @Override
    public void onRewardedVideoAdClosed() {
       // If onRewarded ran, overthis sets the mode's result. Otherwise finish() leaves the default
       // result, which Android reports to the caller as RESULT_CANCELED.
       if (isover){
           overthis();
       }else{
           finish();
       }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Marks the reward as earned before the close callback, which reads this flag. Sticker and
        // brush sticker screens learn of the unlock through updateView().
        isover=true;
      AppHelper.getInstance().log("[AD Rewarded] Load Done");
        if (adListener!=null){
            adListener.updateView();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        LogUtil.logWithTag("RewardedActivity","onRewardedVideoAdLeftApplication: ");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        // 激励广告加载失败时改用插屏广告
        if (googleInsertAdView != null) {
            googleInsertAdView.destroy();
        }
        // Reached when the rewarded ad fails and after each failed retry. A new fallback ad is
        // built with the interstitial ID chosen in onCreate; the previous one is destroyed first.
        googleInsertAdView=AdFactory.createAd(this,Apkid,InterstitialAdid);

        googleInsertAdView.setAdListener(new EmptyAdListener() {
            @Override
            public void onLoaded() {
                if( adListener!=null){
                    adListener.updateView();
                }
                LogUtil.log("加载成功");
            }

            @Override
            public void onError(int code) {
                LogUtil.log("加载失败");
                AppHelper.getInstance().log("[AD Rewarded] Load Error");
                AlertDialogAdError();
            }

            @Override
            public void onClosed() {
                LogUtil.log("加载成功，关闭广告");
                AlertDialogClose();
                overthis();

            }
        });
    }


    /**
     * Builds the loading dialog once and re-shows it on later calls. Its close button destroys any
     * fallback ad and finishes without setting a result.
     */
    public void AlertDialog() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(RewardedActivity.this, R.style.NoBackGroundDialog);
            }
            View downView = LayoutInflater.from(RewardedActivity.this).inflate(R.layout.down_dialog,
                    null);

            View fl_close= downView.findViewById(R.id.fl_close);
            TextView downloading = (TextView) downView.findViewById(R.id.downloading);
            downloading.setTypeface(AppHelper.mainTypeface);
            // The loading text comes from AppHelper.secondaryContext rather than this activity's
            // resources.
            downloading.setText(AppHelper.secondaryContext.getResources().getString(R.string.loading));

            fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.getInstance().log("[AD Rewarded] Close");
                    if (dialog != null) {
                        dialog.dismiss();
                        if (googleInsertAdView!=null){
                            googleInsertAdView.destroy();
                        }
                        finish();
                    }
                }
            });



            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    AppHelper.getInstance().log("[AD Rewarded] Close");
                    // Back with a repeat count of 0 finishes the activity; returning true consumes
                    // the key so the dialog itself does not react.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                       finish();
                        return true;
                    }
                    return false;
                }
            });

            // Not cancelable, so the dialog closes only through the close button or the key
            // listener above.
            builder.setCancelable(false);

            dialog = builder.create();
            dialog.show();

            // The custom layout is set after show(), so it replaces the content AlertDialog puts
            // in its window.
            dialog.getWindow().setContentView(downView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses the loading dialog unless the activity is already destroyed or finishing.
     * isDestroyed() exists only from API 17, so older versions check nothing. Exceptions from the
     * dismissal are caught and printed.
     */
    private void AlertDialogClose() {
        if (dialog != null) {
            try {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                }
                if (drawable != null) {
                    drawable.stop();
                    drawable = null;
                }
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies the caller screen, then shows the "no ad" notice. Closing it by button or back goes
     * through overthis, so this case also ends with the mode's result. Each call builds a new
     * dialog and stores it in ad_dialog.
     */
    public void AlertDialogAd() {
        if (adListener != null) {
            LogUtil.log("alert");
            adListener.updateView();
        }
        AppHelper.getInstance().log("[AD Rewarded] No Ad");
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(RewardedActivity.this, R.style.NoBackGroundDialog);
            }
            LayoutInflater inflater = LayoutInflater.from(RewardedActivity.this);
            View download = inflater.inflate(R.layout.no_ad, null);

            View fl_close = download.findViewById(R.id.fl_close);
            TextView text1 = (TextView) download.findViewById(R.id.text1);
            TextView text2=(TextView)download.findViewById(R.id.text2);
            TextView use= (TextView)download.findViewById(R.id.use);

            text1.setTypeface(AppHelper.mainTypeface);
            text2.setTypeface(AppHelper.mainTypeface);
            use.setTypeface(AppHelper.mainTypeface);

            text1.setText(AppHelper.secondaryContext.getResources().getString(R.string.forgoogleok));
            text2.setText(AppHelper.secondaryContext.getResources().getString(R.string.ad_noad));
            use.setText(AppHelper.secondaryContext.getResources().getString(R.string.use));
             fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.log("本地无广告-返回监听");
                    overthis();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    // Reacts only to the key-up of Back, so one press runs overthis once.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        LogUtil.log("本次无广告-返回监听");
                        overthis();
                        return true;
                    } else {
                        return false;

                    }
                }
            });
            builder.setCancelable(false);

             ad_dialog = builder.create();
            ad_dialog.show();

            ad_dialog.getWindow().setContentView(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored retry dialog if it exists, or builds it once. Retry reloads the rewarded
     * ad; close or Back finishes with no result set.
     */
    public void AlertDialogAdError() {
        if (ad_dialog_error!=null){
            ad_dialog_error.show();
            return;
        }
        AppHelper.getInstance().log("[AD Rewarded] No Ad");
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(RewardedActivity.this, R.style.NoBackGroundDialog);
            }
            LayoutInflater inflater = LayoutInflater.from(RewardedActivity.this);
            View download = inflater.inflate(R.layout.error_ad, null);

            View fl_close = download.findViewById(R.id.fl_close);
            TextView text1 = (TextView) download.findViewById(R.id.text1);
            TextView text2=(TextView)download.findViewById(R.id.text2);
            TextView use= (TextView)download.findViewById(R.id.use);

            text1.setTypeface(AppHelper.mainTypeface);
            text2.setTypeface(AppHelper.mainTypeface);
            use.setTypeface(AppHelper.mainTypeface);

            text1.setText(AppHelper.secondaryContext.getString(R.string.ad_load_error_title));
            text2.setText(AppHelper.secondaryContext.getString(R.string.ad_load_error_content));
            use.setText(AppHelper.secondaryContext.getString(R.string.ad_load_error_retry));
            download.findViewById(R.id.rl_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.log("点击加载广告");
                    loadRewardedVideoAd();
                    // Only dismissed, not cleared, so a later failure can re-show the same dialog.
                    ad_dialog_error.dismiss();
                }
            });
            fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        return true;
                    } else {
                        return false;

                    }
                }
            });
            builder.setCancelable(false);

            ad_dialog_error = builder.create();
            ad_dialog_error.show();

            ad_dialog_error.getWindow().setContentView(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showfiledad(){
        showGoogleAds();
    }

    /**
     * Sets the result for the current mode, then finishes with a fade. Background, theme and
     * pattern return RESULT_OK; shop and the case with no mode flag return 1002 with an empty
     * intent. Sticker and brush sticker set no result here; their screens are notified through
     * adListener instead.
     */
    private void overthis(){
        if (isbg){
           setResult(RESULT_OK);
        }else if (isSticker||isBrushSticker){

        }else if (isShop){
            Intent mintent=new Intent();
            setResult(1002,mintent);
        } else  if (isTheme){
            setResult(RESULT_OK);
        }else if (isPattern){
            setResult(RESULT_OK);
        }else {
            Intent mintent=new Intent();
            setResult(1002,mintent);
        }

        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Shows the interstitial if it is already loaded; otherwise it requests a load and calls
     * show() right away. It needs minterstitialAd from initGoogleAds.
     */
    private void showGoogleAds() {
        if (minterstitialAd.isLoaded()){
            minterstitialAd.show();
        }else{
            minterstitialAd.loadAd(new AdRequest.Builder().build());
            minterstitialAd.show();

        }
    }

}
