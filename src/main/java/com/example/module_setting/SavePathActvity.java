/*
 * Lets the user browse folders under external storage and store one folder path as the save
 * location. onCreate sets up the views, the adapter and PathComparator, then loads the storage
 * root. loadDirectory refills the shared items list and hands it to the adapter, which reports
 * taps back by position into that same list. Every folder below the root starts with a back entry,
 * a SettingFile with a null file and the checked flag set. The tap handler and the Back key both
 * use that entry to climb to the parent. The confirm button writes the path text to preferences.
 */
package com.example.module_setting;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import com.common.log.LogUtil;
import com.example.module_setting.model.SettingFile;

import nocrop.photoeditor.squarequick.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public  class SavePathActvity extends BaseCollageActivity {
    private RecyclerView fileList;
    private SaveFileAdapter fileAdapter;
    /**
     * Owned by the activity and passed as-is to the adapter, so the click handler's
     * items.get(position) and the adapter's rows refer to the same entries.
     */
    private List<SettingFile> items = new ArrayList<>();
    private Comparator<SettingFile> comparator,defaultComparator;
    private File currentDir;
    private TextView pathname;
    private TextView pathLabel;
    private View settingBack,settingYes;
    private FileFilter fileFilter;
    /**
     * Clears and refills items in place instead of making a new list, so the adapter and the tap
     * handler keep indexing one shared object.
     */
    public void loadDirectory(File dir){
        pathLabel.setText(dir.getPath());
        currentDir = dir;
        items.clear();
        LogUtil.log("file:"+dir);
        File[] files = dir.listFiles(fileFilter);

        // At the storage root no back entry is added and the confirm button is hidden, so the root
        // itself cannot be chosen. In any deeper folder the back entry is the first item added.
        if (!dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
            items.add(new SettingFile(null,true));
            settingYes.setVisibility(View.VISIBLE);
        }else{
            settingYes.setVisibility(View.GONE);
        }
        // listFiles returns null when dir is not a readable directory. In that case the whole
        // picker closes, after the label and back entry have already been set.
        if (files == null) {
            // can't read this directory for whatever reason
            finish();
            return;
        }
        for (File file : files) {
            // Only directories whose names contain no dot are listed, so hidden folders such as
            // ".thumbnails" and dotted names such as "a.b" are left out.
            if(file.isDirectory()  && !file.getName().contains(".")){
                items.add(new SettingFile(file));
            }
        }
        // The comparator keeps the back entry first and orders folders by lowercase name, e.g.
        // "DCIM" before "download". If it throws, the error is printed and the list is still
        // shown.
        try{
            Collections.sort(items,comparator);
        }catch(Exception e){
            e.printStackTrace();
        }
        fileAdapter.setFiles(items);
        fileAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savepath);
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this,true,true);
            findViewById(R.id.web_root_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this),0,0);//设置顶部距离
        }
        ((TextView) findViewById(R.id.title)).setTypeface(AppHelper.bodyTypeface);
        fileList = (RecyclerView) findViewById(R.id.file_selector_view);
        pathname = (TextView) findViewById(R.id.pathname);
        // Same view id as pathname, so both fields point to one TextView. loadDirectory's label
        // text and the tap handler's path text overwrite each other there.
        pathLabel = (TextView) findViewById(R.id.pathname);
        pathLabel.setTypeface(AppHelper.mainTypeface);

        settingBack = findViewById(R.id.setting_back);
        settingBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingYes = findViewById(R.id.setting_yes);
        settingYes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With no path text the user gets an error toast and the screen closes without
                // saving anything.
                if(TextUtils.isEmpty(pathname.getText())){
                    Toast.makeText(SavePathActvity.this, R.string.error_out, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Stores the visible path text under the save-path key, then closes the picker.
                BoolPrefStore.put(SavePathActvity.this, AppHelper.saveFolderName,AppHelper.savePathKey, pathname.getText());
                finish();
            }
        });
        // The path text starts at the storage root before any folder is loaded.
        File path = new File(Environment.getExternalStorageDirectory().getPath());
        pathname.setText(path.getAbsolutePath());
        fileAdapter = new SaveFileAdapter(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        fileList.setItemAnimator(new DefaultItemAnimator());//设置动画
        // Folders are laid out four to a row.
        GridLayoutManager gd = new GridLayoutManager(this,4,GridLayoutManager.VERTICAL,false);
        fileList.setLayoutManager(gd);
        fileList.setAdapter(fileAdapter);

        // Must be set before the first loadDirectory, because that call sorts with comparator.
        defaultComparator = comparator = new PathComparator();
        loadDirectory(Environment.getExternalStorageDirectory());
        fileAdapter.setListener(new SaveFileAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(File file, int position) {
                // Taps that tryAcquireClick rejects are dropped, so a double tap cannot load two
                // folders.
                if (!AppHelper.tryAcquireClick()){//防连点
                    return;}
                // The position indexes items, the same list the adapter is showing, so it always
                // matches the tapped row.
                SettingFile mFile = items.get(position);
                if (mFile.isChecked()) {
                    // The back entry has no file, so the handler climbs from currentDir instead.
                    loadDirectory(currentDir.getParentFile());
                }else if(mFile.getFile().isDirectory()){
                    loadDirectory(mFile.getFile());
                    // Runs after loadDirectory, so the shared view ends up showing the absolute
                    // path of the folder just entered.
                    pathname.setText(file.getAbsolutePath());
                }
            }
        });
    }
    public static class PathComparator implements Comparator<SettingFile> {

        public int compare(SettingFile fsi1,SettingFile  fsi2 ) {
            return compareItems( fsi1, fsi2);
        }

        /**
         * Entries with a null file (the back entry) sort first: with fsi1 null the result is -1
         * before fsi2 is checked. Directories come before files, and two directories, or two
         * files, are ordered by lowercase name.
         */
        public int compareItems(SettingFile fsi1,SettingFile  fsi2) {
            if(fsi1.getFile() == null){
                return -1;
            }else if(fsi2.getFile() ==null){
                return 1;
            }
            if(fsi1.getFile().isDirectory()){
                if(fsi2.getFile().isDirectory()){
                    return fsi1.getFile().getName().toLowerCase().compareTo(fsi2.getFile().getName().toLowerCase());
                }
                return -1;
            } else if (fsi1.getFile().isFile()) {
                if(fsi2.getFile().isDirectory()){
                    return 1;
                }
                    return fsi1.getFile().getName().toLowerCase().compareTo(fsi2.getFile().getName().toLowerCase());

            }
            // Reached when fsi1's file is neither a directory nor a file, for example a path that
            // no longer exists, so such entries compare as equal.
            return 0;

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.log("点击退出");
            // A back entry at index 0 means the picker is below the storage root, so Back climbs
            // one level and consumes the key. At the root the picker closes instead.
            if(!items.isEmpty() && items.get(0).isChecked()){
                loadDirectory(currentDir.getParentFile());
                LogUtil.log("点击退出");
                return  true;
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
