/*
 * Shows a paywall screen with a yearly subscription and a one-time purchase. Each offer shows its
 * store price from SubscriptionManager.cachedKey or PurchaseProducts.oneTimePrice; when that price
 * is empty or ResourceDownloader.useFirebase is false, the offer is hidden behind a loading image.
 * onCreate runs initView (which calls updatePrices), then initButton, then initBilling. A
 * successful purchase reaches PurchaseCallback, which shows a success dialog and records the
 * purchase. Closing that dialog returns AppHelper.otherRequestCode to the caller, while the back
 * button or back key just finishes.
 */
package nocrop.photoeditor.squarequick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewEffectUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.view.scrollview.MoveScrollView;

import app.service.RemoteConfigKeys;
import app.collage.download.ResourceDownloader;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.purchase.BillingListener;
import app.purchase.SubscriptionManager;

import com.android.billingclient.api.Purchase;

import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BuyProLiteActivity extends BaseCollageActivity {
    /**
     * Set to this in onCreate and passed to billing calls and Toasts from inside anonymous
     * listeners.
     */
    public Activity activity;
    /**
     * Set to true by either purchase button and by any scroll of the scroll view; nothing in this
     * class resets it to false.
     */
    public boolean clicked;

    private TextView holidayTitle;
    private TextView scrollDetails;
    private TextView monthDetails;
    private TextView monthPrice;
    private TextView yearDetails;
    private TextView yearAfterDiscount;
    private TextView onetimeAfterDiscount;

    private View backButton;
    private View yearButton;
    private View monthButton;
    private View onetimeButton;
    private View timeView;
    private View yearLayout;
    private View onetimeLayout;

    private ImageView iconImage;

    private ImageView yearLoadingImage;
    private ImageView onetimeLoadingImage;
    private AlertDialog successDialog;
    /**
     * Cancelled and cleared in onDestroy when non-null.
     */
    private Timer timer;
    /**
     * Filled in onCreate with six feature strings from resources.
     */
    private List<String> featureList;
    /**
     * Assigned in initBilling from BillingManager.connect; the purchase buttons call it only on
     * click, after onCreate has finished.
     */
    private BillingManager billingManager;

    /**
     * Needs initView to have found the buttons first, or setOnClickListener would hit null fields.
     */
    private void initButton() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // Uses the same check as updatePrices, so a tap on an offer that is not ready
                // shows the error toast instead of starting billing.
                if (!TextUtils.isEmpty(SubscriptionManager.cachedKey) && ResourceDownloader.useFirebase) {
                    billingManager.purchase(activity, "squarequick_subscribe_year");
                } else {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                }

                // The popup preference is written as true whether the purchase started or the
                // toast was shown.
                BoolPrefStore.put(BuyProLiteActivity.this, "popup", "popup", true);
            }
        });

        onetimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // Gated on the one-time price string in the same way the yearly button is gated on
                // the cached yearly price.
                if (!TextUtils.isEmpty(PurchaseProducts.oneTimePrice) && ResourceDownloader.useFirebase) {
                    AppHelper.getInstance().log("[Sub] click Onetime");
                    billingManager.purchase(activity, PurchaseProducts.squarequick_buy_onetime);
                } else {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                }

                BoolPrefStore.put(BuyProLiteActivity.this, "popup", "popup", true);
            }
        });
    }

    /**
     * Looks up and styles every view; it must finish its lookups before updatePrices, which writes
     * into the price views and layouts found here.
     */
    private void initView() {
        backButton = findViewById(R.id.back);
        yearButton = findViewById(R.id.sub_year);
        monthButton = findViewById(R.id.sub_month);
        onetimeButton = findViewById(R.id.sub_perpetual);

        ViewEffectUtils.addClickEffect(backButton);
        ViewEffectUtils.addClickEffect(yearButton);
        ViewEffectUtils.addClickEffect(monthButton);
        ViewEffectUtils.addClickEffect(onetimeButton);

        iconImage = (ImageView) findViewById(R.id.icon_iv);

        holidayTitle = (TextView) findViewById(R.id.holiday_title);
        holidayTitle.setTypeface(AppHelper.bodyTypeface);

        yearDetails = (TextView) findViewById(R.id.year_details);
        yearAfterDiscount = (TextView) findViewById(R.id.year_after_discount);
        yearDetails.setTypeface(AppHelper.titleTypeface);
        yearAfterDiscount.setTypeface(AppHelper.titleTypeface);
        onetimeAfterDiscount = (TextView) findViewById(R.id.onebuy_after_discount);
        onetimeAfterDiscount.setTypeface(AppHelper.titleTypeface);

        monthDetails = (TextView) findViewById(R.id.month_details);
        monthDetails.setTypeface(AppHelper.mainTypeface);

        monthPrice = (TextView) findViewById(R.id.month_price);
        monthPrice.setTypeface(AppHelper.titleTypeface);

        scrollDetails = (TextView) findViewById(R.id.tv_scroll_details);
        scrollDetails.setTypeface(AppHelper.mainTypeface);

        yearLayout = findViewById(R.id.ll_year);
        onetimeLayout = findViewById(R.id.ll_onetime);

        yearLoadingImage = (ImageView) findViewById(R.id.iv_1);
        onetimeLoadingImage = (ImageView) findViewById(R.id.iv_2);

        // Called only after both price text views, both layouts and both loading images have been
        // assigned above.
        updatePrices();

        ImageView proGoodBg = (ImageView) findViewById(R.id.pro_good_bg);
        ImageView proGoodIcon = (ImageView) findViewById(R.id.pro_good_icon);
        // Loaded with the application context and given a linear interpolator so the icon
        // animation runs at constant speed.
        Animation loadAnimation = AnimationUtils.loadAnimation(AppHelper.appContext, R.anim.img_animation);
        LinearInterpolator interpolator = new LinearInterpolator();
        loadAnimation.setInterpolator(interpolator);
        iconImage.startAnimation(loadAnimation);

        final String title;
        // Uses a fixed title for the collage-maker app name and otherwise appends " Pro" to the
        // current app name.
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            title = "YouCollage Pro";
        } else {
            title = AppHelper.currentAppName + " Pro";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        ForegroundColorSpan goldenPurple = new ForegroundColorSpan(Color.parseColor("#FDCC4B"));
        // Colours the last three characters, which is the "Pro" suffix: for "X Pro" (length 5) the
        // span covers indexes 2 to 5. The exclusive flags stop text inserted at either edge from
        // taking the colour.
        ssb.setSpan(goldenPurple, title.length() - 3, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ImageView buyProBgImage = (ImageView) findViewById(R.id.buy_pro_bg_image);

        timeView = findViewById(R.id.time);

        TextView featureText1 = (TextView) findViewById(R.id.text1);
        TextView featureText2 = (TextView) findViewById(R.id.text2);
        TextView featureText3 = (TextView) findViewById(R.id.text3);
        TextView featureText4 = (TextView) findViewById(R.id.text4);

        featureText1.setTypeface(AppHelper.bodyTypeface);
        featureText2.setTypeface(AppHelper.bodyTypeface);
        featureText3.setTypeface(AppHelper.bodyTypeface);
        featureText4.setTypeface(AppHelper.bodyTypeface);

        // The four visible feature rows show a fixed subset of features, separate from
        // featureList.
        featureText1.setText(getResources().getString(R.string.removead));
        featureText2.setText(getResources().getString(R.string.pro_stickers));
        featureText3.setText(getResources().getString(R.string.pro_backgros));
        featureText4.setText(getResources().getString(R.string.pro_filters));

        ((MoveScrollView) findViewById(R.id.scroll)).setOnScrollListener(new MoveScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Scrolling counts as user interaction, just like tapping a purchase button.
                clicked = true;
            }
        });
    }

    /**
     * Does nothing when no dialog was created. On API 17 and above it skips dismissing once the
     * activity is destroyed or finishing, and it catches any exception dismiss throws.
     */
    private void dismissDialog() {
        if (null != successDialog) {
            try {
                if (Build.VERSION.SDK_INT >= 17 && (isDestroyed() || isFinishing())) {
                    return;
                }
                successDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the dialog before finishing, so its window is closed while the activity is still
     * alive. It then sets the result and finishes with a fade.
     */
    private void finishWithResult() {
        dismissDialog();
        Intent intent = new Intent();
        // Returns AppHelper.otherRequestCode with an empty intent to the caller.
        setResult(AppHelper.otherRequestCode, intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_pro_lite);

        activity = this;

        featureList = new ArrayList<>();
        featureList.add(getResources().getString(R.string.no_ads_everm));
        featureList.add(getResources().getString(R.string.pro_stickers));
        featureList.add(getResources().getString(R.string.pro_backgros));
        featureList.add(getResources().getString(R.string.yibai_frames));
        featureList.add(getResources().getString(R.string.styl_brushes));
        featureList.add(getResources().getString(R.string.new_stickers));

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        // On notched screens, pushes the header down by the status bar height through its top
        // margin, so it is not drawn under the cutout.
        if (NotchUtils.hasNotch(this)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
            marginLayoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            headLayout.setLayoutParams(marginLayoutParams);
        }

        AppHelper.getInstance().log("[Sub] Start");

        // The views must exist before the listeners are attached, and the listeners only use
        // billingManager once initBilling has assigned it.
        initView();
        initButton();
        initBilling();

        String name = RemoteConfigKeys.holidayProName;
        // Reads the holiday product name from the remote_config preference store; a missing value
        // defaults to "", which produces an empty title.
        String product = (String) BoolPrefStore.get(AppHelper.appContext, "remote_config", name, "");
        String text = holidayTitleFor(product);
        holidayTitle.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled by closeActivity, so no result code is set on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on every start, not only on first creation.
        readStartupValue();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Builds the dialog with the NoBackGroundDialog style and inflates the success layout. Any
     * exception while building or showing it is printed and swallowed.
     */
    public void showSuccessDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(BuyProLiteActivity.this, R.style.NoBackGroundDialog);
            }
            View view = LayoutInflater.from(BuyProLiteActivity.this).inflate(R.layout.success_dialog, null);
            View closeButton = view.findViewById(R.id.fl_close);
            TextView textView = (TextView) view.findViewById(R.id.tv_success);
            textView.setTypeface(AppHelper.titleTypeface);
            String string = getResources().getString(R.string.forgooglebuyok);
            // Inserts a line break after every "!", so "Done!Enjoy" becomes "Done!\r\nEnjoy".
            if (string.contains("!"))
                string = string.replace("!", "!\r\n");
            textView.setText(string);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only finishes with a result once successDialog has been assigned by create
                    // below.
                    if (null != successDialog) {
                        finishWithResult();
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A repeat count of 0 reacts only to the first press of a held key. Returning
                    // false leaves the event unconsumed, but setCancelable(false) stops back from
                    // cancelling, so the dialog closes only through finishWithResult.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        LogUtil.log("event:" + event.getRepeatCount());
                        finishWithResult();
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            successDialog = builder.create();
            // A dim amount of 0 leaves the sticker animation behind the dialog undimmed.
            successDialog.getWindow().setDimAmount(0f);
            successDialog.show();
            // The custom view is installed on the window after show, replacing the builder's
            // default content.
            successDialog.getWindow().setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the public (View) signature used by android:onClick. It shows the same success
     * background, stickers and dialog as a purchase, but makes no billing call.
     */
    public void open(View view) {
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        AppHelper.showFloatingStickers(this);
        showSuccessDialog();
    }

    /**
     * Registers PurchaseCallback with this activity before connecting, so results reported after
     * the connection reach the listener. The manager returned by connect is kept for the purchase
     * buttons.
     */
    private void initBilling() {
        BillingManager manager = BillingManager.getInstance();
        manager.setBillingListener(this, new PurchaseCallback());
        this.billingManager = manager.connect(this);
    }

    /**
     * Matches by substring, so any product name containing the father's day phrase gets that
     * title; every other name, including "", returns "".
     */
    private String holidayTitleFor(String id) {
        String title = "";
        if (id.contains("Happy father's day")) {
            title = getResources().getString(R.string.holiday_father);
        }
        return title;
    }

    /**
     * Replaces the placeholder prices in the resource templates with the cached store prices. For
     * example, a yearly template "7.99 / year" with cachedKey "5,49 €" becomes "5,49 € / year". If
     * a template does not contain its placeholder, the text is left unchanged.
     */
    private void updatePrices() {
        String yearProductTxt = getResources().getString(R.string.sub_year);
        String onetimeProductTxt = getResources().getString(R.string.sub_onetime);

        String year = yearProductTxt.replace("7.99", SubscriptionManager.cachedKey);
        String onetime = onetimeProductTxt.replace("21.99", PurchaseProducts.oneTimePrice);

        yearAfterDiscount.setText(year);
        onetimeAfterDiscount.setText(onetime);

        // Hides the yearly offer and shows an animated loading image instead; nothing here shows
        // the layout again once the price arrives.
        if (TextUtils.isEmpty(SubscriptionManager.cachedKey) || !ResourceDownloader.useFirebase) {
            yearLayout.setVisibility(View.GONE);
            yearLoadingImage.setVisibility(View.VISIBLE);
            AppHelper.animateImageIn(yearLoadingImage, yearLoadingImage, R.drawable.pro_loading);
        }

        if (TextUtils.isEmpty(PurchaseProducts.oneTimePrice) || !ResourceDownloader.useFirebase) {
            onetimeLayout.setVisibility(View.GONE);
            onetimeLoadingImage.setVisibility(View.VISIBLE);
            AppHelper.animateImageIn(onetimeLoadingImage, onetimeLoadingImage, R.drawable.pro_loading_black);
        }
    }

    private void readStartupValue() {
        float batchSubscriptionTimer = AppHelper.defaultDuration;
    }

    /**
     * Billing results arrive here from the BillingManager listener registered in initBilling.
     */
    private final class PurchaseCallback extends BillingListener {
        @Override
        public boolean onPurchaseResult(Purchase p, boolean success) {
            // Failed results do nothing. On success, the UI shows the animation background,
            // floating stickers and dialog before SubscriptionManager.recordPurchase stores the
            // purchase.
            if (success) {
                AppHelper.getInstance().log("[Sub] PurchaseSuccess");

                findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
                AppHelper.showFloatingStickers(BuyProLiteActivity.this);
                showSuccessDialog();

                LogUtil.log("PurchaseSuccess");
                SubscriptionManager.recordPurchase(p, activity);
                AppHelper.getInstance().log("Sub Purchase Success");
            }
            return false;
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives Android's default
     * RESULT_CANCELED, unlike finishWithResult.
     */
    public void closeActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
