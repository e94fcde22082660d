package mobi.alriro.newsticker.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.shared.StickerRecorder;

/**
 * The older picker's view of the sticker history kept by StickerRecorder (the copies in
 * /.history/): each file is a CACHE sticker, newest first.
 */
public class StickerHistory {
    private static StickerHistory instance;
    private Context context;

    private StickerHistory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static StickerHistory getInstance(Context context) {
        if (instance == null) {
            instance = new StickerHistory(context);
        }
        // the application context of the running process (the history files themselves are kept by path)
        instance.context = context.getApplicationContext();
        return instance;
    }

    public List<StickerRes> getStickerResHistory() {
        List<File> files = new ArrayList<>(StickerRecorder.getInstance(context).getStickerResHistory());
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<StickerRes> list = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            StickerRes res = new StickerRes();
            res.setContext(context);
            res.setName(file.getName());
            res.setType(BaseRes.ResType.CACHE);
            res.setIconFileName(file.getAbsolutePath());
            res.setImageType(BaseRes.ResType.CACHE);
            res.setImageFileName(file.getAbsolutePath());
            list.add(res);
        }
        return list;
    }

    public boolean isNull() {
        return getStickerResHistory().isEmpty();
    }

    /** Records a used sticker (copied into the history folder, or touched when already there). */
    public void addSticker(StickerRes res) {
        StickerRecorder.getInstance(context).record(res);
    }

    /** The history lives in files written as each sticker is recorded, so nothing is pending. */
    public void putHistory() {
    }
}
