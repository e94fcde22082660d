/*
 * Displays the app's log file. onCreate inflates the layout, reads the whole file at
 * AppHelper.getLogFile() once through FileUtils.readText, and sets it as the text view's content.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.FileUtils;

import midatix.github.com.base_libs.Utils.AppHelper;

import app.common.res.R;

public class testLogActivity extends Activity {

    //日志

    private TextView logView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_log);

        logView = (TextView) findViewById(R.id.log_text);
        String log = FileUtils.readText(AppHelper.getLogFile().getPath());
        logView.setText(log);

    }


}
