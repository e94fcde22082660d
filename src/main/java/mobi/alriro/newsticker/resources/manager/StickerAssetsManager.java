package mobi.alriro.newsticker.resources.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.packages.AppPackages;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerAssetsManager implements WBManager {
    private List<StickerRes> resList;
    private Context mContext;

    public StickerAssetsManager(final Context context, StickerTypeEnum typeEnum) {
        this.mContext=context;
        if(typeEnum!=null){
            resList=new ArrayList<StickerRes>();
            if(typeEnum==StickerTypeEnum.HISTORY){

                // An empty history sets the list to null rather than leaving it empty; getCount
                // treats both as 0.
                if(!StickerHistory.getInstance(context).isNull()){
                    resList=StickerHistory.getInstance(context).getStickerResHistory();
                }else{
                    resList = null;
                }

            }else if(typeEnum==StickerTypeEnum.DIY){
                String appName= AppPackages.getAppName(mContext.getPackageName());
                // The DIY folder is the external storage root joined with the app name returned by
                // AppPackages for this package.
                String dir= Environment.getExternalStorageDirectory().getPath() + "/" + appName;
                File file = new File(dir);
                getResListFromNative(file,resList);
            }
            else{
                try {
                    // Every entry in the category's asset folder becomes one sticker. For category
                    // name X and file f.png the sticker is named X_f.png, and both its icon and
                    // image path are X/f.png.
                    String[] names = context.getAssets().list(typeEnum.getName());
                    for(String name:names){
                        StickerRes res=initAssetsItem(context,typeEnum.getName()+"_"+name,typeEnum.getName()+"/"+name,typeEnum.getName()+"/"+name,BaseRes.ResType.ASSERT);
                        resList.add(res);

                    }
                } catch (IOException e) {
                    // If listing fails, the error is only printed and the list keeps whatever was
                    // already added.
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public int getCount() {
        return resList==null?0:resList.size();
    }

    @Override
    public BaseRes getRes(int pos) {
        return resList.get(pos);
    }

    private StickerRes initAssetsItem(Context context, String name, String iconPath, String imagePath, BaseRes.ResType type){
        StickerRes res=new StickerRes();
        res.setContext(context);
        res.setName(name);
        res.setType(type);
        res.setIconFileName(iconPath);
        res.setImageFileName(imagePath);
        res.setImageType(type);
        return res;
    }

    @Override
    public BaseRes getRes(String name) {
        BaseRes res=null;
        // Linear scan that returns the first resource whose name equals the argument exactly, or
        // null if none matches or the list is null.
        for(int i=0;resList!=null&&i<resList.size();i++){
            BaseRes r=resList.get(i);
            if(r.getName().compareTo(name)==0){
                res=r;
                break;
            }
        }
        return res;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Depth-first walk: directories are recursed into, a directory whose listing returns null is
     * skipped, and each regular file is appended in listing order.
     */
    private void getResListFromNative(File file,List<StickerRes> resList){
        if(file.isDirectory()){
            File[] files=file.listFiles();
            if(files!=null){
                for(int i=0;i<files.length;i++){
                    getResListFromNative(files[i],resList);
                }
            }

        }else{
            // Empty files are deleted from storage and left out of the list.
            if (file==null||file.length()==0){
                file.delete();
                return;
            }
            //获取图片名称和图片本地路径
            String filePath=file.getAbsolutePath();
            // The sticker name is "diy_" plus the last path segment, so /x/App/a.png becomes
            // diy_a.png. The absolute path serves as both icon and image, with CACHE type.
            String fileName="diy_"+filePath.substring(filePath.lastIndexOf("/") + 1);

            StickerRes res=new StickerRes();
            res.setContext(mContext);
            res.setName(fileName);
            res.setIconFileName(filePath);
            res.setImageFileName(filePath);
            res.setType(BaseRes.ResType.CACHE);
            res.setImageType(BaseRes.ResType.CACHE);
            resList.add(res);
        }
    }
}
