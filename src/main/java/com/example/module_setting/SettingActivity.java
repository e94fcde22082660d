/*
 * Shows the settings screen: a pro card, a list of setting items and a home button, with each list
 * click routed by item id to another screen, a web page, an external link, a rating panel or a
 * sign-in flow. onCreate builds the views in a fixed order (views and title, then buttons, then
 * the list, then a billing check, then the sign-in client), and onResume refreshes the pro state
 * and the save-path text each time the screen returns. Purchases are read through the shared
 * BillingManager singleton and stored in AppHelper flags and preferences. After sign-in, a report
 * of the account and ad state is sent as a GET request on a background thread. The feedback popup
 * and its input box are static, so they are shared across instances until onDestroy clears them.
 */
package com.example.module_setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.log.LogUtil;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import com.android.billingclient.api.Purchase;
import com.example.module_setting.model.SettingBean;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import midatix.github.com.base_libs.evaluation.EvaluationView;
import app.purchase.BillingListener;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.purchase.SubscriptionManager;
import mobi.alriro.squarequick.share.OtherAppPackages;
import core.app.base.lib.tools.PathUtils;

import nocrop.photoeditor.squarequick.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseCollageActivity {
    private TextView titleText;

    /**
     * Removed by removeOverlay and checked by the back key; nothing in this class assigns it.
     */
    private com.example.module_setting.widget.ButtonGroupLayout overlay;
    /**
     * Holds the rating panel added by showPanel and is cleared when that panel closes.
     */
    private FrameLayout container;
    private RCRelativeLayout cardLayout;
    private EvaluationView panelView;
    /**
     * Built once in initRec over the same list held in items, so editing an element of items and
     * calling notifyDataSetChanged updates the row shown.
     */
    private com.example.module_setting.adapter.SettingAdapter adapter;
    private List<SettingBean> items;
    /**
     * Set in initRec only below Android Q and passed as the save-path row's text.
     */
    private String sdCardPath;
    private boolean restartHome;
    /**
     * Visible only when SubscriptionManager reports a purchase. Its visibility also decides
     * whether tapping the card opens the buy screen.
     */
    public ImageView proBadge; // pro_badge
    public ImageView logoImage;
    public TextView proText;

    /**
     * Static, so a popup made by one instance is reused by the next until onDestroy sets it to
     * null and initPopup builds a new one.
     */
    static PopupWindow feedbackPopup;
    View popupView;
    private TextView sendButton;
    private TextView cancelButton;
    private View popupSeparator;
    /**
     * Static so the static sendFeedbackEmail can read the typed text without an instance.
     */
    private static EditText feedbackInput;

    /**
     * Created on the thread that builds the activity, normally the main thread, so posted toasts
     * run there.
     */
    Handler mainHandler = new Handler();
    /**
     * Each message it handles queues a new empty message with what plus one after 100 ms. Once one
     * message arrives it keeps ticking every 100 ms (what 0, then 1, then 2, and so on) until its
     * messages are removed.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity.this.tickHandler.sendEmptyMessageDelayed(msg.what + 1, 100L);
        }
    };

    private final class BillingCallback extends BillingListener {
    }

    /**
     * Sent as-is, without encoding, as the Productlist value in sendPurchaseInfo; it starts empty.
     */
    String productList = "";
    /**
     * Sent as the HasConnect value in sendPurchaseInfo; it starts at -111.
     */
    int connectState = -111;

    private BillingManager billingManager = null;

    private void startSizeActivity() {
        Intent intent = new Intent(this, SizeActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike startSizeActivity, this also finishes the settings screen, so returning from the
     * language screen does not come back here.
     */
    private void startLanguageActivity() {
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the RestartHome extra, which defaults to false when the intent lacks it.
        setContentView(R.layout.activity_setting);

        restartHome = getIntent().getBooleanExtra("RestartHome",false);
        LogUtil.log("重启主页 " + restartHome);
        // setNavigationBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // On notched screens the status bar becomes transparent, so the top bar is padded by the
        // status bar height to keep its content below the notch.
        if(NotchUtils.hasNotch(this)){
            StatusBarUtils.setTransparentStatusBar(this,true,true);
            findViewById(R.id.top_bar).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        // Order matters: initView finds cardLayout and proBadge before initButton attaches
        // listeners to them, and initRec needs the views for the list.
        initView();
        initButton();
        initRec();
        checkPurchases();
        initGoogleSignIn();
    }

    /**
     * 检查付费情况
     */
    private void checkPurchases() {
        // Registers a listener and connects the shared billing instance, then queries only if it
        // already reports ready; otherwise nothing is recorded on this call.
        BillingManager mgr = BillingManager.getInstance();

        mgr.setBillingListener(this, new BillingCallback());
        billingManager = mgr.connect(this);

        if (BillingManager.isReady()) {

            LogUtil.log("检查购买情况");
            List<Purchase> list = billingManager.queryPurchases(this);
            List<Purchase> subscription =billingManager.querySubscriptions(this);
            // Subscriptions go to SubscriptionManager, whose isAnyPurchased drives the pro badge,
            // while one-time purchases go to PurchaseProducts.
            SubscriptionManager.recordPurchases(subscription, this);
             PurchaseProducts.recordPurchases(list, AppHelper.appContext);

            // A no-ads purchase is saved both in preferences and in the in-memory
            // AppHelper.isBuyAd flag, which sendPurchaseInfo reads for IsADShow.
            if (PurchaseProducts.hasNoAdsPurchase(list)) {
                PrefUtils.putBoolean(getBaseContext(), PrefUtils.PrefKey.ISBUY_AD, true);
                AppHelper.isBuyAd = true;
            }
        }
    }

    /**
     * Request code for the sign-in intent, matched in onActivityResult to pick out its result.
     */
    private static final int RC_SIGN_IN = 3;

    /**
     * A failed sign-in still sends a report, with the literal string "null" for id, email and
     * name. encodeParam also turns a null value into "null", so the server sees the same text
     * either way.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            sendPurchaseInfo(account.getId(), account.getEmail(), account.getDisplayName());
        } catch (ApiException e) {

            LogUtil.log("signInResult:failed code=" + e.getStatusCode());
            sendPurchaseInfo("null", "null", "null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Builds the rows shown in the list. The first number of each SettingBean is the id that
     * onItemClick switches on, so new rows need a matching case there.
     */
    private List<SettingBean> buildSettingItems() {
        List<SettingBean> items;
        // Apps other than the three named in this check get seven rows, with no language,
        // save-path or social row.
        if (!AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage) && !AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)
                && !AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            items = new ArrayList<>();

            items.add(new SettingBean(1, R.string.size, R.drawable.ic_size, false));
            items.add(new SettingBean(2, R.string.rate, R.drawable.ic_rate, false));
            items.add(new SettingBean(3, R.string.feedback, R.drawable.ic_feedback, false));
            items.add(new SettingBean(6, R.string.check_google, R.drawable.ic_check_google, false));

            items.add(new SettingBean(11, R.string.google_play_help, R.drawable.ic_google_play_help, false));
            items.add(new SettingBean(10, R.string.privacy_policy, R.drawable.ic_privacy_policy, false));

            items.add(new SettingBean(7, R.string.restore, R.drawable.ic_restore, true));
        } else { // fotocollage, youcollage, squarequick
            items = new ArrayList<>();

            items.add(new SettingBean(1, R.string.size, R.drawable.ic_size, false));
            items.add(new SettingBean(8, R.string.language, R.drawable.ic_language, false));
            // save path for under android Q
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                items.add(new SettingBean(9, R.string.save_path, sdCardPath, R.drawable.ic_save_path, false));
            }

            items.add(new SettingBean(2, R.string.rate, R.drawable.ic_rate, false));
            items.add(new SettingBean(3, R.string.feedback, R.drawable.ic_feedback, false));
            items.add(new SettingBean(4, R.string.instagram, R.drawable.ic_instagram, false));
            items.add(new SettingBean(6, R.string.check_google, R.drawable.ic_check_google, false));

            items.add(new SettingBean(11, R.string.google_play_help, R.drawable.ic_google_play_help, false));
            items.add(new SettingBean(10, R.string.privacy_policy, R.drawable.ic_privacy_policy, false));

            items.add(new SettingBean(7, R.string.restore, R.drawable.ic_restore, true));
        }

        return items;
    }

    /**
     * Builds the popup only once while the static feedbackPopup is non-null. The listeners it
     * attaches refer to the activity that first built it.
     */
    private void initPopup() {
        if (feedbackPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_feedback, null);
            popupSeparator = popupView.findViewById(R.id.popup_separator);
            feedbackPopup = new PopupWindow(popupView);
            cancelButton = popupView.findViewById(R.id.cancel_button);

            cancelButton.setTypeface(AppHelper.mainTypeface);

            sendButton = popupView.findViewById(R.id.send_button);
            sendButton.setTypeface(AppHelper.mainTypeface);

            sendButton.getPaint().setFakeBoldText(true);
            cancelButton.getPaint().setFakeBoldText(true);


            feedbackInput = popupView.findViewById(R.id.feedback_input);

            feedbackInput.setTypeface(AppHelper.mainTypeface);

            feedbackInput.setHintTextColor(getResources().getColor(R.color.input_hint));
            feedbackInput.setTextColor(getResources().getColor(R.color.input_text));


            // The popup fills the window and, being focusable, takes key and touch input while
            // shown.
            feedbackPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            feedbackPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            feedbackPopup.setBackgroundDrawable(new ColorDrawable());
            feedbackPopup.setOutsideTouchable(false);
            feedbackPopup.setFocusable(true);
            feedbackPopup.setTouchable(true);


            // Cancel only dismisses; the dismiss listener below restores the window alpha and
            // clears the text.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingActivity.feedbackPopup.dismiss();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the static sender with this activity, which starts the mail chooser
                    // and closes the popup.
                    sendFeedbackEmail(SettingActivity.this);
                }
            });

            feedbackInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checks the whole field after each change: an empty field greys out and
                    // disables Send, and any text enables it.
                    if (TextUtils.isEmpty(feedbackInput.getText())) {
                        sendButton.setTextColor(SettingActivity.this.getResources().getColor(R.color.send_disabled));
                        sendButton.setEnabled(false);
                    } else {
                        sendButton.setTextColor(SettingActivity.this.getResources().getColor(R.color.send_enabled));
                        sendButton.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            feedbackPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SettingActivity.this.setWindowAlpha(1.0F);
                    // Clearing the text fires the watcher again, which leaves Send disabled for
                    // the next time the popup opens.
                    feedbackInput.setText("");
                }
            });
        }
    }

    /**
     * Asks for email and profile on top of the default sign-in, so handleSignInResult can read the
     * email and display name.
     */
    private void initGoogleSignIn() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        builder.requestProfile();
        signInClient = GoogleSignIn.getClient(this, builder.build());
    }

    /**
     * Runs a fresh billing check first. The sign-in screen opens only when billing reports ready,
     * so the click does nothing otherwise.
     */
    private void startGoogleSignIn() {
        checkPurchases();
        if (BillingManager.isReady()) {
            Intent signInIntent = signInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    GoogleSignInClient signInClient;

    /**
     * Changes the whole window's opacity from 0 (clear) to 1 (opaque); the popup's dismiss
     * listener resets it to 1.
     */
    public void setWindowAlpha(float alpha) {
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void initTitle() {

        proText = (TextView)findViewById(R.id.pro_text);
        logoImage = (ImageView)findViewById(R.id.logo_image);
        // Two app-name constants are mapped to display names; any other current app name is shown
        // unchanged before " Pro".
        String appName = AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker) ? "YouCollage" :
                AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick) ? "SquareQuick" : AppHelper.currentAppName;
        proText.setText(appName + " Pro");
        proText.setTypeface(AppHelper.titleTypeface);

        logoImage.setImageResource(R.drawable.ic_logo);
        // initView calls this only after proBadge has been found; otherwise this line would hit a
        // null field.
        if (SubscriptionManager.isAnyPurchased(this)) {
            proBadge.setVisibility(View.VISIBLE);

        } else {
            proBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the URL in this app's own WebViewActivity, passing the title text resolved from the
     * string resource.
     */
    private void openWebPage(String url, int titleId) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.webUrlKey, url);
        intent.putExtra(WebViewActivity.titleNameKey, this.getResources().getString(titleId));
        startActivity(intent);
    }

    /**
     * First tries to open the link in the given app package. If that throws, for example because
     * the app is missing, it retries with any app that can view the URL. If that also fails, it
     * shows a "no app found" toast on the main thread.
     */
    private void openLink(String url, String pkg) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(pkg);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);

            } catch (Exception e2) {

                e2.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = SettingActivity.this.getString(R.string.no_app_found);

                        Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Static so it can run with any activity. It reads the static feedbackInput, so the popup must
     * have been built first. Any exception, including a missing FileProvider setup, is caught and
     * printed, and then no chooser appears.
     */
    public static void sendFeedbackEmail(Activity activity) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            // The generic binary type lets the chooser offer any app that accepts a file share,
            // not only mail apps.
            String type = "application/octet-stream";
            intent.setType(type);
            String[] mailto = {"support@mail.example"};
            String[] cc = new String[]{
            };
            intent.putExtra(Intent.EXTRA_EMAIL, mailto);
            intent.putExtra(Intent.EXTRA_CC, cc);

            // The subject is the app's display name followed by AppHelper.currentFileName. When no
            // app name matches, no subject extra is set.
            if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "YouCollage" + AppHelper.currentFileName);
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "FotoCollage" + AppHelper.currentFileName);
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "InSquare" + AppHelper.currentFileName);
            } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "PhotoEditor" + AppHelper.currentFileName);
            }
            else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to SquareQuickLite" + AppHelper.currentFileName);
            }

            // An empty input still puts an empty body extra, so the extra is always present.
            if (!TextUtils.isEmpty(feedbackInput.getText())) {
                intent.putExtra(Intent.EXTRA_TEXT, feedbackInput.getText().toString());
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "");
            }

            // Attaches the crash log from external storage. FileProvider uses the package name as
            // its authority and throws if that provider or path is not declared.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage/.log/crash.log");
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent chooser = Intent.createChooser(intent, "Choose Email Client");

            activity.startActivity(chooser);
            // The popup closes only after the chooser has been started; an exception earlier
            // leaves it open.
            if (feedbackPopup.isShowing()) {
                feedbackPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the rating panel on first use and adds it to the container. Closing it, by its close
     * button or the back key, empties the container and clears panelView so the next call builds a
     * new one.
     */
    private void showPanel() {
        if (panelView == null) {
            panelView = new EvaluationView(this);
            panelView.setOnCloseClickListener(new EvaluationView.CloseListener() {
                @Override
                public void onClose() {
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                        panelView = null;
                    }
                }
            });
        }

        if (panelView != null) {
            container.addView(panelView);
        }
    }


    private void initButton() {
        // Tapping the card opens the buy screen only while the badge is hidden, meaning no
        // purchase is recorded.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (proBadge.getVisibility() == View.GONE) {
                    AppHelper.openBuyPro(SettingActivity.this);
                }
            }
        });

        findViewById(R.id.home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starthomepage();
            }
        });
    }

    /**
     * Below Android Q, reads the save folder from preferences before the rows are built, so the
     * save-path row shows it. The default is the external storage root plus a folder named from
     * the package name.
     */
    private void initRec() {
        final RecyclerView moreRecView = (RecyclerView) findViewById(R.id.setting_list);

        String myPackageName = getPackageName();

        final String folder = PathUtils.getFolderName(myPackageName);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final String defaultPath = Environment.getExternalStorageDirectory().getPath() + "/" + folder;
            sdCardPath = (String) BoolPrefStore.get(this, AppHelper.saveFolderName, AppHelper.savePathKey,
                    defaultPath);
        }
        items = buildSettingItems();

        adapter = new com.example.module_setting.adapter.SettingAdapter(this, items);
        moreRecView.setLayoutManager(new LinearLayoutManager(this));
        moreRecView.setItemAnimator(new DefaultItemAnimator());

        moreRecView.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int itemId) {
                // Ids match the first number given to each SettingBean in buildSettingItems.
                switch (itemId) {
                    case 1:
                        startSizeActivity();
                        AppHelper.getInstance().log("[Setting] click size");
                        break;

                    case 2:
                        showPanel();
                        AppHelper.getInstance().log("[Setting] click rate");
                        break;

                    case 3:
                        // The feedback and save-path screens open only when requestPermission
                        // returns true.
                        if (requestPermission()) {
                            Intent feedbackIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
                            startActivity(feedbackIntent);
                        }
                        break;

                    case 4:
                        AppHelper.getInstance().log("[Setting] click instagram");
                        String accountName;
                        // The account name is chosen by app and joined to the profile URL, which
                        // openLink tries in the app package named by OtherAppPackages first.
                        if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick))
                            accountName = "app_account_one";
                        else
                            accountName = "app_account_two";
                        openLink("http://instagram.com/_u/" + accountName, OtherAppPackages.instagramPackage);
                        break;

                    case 5:
                        AppHelper.getInstance().log("[Setting] click facebook");
                        openLink("https://www.facebook.com/demo.page",
                                OtherAppPackages.facebookPackage);
                        break;

                    case 6:
                        AppHelper.getInstance().log("[Setting] click check_google");
                        startGoogleSignIn();

                        break;

                    case 8:
                        AppHelper.getInstance().log("[Setting] click language");
                        startLanguageActivity();
                        break;

                    case 9:
                        if (requestPermission()) {
                            AppHelper.getInstance().log("[Setting] click save_path");
                            Intent saveIntent = new Intent(SettingActivity.this, SavePathActvity.class);
                            SettingActivity.this.startActivity(saveIntent);
                        }
                        break;

                    case 10:
                        openWebPage("https://policy.example/privacypolicy.html", R.string.privacy_policy);
                        break;
                    case 11:
                        openWebPage("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en", R.string.google_play_help);
                        break;
                }
            }
        });
    }


    /**
     * Starts the home activity by its class name for the current app. The screen always finishes,
     * even when no app name matches and nothing is started.
     */
    private void starthomepage() {
        if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
            AppHelper.startActivityByName(this, "xyz.youworkshop.collagemaker.CollageHomeActivity");
        } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
            AppHelper.startActivityByName(this, "piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
            AppHelper.startActivityByName(this, "mobi.alriro.fotocollage.HomeActivity");
        } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
            AppHelper.startActivityByName(this, "mobi.alriro.quicksquarenew.InsquareActivity");
        }
        else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
            AppHelper.startActivityByName(this, "nocrop.photoeditor.squarequick.LiteHomeActivity");
        }
        finish();

    }

    /**
     * Also fixes each card corner at 8 dp in pixels; for example a density of 2.75 gives (int)(8 ×
     * 2.75) = 22 px.
     */
    private void initView() {
        proBadge = (ImageView) findViewById(R.id.pro_badge);
        proBadge.setImageResource(R.drawable.ic_pro_badge);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTypeface(AppHelper.titleTypeface);

        container = (FrameLayout) findViewById(R.id.container);

        cardLayout = (RCRelativeLayout) findViewById(R.id.card_layout);

        cardLayout.setTopRightRadius((int) (8f * AppHelper.density));
        cardLayout.setTopLeftRadius((int) (8f * AppHelper.density));

        cardLayout.setBottomLeftRadius((int) (8f * AppHelper.density));
        cardLayout.setBottomRightRadius((int) (8f * AppHelper.density));

        initTitle();

        // With a purchase, the card stays clickable for only one app name and is made unclickable
        // for the others.
        if (SubscriptionManager.isAnyPurchased(this)) {
            // When use subscription
            if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
                cardLayout.setClickable(true);
            } else {
                cardLayout.setClickable(false);
            }
        }

        initPopup();
    }


    /**
     * The back key closes things in order: first the rating panel, then the overlay, and only then
     * leaves for the home screen. Returning false skips super for that key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelView != null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                    panelView = null;
                }
            } else if (overlay != null) {
                removeOverlay();
            } else {
                starthomepage();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the exit animation on the container and then removes the overlay view from it right
     * away.
     */
    private void removeOverlay() {

        if (overlay != null) {
            Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.overlay_out);

            container.clearAnimation();
            container.setAnimation(hideAnimation);

            container.removeView(overlay);
            overlay = null;
        }
    }

    /**
     * Clearing the static popup and input lets the next instance build them again, and keeps this
     * finished activity from being held through them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackPopup != null) {
            feedbackPopup = null;
        }
        feedbackInput = null;
    }

    @Override
    protected void onResume() {
        // The save-path text is read again here so a folder chosen in SavePathActvity shows on
        // return. It is written to index 2, the save-path row below Android Q for these three
        // apps.
        super.onResume();
        if (adapter != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)
                    || AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)
                    || AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick))) {
                String myPackageName = getPackageName();

                final String folder = PathUtils.getFolderName(myPackageName);

                // Uses getAbsolutePath where initRec uses getPath; both build the same default of
                // the storage root plus the folder name.
                final String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder;
                String savePath = (String) BoolPrefStore.get(this, AppHelper.saveFolderName, AppHelper.savePathKey,
                        defaultPath);
                items.get(2).setItemName(savePath);
            }
            // the size (and save path) hints are read again on return
            adapter.notifyDataSetChanged();
        }


        titleText.setText(R.string.settings);

        // Repeats the check from initView so a purchase made while away updates the badge and the
        // card's clickability.
        if (SubscriptionManager.isAnyPurchased(this)) {
            // When use subscription
            if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
                cardLayout.setClickable(true);
            } else {
                cardLayout.setClickable(false);
            }
            proBadge.setVisibility(View.VISIBLE);
        } else {
            proBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    // The purchase-info endpoint is a setting (this machine unless the property names another)
    public static final String PURCHASE_INFO_URL_PROPERTY = "squarequick.purchaseinfo.url";

    /**
     * Builds a GET URL from the property value, or from the built-in default when it is unset,
     * plus the account fields, the ad flag, the connect state and the Firebase instance id. The
     * request runs on a new thread because Android forbids network calls on the main thread. The
     * reply is only logged; errors are printed and the connection is always closed.
     */
    private void sendPurchaseInfo(String id, String email, String displayName) {
        final String uuid = FirebaseInstanceId.getInstance().getId();

        StringBuilder sb = new StringBuilder();
        sb.append(System.getProperty(PURCHASE_INFO_URL_PROPERTY, "http://127.0.0.1:8080/app/PurchaseInfo"));
        sb.append("?ID=").append(encodeParam(id));
        sb.append("&EMAIL=").append(encodeParam(email));
        sb.append("&DisplayName=").append(encodeParam(displayName));

        // productList and the instance id are appended without encoding, unlike the three account
        // fields above.
        sb.append("&Productlist=").append(productList);
        sb.append("&IsADShow=");

        // IsADShow is -1 when no no-ads purchase is known and 1 when AppHelper.isBuyAd is set.
        if(!AppHelper.isBuyAd)
            sb.append(-1);
        else
            sb.append(1);

        sb.append("&HasConnect=").append(connectState);
        sb.append("&UUID=").append(uuid);

        final String url = sb.toString();
        LogUtil.log(url);

        // The URL string has already been copied into url, so clearing the builder does not affect
        // the request.
        sb.setLength(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL httpUrl = new URL(url);
                    connection = (HttpURLConnection) httpUrl.openConnection();
                    connection.setRequestMethod("GET");
                    // Each of connect and read gives up after 5 seconds; the exception is then
                    // caught and printed.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    LogUtil.log(response.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        }).start();
    }

    // Percent-encodes a query value; null is sent as "null"
    private static String encodeParam(String value) {
        // URLEncoder uses form encoding: "A B" becomes "A+B" and "a@b" becomes "a%40b". UTF-8
        // support is required on every Java platform, so the fallback that returns the raw value
        // is not reached in practice.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
