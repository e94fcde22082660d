/*
 * Describes one downloadable resource: from a folder name, a local name and an icon it derives the
 * local directory, the final and temporary file names, two remote paths and whether the payload is
 * a zip. It also records whether the resource is already on disk. Either setup method must run
 * before the path getters; until then they return strings built from nulls. The branch is chosen
 * by the first substring of dirName that matches, checked in the order written. The finished and
 * showProgressBar flags are plain state that callers set and read.
 */
package app.collage.download;

import android.content.Context;

import midatix.github.com.base_libs.bean.NewBannerBean;

import app.network.ConnectionChecker;

import java.io.File;

import com.common.log.LogUtil;

public class DownloadInfo {


    private boolean zipped, exists;


    private String ZIP = ".zip";
    private String TEMP = ".temp";

    /**
     * icon is the resource's base name, onlineName the remote folder prefix and localName the
     * local folder prefix, and every derived path below is built by joining these strings.
     */
    private String  icon, onlineName, localName;

    /**
     * fileDirectory always ends with a separator, so the full and temporary paths are plain string
     * joins.
     */
    private String fileDirectory, fileName, fileNameTemp;


    /**
     * GooglePath is a path relative to the storage bucket, while AliyunPath is a full URL that
     * starts with ConnectionChecker.serverUrl().
     */
    private String GooglePath, AliyunPath;


    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    public String getFullPath() {
        return fileDirectory + fileName;
    }

    public String getTempPath() {
        return fileDirectory + fileNameTemp;
    }


    public String getGooglePath() {
        return GooglePath;
    }

    /**
     * Example: dirName "x/pattern/", filterName "/.p/", icon "a" gives the directory "/.p/a" under
     * getDirectory, the file "a.zip", the temp file "a.zip.temp" and the remote path
     * "x/pattern/a.zip". If no substring matches, only icon and the two names are set.
     */
    public void setupFromBanner(String dirName, String filterName, NewBannerBean bean) {
        icon=bean.getIcon();

        onlineName = dirName;
        localName = filterName;



        if (dirName.contains("pattern")) {
            zipped = true;


//            下载在那个文件夹
            fileDirectory = DownloadManager.getDirectory(localName + icon).getPath()+File.separator;
            fileName = icon + ZIP;
            fileNameTemp = icon + ZIP + TEMP;
            GooglePath = onlineName + fileName;
            AliyunPath = ConnectionChecker.serverUrl() + onlineName + fileName;

            LogUtil.log("bitmap " + bean.getNumber());
            // For zipped kinds, presence means one extracted image exists: icon/number+imgType
            // under localName, not the zip itself.
            exists = DownloadManager.fileExists(localName, bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType());

        } else if (dirName.contains("font")) {

            fileDirectory = DownloadManager.getDirectory(localName).getPath()+File.separator;
            fileName = icon;
            fileNameTemp = icon + TEMP;
            GooglePath = onlineName + fileName;
            AliyunPath = ConnectionChecker.serverUrl() + onlineName + fileName;

            exists = DownloadManager.fileExists(localName, icon);
        } else if (dirName.contains("background")) {
            zipped = true;


//            下载在那个文件夹
            fileDirectory = DownloadManager.getDirectory(localName + bean.getIcon()).getPath()+File.separator;
            fileName = icon + ZIP;
            fileNameTemp = icon + ZIP + TEMP;
            GooglePath = onlineName + fileName;
            AliyunPath = ConnectionChecker.serverUrl() + onlineName + fileName;


            exists = DownloadManager.fileExists(localName, bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType());
        } else if (dirName.contains("stickers")) {
            zipped = true;


//            下载在那个文件夹
            fileDirectory = DownloadManager.getDirectory(localName + bean.getIcon()).getPath()+File.separator;
            fileName = icon + ZIP;
            fileNameTemp = icon + ZIP + TEMP;
            // Unlike the other branches, the bucket path for stickers adds an icon subfolder,
            // while the server URL does not.
            GooglePath = onlineName + icon + File.separator + fileName;
            AliyunPath = ConnectionChecker.serverUrl() + onlineName + fileName;

            LogUtil.log("aliyun " + AliyunPath);


            exists = DownloadManager.fileExists(localName, bean.getIcon() + File.separator + bean.getNumber() + bean.getImgType());
        }
    }

