/*
 * Shows a holiday-discount purchase screen offering a yearly subscription and a one-time purchase.
 * onCreate builds the benefit list and calls initViews, setClickListeners and initBilling in that
 * order. In FotoCollage, initViews also starts a one-second Timer; its thread writes countdownText
 * and posts message 1 to the main-thread handler, which splits the text across the digit views.
 * Purchase buttons call BillingManager, and a successful result comes back through
 * PurchaseCallback, which shows the success dialog. Each onResume takes a background URL from
 * stored remote config, resolves it through ResourceManager, loads it with Glide, and records
 * whether the load succeeded in OnlineCacheDatabase.
 */
package com.example.module_sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.download.ResourceManager;
import app.purchase.BillingListener;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.purchase.SubscriptionManager;
import app.service.OnlineCacheDatabase;
import app.service.RemoteConfigKeys;
import app.service.UriCallback;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.log.LogUtil;
import com.example.module_sub.adapter.ProBuyAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuyProHolidayActivity extends BaseCollageActivity {

    public ImageView bgImage;
    private TextView tv_scroll_details;
    private String imageUrl;
    private String altImageUrl;
    private String altCondition;
    private TextView holiday_title;
    private View ll_year;
    private View ll_onetime;
    private ImageView iv_1;
    private ImageView iv_2;
    private AlertDialog successDialog;
    private View time;
    private Timer timer;
    /**
     * Countdown target in epoch milliseconds, read from remote-config preferences with a default
     * of 0. A missing value makes the interval negative, so the first timer tick closes the
     * screen.
     */
    private long endTime;
    private TextView num1;
    private TextView num2;
    private TextView num3;
    private TextView num4;
    private TextView num5;
    private TextView num6;
    private TextView num7;
    private TextView num8;
    private TextView num9;
    private TextView num10;
    private TextView num11;
    public Activity activity;
    private View tip;
    private BillingManager billingHelper;
    /**
     * Written on the Timer thread by the TimerTask and read on the main thread in handleMessage.
     * Only the handler touches the views.
     */
    private String countdownText;
    /**
     * Message 1 copies the digit characters of "DD:HH:MM:SS" into the digit views. It skips
     * indexes 2, 5 and 8, which hold the colons, so num3, num6 and num9 are never updated here.
     * Message 2 is sent by formatCountdown once the end time has passed, and it closes the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    try {
                        num1.setText(countdownText.substring(0, 1));
                        num2.setText(countdownText.substring(1, 2));
                        num4.setText(countdownText.substring(3, 4));
                        num5.setText(countdownText.substring(4, 5));
                        num7.setText(countdownText.substring(6, 7));
                        num8.setText(countdownText.substring(7, 8));
                        num10.setText(countdownText.substring(9, 10));
                        // substring(10) takes everything from index 10 to the end, not just one
                        // character.
                        num11.setText(countdownText.substring(10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2: {
                    finish();
                    break;
                }
            }
        }
    };


    private AlertDialog tipDialog;


    private List<String> proItems;
    public ListView proListView;
    private ImageView proBgView;
    private ImageView proIconView;
    private TextView yearDetails;
    private TextView yearPrice;
    private TextView onetimePrice;
    private View yearSubButton;
    private TextView onetimeOriginalPrice;
    private View perpetualButton;
    private TextView yearOriginalPrice;
    private TextView monthPrice;
    private View monthSubButton;
    private TextView monthDetails;
    private View backButton;
    private ImageView iconView;





    /**
     * DecimalFormat("00") pads to at least two digits without truncating: 7 gives "07", 123 gives
     * "123", and -5 gives "-05".
     */
    public static String formatTwoDigits(long number) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("00");
        return df.format(number);
    }

    /**
     * Returns AppHelper.otherRequestCode as the result code with an empty Intent, so the caller
     * can tell that this screen ended after a purchase.
     */
    private void finishWithResult() {
        final Intent intent = new Intent();
        setResult(AppHelper.otherRequestCode, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        yearSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The yearly button only starts a purchase when a cached price tier exists and
                // Google Cloud resources are enabled. Otherwise it shows an error toast. The
                // product id depends on which app is running.
                if (TextUtils.isEmpty(SubscriptionManager.cachedTierKey) || !ResourceManager.useGoogleCloud) {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();

                } else {
                    AppHelper.getInstance().log("[Sub] click Year_Sub");
                    if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
                        billingHelper.purchase(activity, "collagemaker_subscribe_festival_year");//正式年费
                    } else {
                        billingHelper.purchase(activity, "fotocollage_subscribe_oneyear");//正式年费
                    }
                }


            }
        });


        perpetualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The one-time purchase is gated on the festival one-time price having been
                // loaded, not on the subscription tier.
                if (TextUtils.isEmpty(PurchaseProducts.festivalOneTimePrice) || !ResourceManager.useGoogleCloud) {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();

                } else {
                    AppHelper.getInstance().log("[Sub] click Onetime");

                    if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
                        billingHelper.purchase(activity, PurchaseProducts.collagemaker_buy_onetime_1599);
                    } else {
                        billingHelper.purchase(activity, PurchaseProducts.fotocollage_festival_buy_onetime);
                    }

                }
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        yearSubButton = findViewById(R.id.sub_year);
        monthSubButton = findViewById(R.id.sub_month);
        perpetualButton = findViewById(R.id.sub_perpetual);
        ViewEffectUtils.addClickEffect(backButton);
        ViewEffectUtils.addClickEffect(yearSubButton);
        ViewEffectUtils.addClickEffect(monthSubButton);
        ViewEffectUtils.addClickEffect(perpetualButton);
        iconView = (ImageView) findViewById(R.id.icon_iv);
        tip=findViewById(R.id.tip);
        holiday_title = (TextView) findViewById(R.id.holiday_title);
        holiday_title.setTypeface(AppHelper.bodyTypeface);

        yearDetails = (TextView) findViewById(R.id.year_details);
        yearPrice = (TextView) findViewById(R.id.year_after_discount);
        yearOriginalPrice = (TextView) findViewById(R.id.year_before_discount);
        yearDetails.setTypeface(AppHelper.titleTypeface);
        yearPrice.setTypeface(AppHelper.titleTypeface);
        yearOriginalPrice.setTypeface(AppHelper.titleTypeface);
        // Strikes through the pre-discount price so it reads as the crossed-out original next to
        // the discounted price.
        yearOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        yearOriginalPrice.setText(SubscriptionManager.cachedKey);

        onetimePrice = (TextView) findViewById(R.id.onebuy_after_discount);
        onetimeOriginalPrice = (TextView) findViewById(R.id.onebuy_before_discount);
        onetimePrice.setTypeface(AppHelper.titleTypeface);
        onetimeOriginalPrice.setTypeface(AppHelper.titleTypeface);
        onetimeOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        onetimeOriginalPrice.setText(PurchaseProducts.oneTimePrice);
        monthDetails=(TextView)findViewById(R.id.month_details);
        monthDetails.setTypeface(AppHelper.mainTypeface);
        monthPrice=(TextView)findViewById(R.id.month_price);
        monthPrice.setTypeface(AppHelper.titleTypeface);
        tv_scroll_details=(TextView)findViewById(R.id.tv_scroll_details);
        tv_scroll_details.setTypeface(AppHelper.mainTypeface);
        ll_year = findViewById(R.id.ll_year);
        ll_onetime = findViewById(R.id.ll_onetime);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        // initPriceViews must run after ll_year, ll_onetime, iv_1, iv_2, yearPrice and
        // onetimePrice are looked up, because it hides or fills those views.
        initNumberViews();
        initPriceViews();
        proBgView = (ImageView) findViewById(R.id.pro_good_bg);
        proIconView = (ImageView) findViewById(R.id.pro_good_icon);
        Animation operatingAnim = AnimationUtils.loadAnimation(AppHelper.appContext, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        iconView.startAnimation(operatingAnim);

        // The span colors the last three characters, which is "Pro" in both forms of the title.
        String title;
        //根据应用来更换
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            title = "YouCollage Pro";
        } else {
            title = AppHelper.currentAppName + " Pro";
        }
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FDCC4B")), title.length() - 3, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bgImage = (ImageView) findViewById(R.id.buy_pro_bg_image);

        // Only FotoCollage runs the countdown timer. The TimerTask runs on a background thread, so
        // it only computes text and posts message 1 rather than touching views.
        endTime = (long) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProEndKey, 0L);
        if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    long endTime = BuyProHolidayActivity.this.endTime;
                    long startTime = System.currentTimeMillis();
                    countdownText = formatCountdown(endTime, startTime);
                    handler.sendEmptyMessage(1);

                }
            };
            timer = new Timer();
            // First run has no delay, then it repeats every 1000 ms until onDestroy cancels the
            // timer.
            timer.schedule(task, 0, 1000);
        }
         // The countdown container is looked up here and hidden in onResume for CollageMaker.
         time = findViewById(R.id.time);

        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProTipDialog();
            }
        });

        // The discount badge drawable is chosen by app name.
        ImageView imageView = (ImageView) findViewById(R.id.icon_iv_num);
        if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
            imageView.setImageResource(R.drawable.holiday_year_icon_off20);
        } else {
            imageView.setImageResource(R.drawable.holiday_year_icon_off25);
        }
    }

    /**
     * Returns the localized father's day title only when the stored holiday name contains that
     * phrase. Any other key, including the empty default, yields "", which leaves the title blank.
     */
    private String getHolidayTitle(String key) {
        String title = "";
        if (key.contains("Happy father's day")) {
            title = getResources().getString(R.string.holiday_father);
        }
        return title;
    }


    private void initNumberViews() {
        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);
        num4 = (TextView) findViewById(R.id.num4);
        num5 = (TextView) findViewById(R.id.num5);
        num6 = (TextView) findViewById(R.id.num6);
        num7 = (TextView) findViewById(R.id.num7);
        num8 = (TextView) findViewById(R.id.num8);
        num9 = (TextView) findViewById(R.id.num9);
        num10 = (TextView) findViewById(R.id.num10);
        num11 = (TextView) findViewById(R.id.num11);
        num1.setTypeface(AppHelper.titleTypeface);
        num2.setTypeface(AppHelper.titleTypeface);
        num3.setTypeface(AppHelper.titleTypeface);
        num4.setTypeface(AppHelper.titleTypeface);
        num5.setTypeface(AppHelper.titleTypeface);
        num6.setTypeface(AppHelper.titleTypeface);
        num7.setTypeface(AppHelper.titleTypeface);
        num8.setTypeface(AppHelper.titleTypeface);
        num9.setTypeface(AppHelper.titleTypeface);
        num10.setTypeface(AppHelper.titleTypeface);
        num11.setTypeface(AppHelper.titleTypeface);
    }



    /**
     * The 43-unit size is scaled by density truncated to an int. For example, density 2.75 becomes
     * 2, giving an 86×86 pixel override.
     */
    private void loadProImages() {
        int density = (int) AppHelper.density;
        Glide.with(this).load(R.drawable.pro_good_bg).override(density * 43, density * 43).into(proBgView);
        Glide.with(this).load(R.drawable.pro_good_icon).override(density * 43, density * 43).into(proIconView);
    }

    /**
     * The literal "21.99" in the one-time string resource is replaced with the current festival
     * price. When a price is missing or Google Cloud is off, that offer row is hidden and a
     * loading animation is shown in its place.
     */
    private void initPriceViews() {
        String yearTip = getResources().getString(R.string.sub_year_holiday);
        String onetimeTip = getResources().getString(R.string.sub_onetime).replace("21.99", PurchaseProducts.festivalOneTimePrice);
        if (TextUtils.isEmpty(SubscriptionManager.cachedTierKey) || !ResourceManager.useGoogleCloud) {
            ll_year.setVisibility(View.GONE);
            iv_1.setVisibility(View.VISIBLE);
            AppHelper.animateImageIn(iv_1, iv_1, R.drawable.pro_loading);
        }
        if (TextUtils.isEmpty(PurchaseProducts.festivalOneTimePrice) || !ResourceManager.useGoogleCloud) {
            ll_onetime.setVisibility(View.GONE);
            iv_2.setVisibility(View.VISIBLE);
            AppHelper.animateImageIn(iv_2, iv_2, R.drawable.pro_loading_black);
        }
        // Renders as "<tier> / <localized yearly text>". The tier text comes from
        // SubscriptionManager.cachedTierKey.
        yearPrice.setText(SubscriptionManager.cachedTierKey +" / "+yearTip);
        onetimePrice.setText(onetimeTip);

    }

    private void initBilling() {
        // Registers PurchaseCallback before connecting. The returned manager is kept for the
        // purchase buttons set up in setClickListeners.
        billingHelper = BillingManager.getInstance().setBillingListener(this, new PurchaseCallback()).connect(this);
    }


    /**
     * Only a successful result has an effect: it reveals the animation background, shows floating
     * stickers and the success dialog, then records the purchase through SubscriptionManager.
     * Failed results are ignored, and the method returns false in both cases.
     */
    private final class PurchaseCallback extends BillingListener {

        @Override
        public boolean onPurchaseResult(Purchase info, boolean success) {

            if (success) {
                AppHelper.getInstance().log("[Sub] PurchaseSuccess");

                findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
                AppHelper.showFloatingStickers(BuyProHolidayActivity.this);
                showSuccessDialog();
                LogUtil.log("PurchaseSuccess");
                SubscriptionManager.recordPurchase(info, activity);
                AppHelper.getInstance().log("Sub Purchase Success");



            }
            return false;
        }
    }


    /**
     * Skips dismissal on API 17+ once the activity is destroyed or finishing, and swallows other
     * exceptions. The close button calls finishWithResult first, so on those versions the dismiss
     * is skipped there. The back key dismisses first and then finishes.
     */
    private void dismissSuccessDialog() {
        if (successDialog != null) try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (isDestroyed() || isFinishing()))
                return;

            successDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the remaining interval into days, hours, minutes and seconds using modular
     * arithmetic. For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving
     * "01:01:01:01". When the interval is zero or less, it asks the handler to finish the activity
     * but still returns the formatted text.
     */
    public String formatCountdown(long endTime, long startTime) {
        long interval = endTime - startTime;
        long days = interval / (24 * 60 * 60 * 1000);
        long hours = interval % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long minutes = interval % (60 * 60 * 1000) / (60 * 1000);
        long seconds = interval % (60 * 1000) / 1000;
        String hour;
        if (interval <= 0) {
            handler.sendEmptyMessage(2);
        }
        if (days > 0) {
            hour = formatTwoDigits(hours);
        } else {
            hour = formatTwoDigits(hours);
        }
        String result = formatTwoDigits(days) + ":" + hour + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds);
        return result;
    }


    public void closeActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * The dialog is not cancelable, so only the close button or the key listener's back handling
     * closes it. Both also finish the activity with a result. The custom view is set after show(),
     * because AlertDialog installs its own content when it is first shown. Dim amount 0 leaves the
     * screen behind it undarkened.
     */
    public void showSuccessDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(BuyProHolidayActivity.this, R.style.NoBackGroundDialog);
            }
            View successDialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            View closeBtn = successDialogView.findViewById(R.id.fl_close);
            TextView tv_text = (TextView) successDialogView.findViewById(R.id.tv_success);
            tv_text.setTypeface(AppHelper.titleTypeface);
            String strDialog = getResources().getString(R.string.forgooglebuyok);

            // Every "!" gets two blank lines after it, splitting the message into paragraphs.
            if (strDialog.contains("!")) {
                strDialog = strDialog.replace("!", "!\r\n\r\n");
            }
            tv_text.setText(strDialog);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The successDialog null check guards the case where the click arrives before
                    // create() has assigned the field.
                    if (successDialog != null) {
                        finishWithResult();
                        dismissSuccessDialog();
                    }
                }
            });


            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        dismissSuccessDialog();
                        finishWithResult();

                        // Returning false would normally allow default back handling, but
                        // setCancelable(false) stops that from closing the dialog.
                        return false;
                    } else {
                        return false;
                    }
                }
            });


            builder.setCancelable(false);
            successDialog = builder.create();
            successDialog.getWindow().setDimAmount(0.0f);
            successDialog.show();
            successDialog.getWindow().setContentView(successDialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Lists the proItems benefits built in onCreate in a dialog pinned to the top of the screen.
     * The y offset is 50 scaled by density, so density 3 gives 150 px below the top.
     */
    public void showProTipDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(BuyProHolidayActivity.this, R.style.NoBackGroundDialog);
            }
            View proTipDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pro_tip, null);
            TextView textViewTitle = (TextView) proTipDialogView.findViewById(R.id.title);
            textViewTitle.setTypeface(AppHelper.bodyTypeface);

            textViewTitle.setText(AppHelper.currentAppName);

            proListView = (ListView) proTipDialogView.findViewById(R.id.buy_pro_list);


            ProBuyAdapter proBuyAdapter = new ProBuyAdapter(proItems, this);
            proListView.setAdapter(proBuyAdapter);

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        // Back dismisses only the tip dialog, leaving the purchase screen open.
                        tipDialog.dismiss();
                        return false;
                    } else {
                        return false;
                    }
                }
            });
            tipDialog = builder.create();
            final Window tipWindow = tipDialog.getWindow();
            WindowManager.LayoutParams lp = tipWindow.getAttributes();
            lp.x = 0;
            lp.y = (int) (50 * AppHelper.density);
            tipWindow.setAttributes(lp);
            tipWindow.setGravity(Gravity.TOP);

            tipDialog.show();
            // The content view is set after show() for the same reason as in showSuccessDialog.
            tipDialog.getWindow().setContentView(proTipDialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * proItems is filled before any tip dialog can be opened. The holiday title is set last,
     * because holiday_title is only assigned inside initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_holiday_pro);
        activity = this;

        proItems = new ArrayList<>();
        proItems.add(getResources().getString(R.string.no_ads_everm));
        proItems.add(getResources().getString(R.string.pro_stickers));
        proItems.add(getResources().getString(R.string.pro_backgros));
        proItems.add(getResources().getString(R.string.yibai_frames));
        proItems.add(getResources().getString(R.string.styl_brushes));
        proItems.add(getResources().getString(R.string.new_stickers));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        final RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        boolean isHasNotch = NotchUtils.hasNotch(this);

        // On notched screens, the header is pushed down by the status bar height so it is not
        // hidden under the cutout.
        if (isHasNotch) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) rl_head.getLayoutParams();
            relativeParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rl_head.setLayoutParams(relativeParams);
        }

        AppHelper.getInstance().log("[Sub] Start");
        LogUtil.log("进来了吗？");
        initViews();
        setClickListeners();
        initBilling();
        String key = (String) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProName,  "");
        String title = getHolidayTitle(key);
        holiday_title.setText(title);
    }




    /**
     * Cancelling the timer stops further ticks from posting messages to the handler after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Consumes the back key and closes with a fade instead of the default transition. No result
     * code is set on this path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every resume, so the background URL is re-read and refetched each time. For
     * CollageMaker it also hides the countdown and the original one-time price. altImageUrl and
     * altCondition are only read for FotoCollage, so in other apps altCondition stays null and
     * imageUrl is used.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            imageUrl = (String) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.collagemakerHolidayProUrl,  "");
            time.setVisibility(View.GONE);
            onetimeOriginalPrice.setVisibility(View.GONE);
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
            imageUrl = (String) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProUrlKey,  "");
            altImageUrl= (String) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayProUrlSpecialKey,  "");
            altCondition= (String) BoolPrefStore.get(AppHelper.appContext, "remote_config", RemoteConfigKeys.holidayCountrySpecial,  "");

        }
        ResourceManager resourceManager = ResourceManager.init(this)
                .setUrlListener(new UriCallback() {
                    @Override
                    public void onUriReady(String url) {
                        // Glide.with on a destroyed activity throws, so late callbacks are
                        // dropped.
                        if (AppHelper.isActivityFinished(BuyProHolidayActivity.this)) {
                            return;
                        }


                        LogUtil.log("url " + url);
                        LogUtil.log("url " +AppHelper.defaultThemeName);
                        Glide.with(BuyProHolidayActivity.this)
                                .load(url)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // The cache key chosen here must match the one passed to
                                        // fetchUrl below. On failure, that entry is removed so a
                                        // failing URL is not reused next time. Returning false
                                        // lets Glide continue its normal failure handling.
                                        if (!TextUtils.isEmpty(altCondition)&& altCondition.contains(AppHelper.defaultThemeName)) {
                                            OnlineCacheDatabase.getInstance()
                                                    .deleteByPath(altImageUrl);
                                        }else {
                                            OnlineCacheDatabase.getInstance()
                                                    .deleteByPath(imageUrl);
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // On success, the resolved URL is stored under the same
                                        // key. Returning false lets Glide set the drawable into
                                        // bgImage.
                                        if (!TextUtils.isEmpty(altCondition)&& altCondition.contains(AppHelper.defaultThemeName)) {
                                            OnlineCacheDatabase.getInstance()
                                                    .saveValue(altImageUrl, url);
                                        }else {
                                            OnlineCacheDatabase.getInstance()
                                                    .saveValue(imageUrl, url);
                                        }
                                        return false;
                                    }
                                })
                                .into(bgImage);
                    }
                });

        // altImageUrl is used only when a non-empty altCondition contains defaultThemeName. In
        // every other case, including a null or empty condition, imageUrl is fetched.
        if (!TextUtils.isEmpty(altCondition)) {
            if (altCondition.contains(AppHelper.defaultThemeName)) {
                resourceManager.fetchUrl(altImageUrl);
            } else {
                resourceManager.fetchUrl(imageUrl);
            }
        }else {
            resourceManager.fetchUrl(imageUrl);
        }



    }

    /**
     * Reloads the two small pro images each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadProImages();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the same success visuals as a completed purchase, without going through billing or
     * recording a purchase.
     */
    public void open(View view) {
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        AppHelper.showFloatingStickers(this);
        showSuccessDialog();

    }
}
