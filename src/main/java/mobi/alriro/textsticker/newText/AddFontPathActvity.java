/*
 * Lets the user browse external storage in a four-column grid, pick font files and copy them into
 * the app's font directory. loadDirectory rebuilds fileItems for one folder (a back entry when
 * below the storage root, then subfolders and .ttf/.otf files), sorts it with FontFileComparator
 * and hands it to FontFileAdapter. Taps either navigate, which clears the shared selectedFiles
 * map, or toggle a font's selection through the adapter. confirmSelection copies the selected
 * files, reloads FontManager and, after a one-second delay, rebuilds the TypefaceHolder list and
 * returns RESULT_OK with the number of fonts chosen.
 */
package mobi.alriro.textsticker.newText;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.download.ResourceManager;
import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.FontInfo;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.TypefaceHolder;
import mobi.alriro.textsticker.newText.adapter.FontFileAdapter;
import mobi.alriro.textsticker.newText.model.FileHolder;

import com.common.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFontPathActvity extends BaseCollageActivity {

    private TextView pathText;
    private View backButton;
    private View okButton;

    //文件选择框
    private RecyclerView fileList;
    private FontFileAdapter adapter;
    /**
     * Folder whose listing is currently in fileItems; both the back entry and the back key load
     * its parent.
     */
    private File currentDir;//当前目录
    //文件选择框内容
    private List<FileHolder> fileItems = new ArrayList<>();

    private FileFilter fileFilter;//文件过滤器
    private Comparator<FileHolder> sortComparator;//文件排序比较
    private Comparator<FileHolder> defaultComparator;//默认的排序，目录优先，文件名其次
    /**
     * Selection state keyed by position in fileItems, true meaning chosen; onCreate clears it so a
     * new screen does not start with an earlier selection.
     */
    public static Map<Integer, Boolean> selectedFiles = new HashMap<>();
    /**
     * Collects the FileHolders found selected in confirmSelection; its size becomes the "num"
     * extra returned to the caller.
     */
    List<FileHolder> selectedItems = new ArrayList<>();



    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_addfont);
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            findViewById(R.id.frame_head).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        selectedFiles.clear();
        pathText = findViewById(R.id.pathname);
        fileList = findViewById(R.id.file_selector_view);
        backButton = findViewById(R.id.setting_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        okButton = findViewById(R.id.setting_yes);
        okButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });


        // The starting folder is the external storage root, which loadDirectory also treats as the
        // top of navigation.
        File root = new File(Environment.getExternalStorageDirectory().getPath());
        pathText.setText(root.getAbsolutePath());

        adapter = new FontFileAdapter(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileList.setItemAnimator(new DefaultItemAnimator());
        fileList.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        fileList.setAdapter(adapter);
        // Directories come before files, and the back entry, whose file is null, sorts to index 0,
        // which onKeyDown relies on.
        defaultComparator = new FontFileComparator();
        sortComparator = defaultComparator;

        //加载初始路径
        loadDirectory(Environment.getExternalStorageDirectory());
        adapter.setFileClickListener(new FontFileAdapter.FileClickListener() {
            @Override
            public void onFileClick(File file, int position) {
                if (!AppHelper.tryAcquireClick())
                    return;
                FileHolder item = fileItems.get(position);
                // Navigating clears selectedFiles because its keys are positions in fileItems,
                // which loadDirectory replaces; old keys would point at unrelated rows in the new
                // folder. OK is hidden until a font is tapped again.
                if (item.isBackEntry()) {
                    selectedFiles.clear();//点击返回清空所选
                    loadDirectory(currentDir.getParentFile());
                    okButton.setVisibility(View.GONE);
                } else if (item.getFile().isDirectory()) {
                    selectedFiles.clear();
                    loadDirectory(item.getFile());
                    pathText.setText(file.getAbsolutePath());
                    okButton.setVisibility(View.GONE);
                } else {
                    // Tapping a font file shows OK and toggles that row's selection in the
                    // adapter.
                    okButton.setVisibility(View.VISIBLE);
                    adapter.toggleSelection(position);
                    LogUtil.log("选择字体 " + item.getFile());
                }
            }
        });
    }

    /**
     * With an empty selectedFiles the screen finishes without setting a result. Otherwise each
     * entry marked true is copied into ResourceManager's "/.font/" directory under its own file
     * name, replacing a file of that name, entries marked false are skipped, and FontManager is
     * reloaded before the delayed runnable finishes the screen.
     */
    private void confirmSelection() {
        if (selectedFiles.size() > 0) {
            showProcessDialog();
            for (Map.Entry<Integer, Boolean> entry : selectedFiles.entrySet()) {
                Integer position = entry.getKey();
                Boolean selected = entry.getValue();
                if (null != fileItems && selected) {
                    selectedItems.add(fileItems.get(position));
                    String fileUrl = fileItems.get(position).getFile().getPath();
                    // Keeps the text after the last '/', e.g.
                    // "/storage/emulated/0/Fonts/Roboto.ttf" gives "Roboto.ttf".
                    String fontName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                    // A file already stored at the destination is not copied: opening a
                    // FileOutputStream on the source itself would truncate it before it could be
                    // read.
                    if (!fileUrl.equals(ResourceManager.getDirectory("/.font/").getPath() + File.separator + fontName)) {
                        copyFile(fileUrl, ResourceManager.getDirectory("/.font/").getPath() + File.separator + fontName);

                    }
                }

                FontManager.reload();//加字体
                // The runnable runs on the main thread a second later, after the loop has ended,
                // so selectedItems.size() then counts every selected entry.
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        // Refills the typeface list in FontManager's index order 0..count-1, after
                        // the progress dialog's one-second wait.
                        TypefaceHolder.getTfList().clear();

                        int count = FontManager.getInstance().getCount();
                        for (int i = 0; i < count; i++) {
                            FontInfo fontInfo = FontManager.getInstance().getItem(i);
                            TypefaceHolder.getTfList().add(fontInfo.getTypeface(getApplicationContext()));
                        }

                        dismissProcessDialog();
                        Intent intent = new Intent();
                        intent.putExtra("num", selectedItems.size());
                        setResult(RESULT_OK, intent);
                        finish();


                    }

                }, 1000L);
            }

        } else {
            finish();
        }


    }

    /**
     * Orders an entry with a null file first, then directories, then regular files, each group by
     * String.compareTo on the name, so upper-case names precede lower-case ones ('Z' < 'a'). It
     * returns 0 when the first file is neither a directory nor a regular file.
     */
    public static class FontFileComparator implements Comparator<FileHolder> {
        public int compareFiles(FileHolder f1, FileHolder f2) {
            if (f1.getFile() == null) {
                return -1;
            } else if (f2.getFile() == null) {
                return 1;
            }
            if (f1.getFile().isDirectory()) {
                if (f2.getFile().isDirectory()) {
                    return f1.getFile().getName().compareTo(f2.getFile().getName());
                } else {
                    return -1;
                }
            } else if (f1.getFile().isFile()) {
                if (f2.getFile().isDirectory()) {
                    return 1;
                } else {
                    return f1.getFile().getName().compareTo(f2.getFile().getName());
                }
            }
            return 0;
        }

        public int compare(FileHolder f1, FileHolder f2) {
            return compareFiles(f1, f2);
        }
    }

    //有序加载一个文件目录的内容
    public void loadDirectory(File file) {
        // Replaces fileItems with the listing of file and refreshes the adapter; pathText and
        // currentDir follow the folder even when listing returns null, leaving at most the back
        // entry.
        pathText.setText(file.getPath());
        currentDir = file;
        fileItems.clear();
        LogUtil.log("file:" + file);
        File[] files = file.listFiles(fileFilter);
        LogUtil.log("files " + Arrays.toString(files));
        //先添加一个返回，当当前目录不是根目录时有效
        if (!file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // Comparing absolute paths means the storage root gets no back entry, so taps cannot
            // go above it and the back key there falls through to closing the screen.
            fileItems.add(new FileHolder(null, true));
        }
        // When listing fails, the adapter is still told about the cleared list.
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    fileItems.add(new FileHolder(f));
                } else {
                    // The extension must match exactly in one of these cases, so "a.ttf" and
                    // "b.OTF" are kept but "c.Ttf" is not.
                    if (f.getName().endsWith(".ttf") || f.getName().endsWith(".TTF") || f.getName().endsWith(".otf") || f.getName().endsWith(".OTF")) {
                        fileItems.add(new FileHolder(f));
                    }
                }
            }
            // If sorting throws, the stack trace is printed and the list is shown in listing
            // order.
            try {
                Collections.sort(fileItems, sortComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.setItems(fileItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the first row is a back entry the key moves up one folder instead of closing; at
        // the storage root the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!fileItems.isEmpty() && fileItems.get(0).isBackEntry()) {//点击返回清空所选
                adapter.toggleSelection(-1);
                loadDirectory(currentDir.getParentFile());//返回上一层
                okButton.setVisibility(View.GONE);
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 复制文件
     */
    public boolean copyFile(String oldPath, String newPath){
        // Copies oldPath to newPath in 1024-byte chunks, creating or overwriting newPath. It
        // returns false without writing when the source is missing, not a regular file or
        // unreadable, and false on any exception, such as a missing destination folder; the nested
        // finally blocks close the output stream before the input stream.
        try{
            File oldFile = new File(oldPath);
            if(!oldFile.exists()){
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            }else if(!oldFile.isFile()){
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            }else if(!oldFile.canRead()){
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                try {
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteRead);
                        //将内容写到新文件当中
                    }
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            } finally {
                fileInputStream.close();
            }


        }catch(Exception e){
            e.printStackTrace();
            return false;

        }
        return true;
    }
}