    public String getAliyunPath() {
        return AliyunPath;
    }

    /**
     * The brush test is case-sensitive, but the other three lower-case dirName first. Theme sets
     * no existence check, so exists keeps its earlier value, which is false on a fresh instance.
     */
    public void setupFromResource(String dirName, String filterName, String iconName) {

        icon = iconName;
        onlineName = dirName;
        localName = filterName;

        if (dirName.contains("brush")) {
            zipped = true;

            fileDirectory = DownloadManager.getDirectory(localName + icon).getPath()+File.separator;
            fileName = icon + ZIP;
            fileNameTemp = icon + ZIP + TEMP;
            GooglePath = onlineName + fileName;
            AliyunPath = ConnectionChecker.serverUrl() + onlineName + fileName;

            // substring(1) drops the icon's first character, so icon "b3" is checked as "3_1.png"
            // under "/.brush/b3". An empty icon would throw here.
            exists = DownloadManager.fileExists("/.brush/" + icon, icon.substring(1) + "_1.png");

        } else if (dirName.toLowerCase().contains("framer")) {
            zipped = true;

            fileDirectory = DownloadManager.getDirectory(localName + icon).getPath()+File.separator;
            fileName = icon + ZIP;
            fileNameTemp = icon + ZIP + TEMP;
            GooglePath = onlineName + fileName;
            AliyunPath = ConnectionChecker.serverUrl() + onlineName + fileName;

            // A frame counts as present when its first image, icon/1.png, exists under
            // "/.framer/".
            exists = DownloadManager.fileExists("/.framer/", icon + File.separator + 1 + ".png");

        } else if (dirName.toLowerCase().contains("online_sticker")) {
            fileDirectory = DownloadManager.getDirectory(localName).getPath()+File.separator;
            fileName = icon;
            fileNameTemp = icon + TEMP;
            GooglePath = onlineName + fileName;
            // Single stickers come from a fixed server folder, not from onlineName, though the
            // bucket path still uses onlineName.
            AliyunPath = ConnectionChecker.serverUrl() + "/stickers/single_sticker/" + fileName;

            exists = DownloadManager.fileExists(localName, icon);
        } else if (dirName.toLowerCase().contains("theme")) {
            zipped = true;
            fileDirectory = DownloadManager.getDirectory(localName + icon).getPath()+File.separator;
            fileName = icon + ZIP;
            fileNameTemp = icon + ZIP + TEMP;
            GooglePath = onlineName + fileName;

            AliyunPath = ConnectionChecker.serverUrl() + onlineName + fileName;
        }

    }


    public boolean isExists() {
        return exists;
    }


    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    /**
     * Defaults: not finished and the progress bar shown.
     */
    private boolean finished = false;
    private boolean showProgressBar = true;


    public boolean isZip() {
        return zipped;
    }

    @Override
    public String toString() {
        return "DownBean{" +
                "ZIP='" + ZIP + '\'' +
                ", TEMP='" + TEMP + '\'' +
                ", isZip=" + zipped +
                ", isExists=" + exists +
                ", context=" + context +
                ", icon='" + icon + '\'' +
                ", onlineName='" + onlineName + '\'' +
                ", localName='" + localName + '\'' +
                ", fileDirectory='" + fileDirectory + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileNameTemp='" + fileNameTemp + '\'' +
                ", GooglePath='" + GooglePath + '\'' +
                ", AliyunPath='" + AliyunPath + '\'' +
                ", numberProgressBar=" + showProgressBar +
                '}';
    }


}
