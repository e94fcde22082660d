/*
 * A feedback screen where the user types a message and sends it by email through a chooser.
 * onCreate inflates the layout, then initViews looks up the views and sets their fonts, then
 * setListeners wires the text watcher and buttons; that order matters because the listeners use
 * the looked-up fields. Tapping send trims the text and passes it to the static sendFeedback,
 * which any activity can call. sendFeedback picks a subject and a crash log file name from
 * AppHelper.currentAppName and attaches that log through a FileProvider Uri.
 */
package com.example.module_setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.SessionCache;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import nocrop.photoeditor.squarequick.R;

import java.io.File;

public class FeedbackActivity extends BaseCollageActivity {

    private FrameLayout close;
    private TextView title;
    private EditText content;
    private Button send;
    private LinearLayout root;

    /**
     * 初始化控件
     */
    private void initViews() {
        // These views must exist in R.layout.activity_facebook, which onCreate sets before this
        // runs, or findViewById returns null and the setText call below throws.
        close = (FrameLayout) findViewById(R.id.facebook_close);
        title = (TextView) findViewById(R.id.facebook_title);
        content = (EditText) findViewById(R.id.facebook_content_edit);
        send = (Button) findViewById(R.id.facebook_send);
        root = (LinearLayout) findViewById(R.id.facebook_root_view);

        title.setText(R.string.settingfeebback);

        title.setTypeface(AppHelper.bodyTypeface);
        send.setTypeface(AppHelper.bodyTypeface);
        content.setTypeface(AppHelper.mainTypeface);
    }


    /**
     * 发送Feedback
     *
     * @param activity 当前activity
     * @param content  邮件内容
     */
    public static void sendFeedback(Activity activity, String content) {
        // Every failure here, including a missing log file path or no matching provider, is only
        // printed, so the user sees no chooser and no error.
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // A generic binary type is used so the intent can carry the log attachment along with
            // the text.
            intent.setType("application/octet-stream");

            String[] CC = new String[0];

            String[] emails;
            if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick))
                emails = new String[]{""};
            else
                emails = new String[]{""};
            // This default is kept when the app name matches none of the branches below; in that
            // case no subject extra is set either.
            String log_file_name = "crash_default.log";

            intent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
            intent.putExtra(android.content.Intent.EXTRA_CC, CC);
            // Each known app name gives its own subject, which is the app label followed by
            // AppHelper.currentFileName, and its own log file name. The first match wins.
            if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to CollageMaker" + AppHelper.currentFileName);
                log_file_name = "crash_yc.log";
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FotoCollage" + AppHelper.currentFileName);
                log_file_name = "crash.log";
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to InSquare" + AppHelper.currentFileName);
                log_file_name = "crash_in.log";
            } else if (AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to PhotoEditor" + AppHelper.currentFileName);
                log_file_name = "crash_pe.log";
            } else if (AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to SquareQuickLite" + AppHelper.currentFileName);
                log_file_name = "crash_sql.log";
            }

            // An empty or null message still sends an empty body rather than leaving the text
            // extra out.
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            } else {
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
            }
            // The path is the external storage root, then SessionCache.getAppFolder(), then a
            // ".log/" folder, then the chosen file name. The folder string is joined with no
            // separator added, so it must supply its own slashes.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + SessionCache.getAppFolder() + ".log/"
                    + log_file_name);

            // The authority is the app's package name. getUriForFile throws if no provider with
            // that authority covers this path, and the catch below then swallows it.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // A chooser is used so the user picks the mail app instead of a default being applied.
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        // The send button state follows the raw text length, so whitespace-only input enables it
        // even though submitFeedback trims that input to an empty body.
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Any text at all switches the button to its enabled look and colour; clearing the
                // field switches it back to the greyed drawable.
                if (arg0.length() > 0) {
                    send.setEnabled(true);
                    send.setTextColor(Color.parseColor("#FFFFFF"));
                    send.setBackgroundResource(R.drawable.facebook_send_bg);
                } else {
                    send.setEnabled(false);
                    send.setTextColor(Color.parseColor("#9E9E9E"));
                    send.setBackgroundResource(R.drawable.facebook_send_bg_unenable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Leading and trailing whitespace is stripped before the text becomes the mail body.
        sendFeedback(FeedbackActivity.this, content.getText().toString().trim());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_facebook);
        // On notched screens the status bar is made transparent, and the root view is padded by
        // its height so the title bar is not drawn under it.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, true, true);
            findViewById(R.id.facebook_root_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // The views must be looked up before setListeners attaches listeners to them.
        initViews();
        setListeners();
    }
}
