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

import app.debug.log.Logger;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.ColorUtils;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.base.BaseActivity;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import com.android.billingclient.api.Purchase;
import com.example.module_setting.bean.SettingBean;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import core.app.base.lib.rate.PromoView;
import app.purchase.BillingListener;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.purchase.SubscriptionManager;
import core.app.base.lib.tools.Packages;
import core.app.base.lib.tools.PathUtils;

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

public class SettingActivity extends BaseActivity {
    private TextView titleText;

    private com.example.module_setting.widget.ButtonGroupLayout overlay;
    private FrameLayout container;
    private RCRelativeLayout cardLayout;
    private PromoView panelView;
    private com.example.module_setting.adapter.SettingAdapter adapter;
    private List<SettingBean> items;
    private String sdCardPath;
    private boolean restartHome;
    public ImageView proBadge; // pro_badge
    public ImageView logoImage;
    public TextView proText;

    static PopupWindow feedbackPopup;
    View popupView;
    private TextView sendButton;
    private TextView cancelButton;
    private View popupSeparator;
    private static EditText feedbackInput;

    Handler mainHandler = new Handler();
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity.this.tickHandler.sendEmptyMessageDelayed(msg.what + 1, 100L);
        }
    };

    private final class BillingCallback extends BillingListener {
    }

    String productList = "";
    int connectState = -111;

    private BillingManager billingManager = null;

    private void startSizeActivity() {
        Intent intent = new Intent(this, SizeActivity.class);
        startActivity(intent);
    }

    private void startLanguageActivity() {
        Intent intent = new Intent(this, LanguageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_setting);

        restartHome = getIntent().getBooleanExtra("RestartHome",false);
        Logger.log("重启主页 " + restartHome);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if(NavBarUtils.hasNavigationBar(this)){
            ColorUtils.setStatusBarTransparent(this,true,true);
            findViewById(ResourceIds.top_bar).setPadding(0,ColorUtils.getStatusBarHeight(this),0,0);
        }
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
        BillingManager mgr = BillingManager.getInstance();

        mgr.setListener(this, new BillingCallback());
        billingManager = mgr.init(this);

        if (BillingManager.isSupported()) {

            Logger.log("检查购买情况");
            List<Purchase> list = billingManager.queryPurchases(this);
            List<Purchase> subscription =billingManager.querySubscriptions(this);
            SubscriptionManager.recordPurchases(subscription, this);
             PurchaseProducts.savePurchases(list, AppConfig.appContext);

            if (PurchaseProducts.hasNoAdsPurchase(list)) {
                PrefHelper.setBoolean(getBaseContext(), PrefHelper.PrefKey.ISBUY_AD, true);
                AppConfig.adBought = true;
            }
        }
    }

    private static final int RC_SIGN_IN = 3;

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            sendPurchaseInfo(account.W(), account.O(), account.K());
        } catch (ApiException e) {

            Logger.log("signInResult:failed code=" + e.a());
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

    private List<SettingBean> buildSettingItems() {
        List<SettingBean> items;
        if (!AppConfig.currentApp.equals(AppConfig.APP_FOTOCOLLAGE) && !AppConfig.currentApp.equals(AppConfig.APP_YOUCOLLAGE)
                && !AppConfig.currentApp.equals(AppConfig.APP_SQUAREQUICK)) {
            items = new ArrayList<>();

            items.add(new SettingBean(1, StringIds.size, DrawableIds.ic_size, false));
            items.add(new SettingBean(2, StringIds.rate, DrawableIds.ic_rate, false));
            items.add(new SettingBean(3, StringIds.feedback, DrawableIds.ic_feedback, false));
            items.add(new SettingBean(6, StringIds.check_google, DrawableIds.ic_check_google, false));

            items.add(new SettingBean(11, StringIds.google_play_help, DrawableIds.ic_google_play_help, false));
            items.add(new SettingBean(10, StringIds.privacy_policy, DrawableIds.ic_privacy_policy, false));

            items.add(new SettingBean(7, StringIds.restore, DrawableIds.ic_restore, true));
        } else { // fotocollage, youcollage, squarequick
            items = new ArrayList<>();

            items.add(new SettingBean(1, StringIds.size, DrawableIds.ic_size, false));
            items.add(new SettingBean(8, StringIds.language, DrawableIds.ic_language, false));
            // save path for under android Q
            if (Build.VERSION.SDK_INT < 29) {
                items.add(new SettingBean(9, StringIds.save_path, sdCardPath, DrawableIds.ic_save_path, false));
            }

            items.add(new SettingBean(2, StringIds.rate, DrawableIds.ic_rate, false));
            items.add(new SettingBean(3, StringIds.feedback, DrawableIds.ic_feedback, false));
            items.add(new SettingBean(4, StringIds.instagram, DrawableIds.ic_instagram, false));
            items.add(new SettingBean(6, StringIds.check_google, DrawableIds.ic_check_google, false));

            items.add(new SettingBean(11, StringIds.google_play_help, DrawableIds.ic_google_play_help, false));
            items.add(new SettingBean(10, StringIds.privacy_policy, DrawableIds.ic_privacy_policy, false));

            items.add(new SettingBean(7, StringIds.restore, DrawableIds.ic_restore, true));
        }

        return items;
    }

    private void initPopup() {
        if (feedbackPopup == null) {
            popupView = LayoutInflater.from(this).inflate(LayoutIds.popup_feedback, null);
            popupSeparator = popupView.findViewById(ResourceIds.popup_separator);
            feedbackPopup = new PopupWindow(popupView);
            cancelButton = popupView.findViewById(ResourceIds.cancel_button);

            cancelButton.setTypeface(AppConfig.regularFont);

            sendButton = popupView.findViewById(ResourceIds.send_button);
            sendButton.setTypeface(AppConfig.regularFont);

            sendButton.getPaint().setFakeBoldText(true);
            cancelButton.getPaint().setFakeBoldText(true);


            feedbackInput = popupView.findViewById(ResourceIds.feedback_input);

            feedbackInput.setTypeface(AppConfig.regularFont);

            feedbackInput.setHintTextColor(getResources().getColor(ColorIds.input_hint));
            feedbackInput.setTextColor(getResources().getColor(ColorIds.input_text));


            feedbackPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            feedbackPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            feedbackPopup.setBackgroundDrawable(new ColorDrawable());
            feedbackPopup.setOutsideTouchable(false);
            feedbackPopup.setFocusable(true);
            feedbackPopup.setTouchable(true);


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingActivity.feedbackPopup.dismiss();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFeedbackEmail(SettingActivity.this);
                }
            });

            feedbackInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(feedbackInput.getText())) {
                        sendButton.setTextColor(SettingActivity.this.getResources().getColor(ColorIds.send_disabled));
                        sendButton.setEnabled(false);
                    } else {
                        sendButton.setTextColor(SettingActivity.this.getResources().getColor(ColorIds.send_enabled));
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
                    feedbackInput.setText("");
                }
            });
        }
    }

    private void initGoogleSignIn() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.r_2);
        builder.b();
        builder.c();
        signInClient = GoogleSignIn.getClient(this, builder.build());
    }

    private void startGoogleSignIn() {
        checkPurchases();
        if (BillingManager.isSupported()) {
            Intent signInIntent = signInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    GoogleSignInClient signInClient;

    public void setWindowAlpha(float v) {
        android.view.WindowManager.LayoutParams vLayoutParams = getWindow().getAttributes();
        vLayoutParams.alpha = v;
        getWindow().setAttributes(vLayoutParams);
    }

    private void initTitle() {

        proText = (TextView)findViewById(ResourceIds.pro_text);
        logoImage = (ImageView)findViewById(ResourceIds.logo_image);
        String appName = AppConfig.currentApp.equals(AppConfig.APP_YOUCOLLAGE) ? "YouCollage" :
                AppConfig.currentApp.equals(AppConfig.APP_SQUAREQUICK) ? "SquareQuick" : AppConfig.currentApp;
        proText.setText(appName + " Pro");
        proText.setTypeface(AppConfig.boldFont);

        logoImage.setImageResource(DrawableIds.ic_logo);
        if (SubscriptionManager.isAnyPurchased(this)) {
            proBadge.setVisibility(View.VISIBLE);

        } else {
            proBadge.setVisibility(View.GONE);
        }
    }

    private void openWebPage(String url, int titleId) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, this.getResources().getString(titleId));
        startActivity(intent);
    }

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
                        String msg = SettingActivity.this.getString(StringIds.no_app_found);

                        Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void sendFeedbackEmail(Activity activity) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            String type = "application/octet-stream";
            intent.setType(type);
            String[] mailto = {"support@mail.example"};
            String[] cc = new String[]{
            };
            intent.putExtra(Intent.EXTRA_EMAIL, mailto);
            intent.putExtra(Intent.EXTRA_CC, cc);

            if (AppConfig.currentApp.equals(AppConfig.APP_YOUCOLLAGE)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "YouCollage" + AppConfig.appVersionSuffix);
            } else if (AppConfig.currentApp.equals(AppConfig.APP_FOTOCOLLAGE)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "FotoCollage" + AppConfig.appVersionSuffix);
            } else if (AppConfig.currentApp.equals(AppConfig.APP_INSQUARE)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "InSquare" + AppConfig.appVersionSuffix);
            } else if (AppConfig.currentApp.equals(AppConfig.APP_PHOTOEDITOR)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to " + "PhotoEditor" + AppConfig.appVersionSuffix);
            }
            else if (AppConfig.currentApp.equals(AppConfig.APP_SQUAREQUICK)) {
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback to SquareQuickLite" + AppConfig.appVersionSuffix);
            }

            if (!TextUtils.isEmpty(feedbackInput.getText())) {
                intent.putExtra(Intent.EXTRA_TEXT, feedbackInput.getText().toString());
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "");
            }

            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/photocollage/.log/crash.log");
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent.createChooser(intent, "Choose Email Client");

            activity.startActivity(intent);
            if (feedbackPopup.isShowing()) {
                feedbackPopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPanel() {
        if (panelView == null) {
            panelView = new PromoView(this);
            panelView.setOnCloseClickListener(new PromoView.OnCloseClickListener() {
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
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (proBadge.getVisibility() == View.GONE) {
                    AppConfig.openPurchase(SettingActivity.this);
                }
            }
        });

        findViewById(ResourceIds.home_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starthomepage();
            }
        });
    }

    private void initRec() {
        final RecyclerView moreRecView = (RecyclerView) findViewById(ResourceIds.setting_list);

        String myPackageName = getPackageName();

        final String folder = PathUtils.getFolderName(myPackageName);


        if (Build.VERSION.SDK_INT < 29) {
            final String defaultPath = Environment.getExternalStorageDirectory().getPath() + "/" + folder;
            sdCardPath = (String) BoolPrefStore.getString(this, AppConfig.SAVE_PATH_KEY, AppConfig.SAVE_PATH_DEFAULT,
                    defaultPath);
        }
        items = buildSettingItems();

        adapter = new com.example.module_setting.adapter.SettingAdapter(this, items);
        moreRecView.setLayoutManager(new LinearLayoutManager(this));
        moreRecView.setItemAnimator(new DefaultItemAnimator());

        moreRecView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 1:
                        startSizeActivity();
                        AppConfig.getTracker().trackEvent("[Setting] click size");
                        break;

                    case 2:
                        showPanel();
                        AppConfig.getTracker().trackEvent("[Setting] click rate");
                        break;

                    case 3:
                        if (requestPermission()) {
                            Intent feedbackIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
                            startActivity(feedbackIntent);
                        }
                        break;

                    case 4:
                        AppConfig.getTracker().trackEvent("[Setting] click instagram");
                        String accountName;
                        if (AppConfig.currentApp.equals(AppConfig.APP_SQUAREQUICK))
                            accountName = "app_account_one";
                        else
                            accountName = "app_account_two";
                        openLink("http://instagram.com/_u/" + accountName, Packages.INSTAGRAM);
                        break;

                    case 5:
                        AppConfig.getTracker().trackEvent("[Setting] click facebook");
                        openLink("https://www.facebook.com/demo.page",
                                Packages.FACEBOOK);
                        break;

                    case 6:
                        AppConfig.getTracker().trackEvent("[Setting] click check_google");
                        startGoogleSignIn();

                        break;

                    case 8:
                        AppConfig.getTracker().trackEvent("[Setting] click language");
                        startLanguageActivity();
                        break;

                    case 9:
                        if (requestPermission()) {
                            AppConfig.getTracker().trackEvent("[Setting] click save_path");
                            Intent saveIntent = new Intent(SettingActivity.this, SavePathActvity.class);
                            SettingActivity.this.startActivity(saveIntent);
                        }
                        break;

                    case 10:
                        openWebPage("https://policy.example/privacypolicy.html", StringIds.privacy_policy);
                        break;
                    case 11:
                        openWebPage("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en", StringIds.google_play_help);
                        break;
                }
            }
        });
    }


    private void starthomepage() {
        if (AppConfig.currentApp.equals(AppConfig.APP_YOUCOLLAGE)) {
            AppConfig.launchApp(this, "xyz.youworkshop.collagemaker.CollageHomeActivity");
        } else if (AppConfig.currentApp.equals(AppConfig.APP_PHOTOEDITOR)) {
            AppConfig.launchApp(this, "piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
        } else if (AppConfig.currentApp.equals(AppConfig.APP_FOTOCOLLAGE)) {
            AppConfig.launchApp(this, "mobi.alriro.fotocollage.HomeActivity");
        } else if (AppConfig.currentApp.equals(AppConfig.APP_INSQUARE)) {
            AppConfig.launchApp(this, "mobi.alriro.quicksquarenew.InsquareActivity");
        }
        else if (AppConfig.currentApp.equals(AppConfig.APP_SQUAREQUICK)) {
            AppConfig.launchApp(this, "nocrop.photoeditor.squarequick.LiteHomeActivity");
        }
        finish();

    }

    private void initView() {
        proBadge = (ImageView) findViewById(ResourceIds.pro_badge);
        proBadge.setImageResource(DrawableIds.ic_pro_badge);

        titleText = (TextView) findViewById(ResourceIds.title_text);
        titleText.setTypeface(AppConfig.boldFont);

        container = (FrameLayout) findViewById(ResourceIds.container);

        cardLayout = (RCRelativeLayout) findViewById(ResourceIds.card_layout);

        cardLayout.setTopRightRadius((int) (8f * AppConfig.density));
        cardLayout.setTopLeftRadius((int) (8f * AppConfig.density));

        cardLayout.setBottomLeftRadius((int) (8f * AppConfig.density));
        cardLayout.setBottomRightRadius((int) (8f * AppConfig.density));

        initTitle();

        if (SubscriptionManager.isAnyPurchased(this)) {
            // When use subscription
            if (AppConfig.currentApp.equals(AppConfig.APP_FOTOCOLLAGE)) {
                cardLayout.setClickable(true);
            } else {
                cardLayout.setClickable(false);
            }
        }

        initPopup();
    }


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

    private void removeOverlay() {

        if (overlay != null) {
            Animation hideAnimation = AnimationUtils.loadAnimation(this, AnimIds.overlay_out);

            container.clearAnimation();
            container.setAnimation(hideAnimation);

            container.removeView(overlay);
            overlay = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackPopup != null) {
            feedbackPopup = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            if (Build.VERSION.SDK_INT < 29) {
                String myPackageName = getPackageName();

                final String folder = PathUtils.getFolderName(myPackageName);

                final String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder;
                String savePath = (String) BoolPrefStore.getString(this, AppConfig.SAVE_PATH_KEY, AppConfig.SAVE_PATH_DEFAULT,
                        defaultPath);
                items.get(2).setItemName(savePath);
                adapter.notifyDataSetChanged();
            }
        }


        titleText.setText(StringIds.settings);

        if (SubscriptionManager.isAnyPurchased(this)) {
            // When use subscription
            if (AppConfig.currentApp.equals(AppConfig.APP_FOTOCOLLAGE)) {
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


    private void sendPurchaseInfo(String id, String email, String displayName) {
        final String uuid = FirebaseInstanceId.getInstance().q();

        StringBuilder sb = new StringBuilder();
        sb.append("http://203.0.113.10:8080/app/PurchaseInfo");
        sb.append("?ID=").append(encodeParam(id));
        sb.append("&EMAIL=").append(encodeParam(email));
        sb.append("&DisplayName=").append(encodeParam(displayName));

        sb.append("&Productlist=").append(productList);
        sb.append("&IsADShow=");

        if(!AppConfig.adBought)
            sb.append(-1);
        else
            sb.append(1);

        sb.append("&HasConnect=").append(connectState);
        sb.append("&UUID=").append(uuid);

        final String url = sb.toString();
        Logger.log(url);

        sb.setLength(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL httpUrl = new URL(url);
                    connection = (HttpURLConnection) httpUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    Logger.log(response.toString());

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
