/*
 * Provides a manual screen that bulk-downloads lists of server-relative paths into per-category
 * local folders and shows a running log of the results. onCreate sets up FileDownloader, binds the
 * scroll and text views, and wires each button. Most buttons read a path list from an asset text
 * file through readAssetText; one button generates its list in code. Each button then hands the
 * list to downloadFiles, which starts one forced download task per path. Download callbacks append
 * to the shared logBuffer and post message 1, and the handler copies the buffer into the status
 * view and scrolls to the bottom.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.collage.download.DownloadManager;
import app.network.ConnectionChecker;

import com.common.log.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.common.res.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class testDownloadActivity extends Activity {

    /**
     * Created during activity construction with the no-argument constructor, so it is bound to
     * that thread's looper. View updates happen only here; downloadFiles and the download
     * callbacks just post message 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 is the only one ever sent. Each refresh copies the whole buffer into
            // the status view, so the full log is redrawn every time rather than just the new
            // line.
            if (msg.what == 1) {
                LogUtil.log("刷新UI");
                statusView.setText(logBuffer);
                // Scrolling to FOCUS_DOWN keeps the newest log line in view.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    };
    /**
     * A new buffer is created on each downloadFiles call, and the download callbacks append to it.
     * StringBuffer methods are synchronized.
     */
    private StringBuffer logBuffer;
    /**
     * Completed and failed tasks share this count, so the number logged with each result is its
     * finish order. For example, the third task to end logs 3 whether it succeeded or failed. The
     * count is never reset.
     */
    private int finishedCount = 0;

//下载

    private void downloadFiles(String[] lines, String folderName) {
        // The log begins with the number of entries, and each path is appended before its task is
        // created.
        logBuffer = new StringBuffer();
        logBuffer.append("下载数量 " + lines.length);
        handler.sendEmptyMessage(1);
        for (int i = 0; i < lines.length; i++) {
            logBuffer.append("\r\n" + lines[i]);
            handler.sendEmptyMessage(1);
            // The remote URL is the server base from ConnectionChecker with the relative path
            // appended directly. For example, theme/a/x.png becomes base + theme/a/x.png.
            BaseDownloadTask downloadTask = FileDownloader.getImpl().create(ConnectionChecker.serverUrl() + lines[i]);
            // Only the last path segment is kept as the local file name, placed under
            // photocollage/ plus folderName in the download directory. folderName must end with a
            // slash, as every caller's does. For example, online_sticker/5.png with folder
            // online_sticker/ is saved as <dir>/photocollage/online_sticker/5.png. Entries that
            // share a file name write to the same path.
            downloadTask.setPath(DownloadManager.getDirectory("").getAbsolutePath() + "/photocollage/" + folderName + lines[i].substring(lines[i].lastIndexOf("/") + 1));
            // Makes the task download again even when a file already exists at the target path.
            downloadTask.setForceReDownload(true);
            // Only completed and error report anything; warn, paused, pending and progress are
            // left empty.
            downloadTask.setListener(new FileDownloadListener() {
                @Override
                protected void warn(BaseDownloadTask task) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // The count is incremented before logging, so the first task to finish reports
                    // 1.
                    finishedCount++;
                    String path = task.getPath();
                    logBuffer.append("\r\n" + path + "下载完成 " + finishedCount);
                    handler.sendEmptyMessage(1);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable throwable) {
                    // A failure also advances the shared count, so the numbers in the log cover
                    // successes and failures together.
                    finishedCount++;
                    // The throwable's message goes to the app log, and its stack trace is printed
                    // as well.
                    LogUtil.log("" + throwable.getMessage());
                    throwable.printStackTrace();
                    String path = task.getPath();
                    logBuffer.append("\r\n" + path + "下载失败 " + finishedCount);
                    handler.sendEmptyMessage(1);
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }
            });
            // start() queues the task and returns, so the loop launches every task without
            // waiting. Results arrive later through the listener.
            downloadTask.start();
        }
    }

    /**
     * Every button except the online sticker one reads the same-named list under assets/test and
     * downloads into the folder of the same name.
     */
    private void setupButtons(){

        findViewById(R.id.btn_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/banner.txt");
                // readAssetText drops blank lines and ends each kept line with a newline. split
                // then discards the trailing empty string, so each element is one path.
                String[] lines = banner.split("\n");
                downloadFiles(lines,"banner/");
            }
        });

        findViewById(R.id.btn_bg_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/bg_bg.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"bg_bg/");
            }
        });

        findViewById(R.id.btn_bg_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/bg_font.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"bg_font/");
            }
        });

        findViewById(R.id.btn_bg_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/bg_pattern.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"bg_pattern/");
            }
        });

        findViewById(R.id.btn_bg_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/bg_sticker.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"bg_sticker/");
            }
        });

        findViewById(R.id.btn_bg_sticker_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/bg_sticker_2.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"bg_sticker_2/");
            }
        });


        findViewById(R.id.btn_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/effect.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"effect/");
            }
        });

        findViewById(R.id.btn_effect_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/effect_font.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"effect_font/");
            }
        });

        findViewById(R.id.btn_online_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the paths instead of reading a file: online_sticker/1.png through
                // online_sticker/313.png, 313 entries in all.
                String[] lines = new String[313];
                for(int i=0;i<313;i++){
                    lines[i] = "online_sticker/" + (i+1) + ".png";
                }
                downloadFiles(lines,"online_sticker/");
            }
        });


        findViewById(R.id.btn_sticker_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/sticker_icon.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"sticker_icon/");
            }
        });

        findViewById(R.id.btn_effect_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/effect_video.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"effect_video/");
            }
        });

        findViewById(R.id.btn_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/font.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"font/");
            }
        });

        findViewById(R.id.btn_background_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/background_2.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"background_2/");
            }
        });

        findViewById(R.id.btn_bg_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/bg_icon.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"bg_icon/");
            }
        });

        findViewById(R.id.btn_brush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/brush.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"brush/");
            }
        });

        findViewById(R.id.btn_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/pattern.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"pattern/");
            }
        });

        findViewById(R.id.btn_pattern_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/pattern_icon.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"pattern_icon/");
            }
        });

        findViewById(R.id.btn_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/theme.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"theme/");
            }
        });

        findViewById(R.id.btn_theme_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/theme_frame.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"theme_frame/");
            }
        });

        findViewById(R.id.btn_new_framer_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String banner = readAssetText(testDownloadActivity.this,"test/newFramer_2.txt");
                String[] lines = banner.split("\n");
                downloadFiles(lines,"newFramer_2/");
            }
        });
    }


    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The
     * handler relies on both fields being set.
     */
    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        statusView = (TextView) findViewById(R.id.download_status_text);
    }

    /**
     * 从asset读取文字
     */
    public static String readAssetText(Context context, String fileName) {
        // Accumulates non-empty lines, each followed by a newline. For example, lines a, an empty
        // line and b produce a\nb\n.
        String result = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader bufReader;
            // No charset is given, so the platform default decodes the asset.
            InputStreamReader inputReader = new InputStreamReader(is);
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    result += line + "\n";
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the fixed message (a read-error hint to check the file name) is
            // returned in place of the file text.
            return "读取错误，请检查文件名";
        }
        return result;
    }
    /**
     * Assigned in bindViews and read by the handler on every refresh.
     */
    private ScrollView scrollView;
    private TextView statusView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_download);

        // Runs before setupButtons, so FileDownloader is set up before any button can start a
        // download.
        FileDownloader.setup(testDownloadActivity.this);

        bindViews();
        setupButtons();
    }
}
