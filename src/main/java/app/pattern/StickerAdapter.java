/*
 * Builds the list of sticker resources for one background category and serves it through the
 * ResProvider interface. The constructor chooses by the banner icon string: "diy" scans two
 * download directories into the separate stickers list, "foto" creates asset items without the
 * online flag, and every other value, including "golden" and "love", creates online-flagged items
 * under a path from ResourceDownloader.getPatternPath. getCount and getResAt read items, while
 * getStickerCount and getSticker read stickers, which exists only after loadStickers has run.
 */
package app.pattern;

import android.content.Context;

import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;
import app.collage.util.PackageKeys;
import app.pattern.model.ColorOption;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.sticker2.StickerRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StickerAdapter implements ResProvider {

    private List<StickerRes> items;
    private Context context;
    /**
     * Null until loadStickers runs, which the constructor does only for "diy".
     */
    private List<StickerRes> stickers;
    public StickerAdapter(Context context, BgImageRes bgImageRes){
        this.context = context;
        // A null resource leaves items null, so getCount reports 0.
        if(bgImageRes==null){
            return;
        }
        items = new ArrayList<>();
        // The "diy" branch fills stickers only; items stays empty, so getCount is 0 for it.
        if(bgImageRes.getBanner().getIcon().equals("diy")){
           loadStickers();

        }
        else if(bgImageRes.getBanner().getIcon().equals("foto")){
            List<ColorOption> datas = bgImageRes.getImageList();
            if(datas!=null){
            for(int i=0;i<datas.size();i++){
                String file = datas.get(i).getFolder();
                String name = datas.get(i).getName();
                // The path is folder, a slash, the 1-based position and the suffix: folder "p"
                // with suffix ".png" gives "p/1.png" for the first entry.
                String path = file+"/"+(i+1)+datas.get(i).getSuffix();
                StickerRes item = createSticker(context, path, path, name,BaseRes.ResType.ASSERT);
                items.add(item);
            }
            }
        }
        else if(bgImageRes.getBanner().getIcon().equals("golden")||bgImageRes.getBanner().getIcon().equals("love")){
            List<ColorOption> datas = bgImageRes.getImageList();
            if(datas!=null && !datas.isEmpty()){
                // The base directory comes from the first entry's folder and suffix plus the entry
                // count, and each item path appends its own folder: base "b", folder "f", suffix
                // ".jpg", i=1 gives "b/f/2.jpg".
                String file = ResourceDownloader.getPatternPath(datas.get(0).getFolder(),datas.size(),datas.get(0).getSuffix());
                for(int i=0;i<datas.size();i++){
                    String folder = datas.get(i).getFolder();
                    String name = datas.get(i).getName();
                    String path= file+"/"+folder+"/"+(i+1)+datas.get(i).getSuffix();
                    StickerRes item = createLockedSticker(context, path,path, name,BaseRes.ResType.ASSERT);
                    items.add(item);
                }
            }
        }
        else{
            // Same construction as the golden and love branch; any unrecognized icon string lands
            // here.
            List<ColorOption> datas = bgImageRes.getImageList();
            if(datas!=null && !datas.isEmpty()){
                String file = ResourceDownloader.getPatternPath(datas.get(0).getFolder(),datas.size(),datas.get(0).getSuffix());
                for(int i=0;i<datas.size();i++){
                    String folder = datas.get(i).getFolder();
                    String name = datas.get(i).getName();
                    String path= file+"/"+folder+"/"+(i+1)+datas.get(i).getSuffix();
                    StickerRes item = createLockedSticker(context, path,path, name,BaseRes.ResType.ASSERT);
                    items.add(item);
                }
            }
        }
    }

    /**
     * Walks the tree depth-first and adds one CACHE item per file, named "diy_" plus the file
     * name. The list is re-sorted after every node, so it ends in StickerRes's natural order.
     */
    private void collectStickers(File dir, List<StickerRes> stickers){
        if (dir.isDirectory()) {
            File[] contents = dir.listFiles();
            // listFiles returns null when the directory cannot be read, so such a directory adds
            // nothing.
            if( contents == null ) {
                return;
            }
            for( int i = 0; i < contents.length; i++ ) {
                collectStickers( contents[i],stickers );
            }
        }
        else{
            // Zero-length files are deleted from disk and skipped, so an empty download never
            // becomes a sticker.
            if(dir==null||dir.length()==0){
                dir.delete();
                return;
            }
            String path = dir.getAbsolutePath();
            // Takes the text after the last slash: "/x/y/s1.png" gives "diy_s1.png".
            String name = "diy_"+path.substring(path.lastIndexOf("/")+1);
            StickerRes item = new StickerRes();
            item.setContext(context);
            item.setName(name);
            item.setIconFileName(path);
            item.setImageFileName(path);
            item.setType( BaseRes.ResType.CACHE);
            item.setImageType(BaseRes.ResType.CACHE);
            stickers.add(item);
        }
        Collections.sort(stickers, new Comparator<StickerRes>() {
            @Override
            public int compare(StickerRes o1, StickerRes o2) {
                return o1.compareTo(o2);
            }
        });
    }
    private StickerRes createSticker(Context context, String name, String thumbPath, String path, BaseRes.ResType type) {
        StickerRes item = new StickerRes();
        item.setContext(context);
        item.setName(name);
        item.setType(type);
        item.setIconFileName(thumbPath);
        item.setImageFileName(path);
        item.setImageType(type);
        return item;
    }
    /**
     * Identical to createSticker except for setOnline(true).
     */
    private StickerRes createLockedSticker(Context context, String name, String thumbPath, String path, BaseRes.ResType type) {
        StickerRes item = new StickerRes();
        item.setContext(context);
        item.setName(name);
        item.setType(type);
        item.setIconFileName(thumbPath);
        item.setImageFileName(path);
        item.setImageType(type);
        item.setOnline(true);
        return item;
    }
    @Override
    public BaseRes getResAt(int itemPosition) {
        return items.get(itemPosition);
    }
    public int getStickerCount(){
        return stickers.size();
    }
    /**
     * The index is 1-based: getSticker(1) returns the first element, and 0 throws
     * IndexOutOfBoundsException.
     */
    public StickerRes getSticker(int idx){
        return stickers.get(idx - 1);
    }
    public void loadStickers(){
        // Starts a new list on each call, so repeated loads replace rather than append.
        stickers = new ArrayList<>();
        String key = PackageKeys.getKey(context.getPackageName());
        File stickerDir = new File(DownloadManager.getDirectory("").getAbsolutePath()+"/"+key+AppHelper.smallDiyStickerDir);
        collectStickers(stickerDir,stickers);
        // Reversing the sorted list gives descending natural order.
        Collections.reverse(stickers);
        File extraStickerDir = DownloadManager.getDirectory(AppHelper.smallDiyStickerDir);
        List<StickerRes> extraStickers = new ArrayList<>();
        collectStickers(extraStickerDir,extraStickers);
        Collections.reverse(extraStickers);
        // The final order puts the extra directory's stickers first, then the package-key
        // directory's: key dir [a, b] and extra dir [c] after sorting give [c, b, a].
        extraStickers.addAll(stickers);
        stickers.clear();
        stickers.addAll(extraStickers);
    }
    @Override
    public int getCount() {
        // Null-safe count, since items stays null when the constructor got no resource.
        return null == this.items ? 0 : this.items.size();
    }
}
