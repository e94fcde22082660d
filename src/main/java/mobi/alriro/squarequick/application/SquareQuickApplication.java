/*
 * Application subclass that sets up process-wide state once at startup, which other code then
 * reads through static fields. In onCreate it stores the application context, starts Crashlytics
 * through Fabric, and sorts the device into one of three memory tiers from its per-app heap limit.
 * It then preloads every font that FontManager lists into TypefaceHolder and loads one typeface
 * from assets into TextFont. The ad and buy-button flags are plain statics with getters and
 * setters, and they start out true.
 */
package mobi.alriro.squarequick.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import androidx.multidex.MultiDexApplication;
import android.text.format.Formatter;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.common.log.LogUtil;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.textsticker.instatetext.resource.FontInfo;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.TypefaceHolder;

/**
 * 全局环境应用
 */
public class SquareQuickApplication extends MultiDexApplication {
    private static boolean isshowad = true;
    private static  boolean isShowBuyBtn = true;
    private int memoryVolume;
    public static boolean isLowMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    /**
     * Exactly one tier flag becomes true in onCreate: a memory class of 32 or less is low, 33 to
     * 64 is middle, and above 64 is large. For example, 48 MB sets only isMiddleMemoryDevice.
     */
    public static boolean islargeMemoryDevice = false;  // 内存是否在64以上


    /**
     * Set in onCreate, so it is null for any code that runs before the application is created.
     */
    public static Context context;//全局上下文

    public static android.graphics.Typeface TextFont;
    public static List<String> stringList = new ArrayList<>();


    public static boolean isIsshowad() {
        // Every read of the ad flag is logged.
        LogUtil.log("" + isshowad);
        return isshowad;
    }

    public static boolean isIsShowBuyBtn() {
        return isShowBuyBtn;
    }

    public static void setIsshowad(boolean isshowad) {
        SquareQuickApplication.isshowad = isshowad;
    }
    public static void setIsShowBuyBtn(boolean isShowBuyBtn) {
        SquareQuickApplication.isShowBuyBtn = isShowBuyBtn;
    }


    @Override
    public void onCreate() {

        super.onCreate();
        //全局ApplicationContext
        context = getApplicationContext();
        Fabric.with(this, new Crashlytics());

        ActivityManager activityManager = (ActivityManager)getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the per-app heap limit in megabytes, not the device's total RAM.
        memoryVolume = activityManager.getMemoryClass();
        isLowMemoryDevice = memoryVolume <= 32;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        if(memoryVolume > 32 && memoryVolume <= 64){
            isMiddleMemoryDevice = true;
        }
        islargeMemoryDevice = memoryVolume > 64;

        //加载字体
        List<Typeface> tfList=new LinkedList<>();
        FontManager fManager=FontManager.getInstance();
        // The loop adds fonts in FontManager index order, so entry i in TypefaceHolder matches
        // FontManager item i.
        for(int i=0,l=fManager.getCount();i<l;++i){
            FontInfo res=fManager.getItem(i);
            tfList.add(res.getTypeface(this.getApplicationContext()));
        }
        TypefaceHolder.setTfList(tfList);

        // If the asset cannot be loaded, the exception is printed and TextFont stays null, so
        // readers must handle null.
        try{
            TextFont = android.graphics.Typeface.createFromAsset(getAssets(), "font/DINPro.otf");
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Reads the first line of /proc/meminfo and splits it on whitespace. For "MemTotal: 3887452
     * kB", fields[1] is 3887452 kB, which times 1024 gives bytes, and Formatter turns that into a
     * readable size. On an IOException the formatted size of 0 is returned.
     */
    private String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        long initial_memory = 0;
        try
        {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String firstLine = reader.readLine();
            String[] fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            initial_memory = Integer.valueOf(fields[1]).longValue() * 1024;
            reader.close();
        } catch (IOException e) {}
        return Formatter.formatFileSize(getBaseContext(), initial_memory);
    }

}
