package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.FileUtils;

import midatix.github.com.base_libs.download.ResourceManager;

import app.common.res.R;

public class testLogActivity extends Activity {

    //日志

    private TextView logView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_log);

        logView = (TextView) findViewById(R.id.log_text);
        // The doubled slash resolves the same as a single one:
        // externalRoot/photocollage/.log/crash.log.
        String log = FileUtils.readText(ResourceManager.externalRoot +  "/photocollage/" + "/.log/crash.log");
        logView.setText(log);

    }


}
