package app.pattern;

import android.content.Context;

import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import app.collage.item.ItemTypes;
import app.collage.item.MakeupItemProvider;
import app.collage.util.PackageKeys;
import app.pattern.model.ColorOption;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.sticker.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the item list for one banner from its icon. "diy" loads cached stickers from disk, "foto"
 * builds unlocked asset items, and every other icon builds locked items under the downloaded
 * pattern path.
 */
public class StickerAdapter implements MakeupItemProvider {

    private List<StickerItem> items;
    private Context context;
    private List<StickerItem> stickers;
    public StickerAdapter(Context context, BgImageRes bgImageRes){
        this.context = context;
        if(bgImageRes==null){
            return;
        }
        items = new ArrayList<>();
        if(bgImageRes.getBanner().getIcon().equals("diy")){
           loadStickers();

        }
        else if(bgImageRes.getBanner().getIcon().equals("foto")){
            List<ColorOption> datas = bgImageRes.getImageList();
            if(datas!=null){
            for(int i=0;i<datas.size();i++){
                String file = datas.get(i).getFolder();
                String name = datas.get(i).getName();
                // Item paths are the folder, a 1-based index and the suffix. For example, folder
                // "a", the second entry and suffix ".png" give "a/2.png".
                String pth = file+"/"+(i+1)+datas.get(i).getSuffix();
                StickerItem item1 = createSticker(context, pth, pth, name,ItemTypes.AssetType.ASSERT);
                items.add(item1);
            }
            }
        }
        else if(bgImageRes.getBanner().getIcon().equals("golden")||bgImageRes.getBanner().getIcon().equals("love")){
            List<ColorOption> datas = bgImageRes.getImageList();
            // The base path comes from the first entry's folder and suffix plus the list size.
            // Each item then appends its own folder, so the third entry becomes base/folder/3 plus
            // its suffix.
            String file = ResourceDownloader.getPatternPath(datas.get(0).getFolder(),datas.size(),datas.get(0).getSuffix());
            if(datas!=null){
                for(int i=0;i<datas.size();i++){
                    String folder = datas.get(i).getFolder();
                    String name = datas.get(i).getName();
                    String pt= file+"/"+folder+"/"+(i+1)+datas.get(i).getSuffix();
                    StickerItem item1 = createLockedSticker(context, pt,pt, name,ItemTypes.AssetType.ASSERT);
                    items.add(item1);
                }
            }
        }
        else{
            List<ColorOption> datas = bgImageRes.getImageList();
            String file = ResourceDownloader.getPatternPath(datas.get(0).getFolder(),datas.size(),datas.get(0).getSuffix());
            if(datas!=null){
                for(int i=0;i<datas.size();i++){
                    String folder = datas.get(i).getFolder();
                    String name = datas.get(i).getName();
                    String pt= file+"/"+folder+"/"+(i+1)+datas.get(i).getSuffix();
                    StickerItem item1 = createLockedSticker(context, pt,pt, name,ItemTypes.AssetType.ASSERT);
                    items.add(item1);
                }
            }
        }
    }

    /**
     * Walks the tree depth-first and adds one CACHE item per file, named "diy_" plus the file
     * name. The list is re-sorted after every node, so it ends in StickerItem's natural order.
     */
    private void collectStickers(File dir, List<StickerItem> stickers){
        if (dir.isDirectory()) {
            File[] contents = dir.listFiles();
            // listFiles returns null when the directory cannot be listed; that is treated as
            // empty.
            if( contents == null ) {
                return;
            }
            for( int i = 0; i < contents.length; i++ ) {
                collectStickers( contents[i],stickers );
            }
        }
        else{
            if(dir==null||dir.length()==0){
                dir.delete();
            }
            String path = dir.getAbsolutePath();
            String name = "diy_"+path.substring(path.lastIndexOf("/")+1);
            StickerItem item = new StickerItem();
            item.setContext(context);
            item.setName(name);
            item.setPath(path);
            item.setThumbPath(path);
            item.setType( ItemTypes.AssetType.CACHE);
            item.setStorageType(ItemTypes.AssetType.CACHE);
            stickers.add(item);
        }
        Collections.sort(stickers, new Comparator<StickerItem>() {
            @Override
            public int compare(StickerItem o1, StickerItem o2) {
                return o1.compareTo(o2);
            }
        });
    }
    private StickerItem createSticker(Context context, String name, String thumbPath, String path, ItemTypes.AssetType type) {
        StickerItem item = new StickerItem();
        item.setContext(context);
        item.setName(name);
        item.setType(type);
        item.setPath(thumbPath);
        item.setThumbPath(path);
        item.setStorageType(type);
        return item;
    }
    /**
     * Same fields as createSticker, but the item is marked locked.
     */
    private StickerItem createLockedSticker(Context context, String name, String thumbPath, String path, ItemTypes.AssetType type) {
        StickerItem item = new StickerItem();
        item.setContext(context);
        item.setName(name);
        item.setType(type);
        item.setPath(thumbPath);
        item.setThumbPath(path);
        item.setStorageType(type);
        item.setLocked(true);
        return item;
    }
    @Override
    public ItemTypes getItem(int itemPosition) {
        return items.get(itemPosition);
    }
    /**
     * stickers exists only after loadStickers, which only the "diy" banner triggers.
     */
    public int getStickerCount(){
        return stickers.size();
    }
    /**
     * idx is 1-based: 1 returns the first sticker.
     */
    public StickerItem getSticker(int idx){
        return stickers.get(idx - 1);
    }
    /**
     * Final order is the extra-folder stickers first, then the package-key folder stickers, each
     * group reversed from its sorted order.
     */
    public void loadStickers(){
        stickers = new ArrayList<>();
        String key = PackageKeys.getKey(context.getPackageName());
        File stickerDir = new File(DownloadManager.getDirectory("").getAbsolutePath()+"/"+key+AppConfig.diyFolder);
        collectStickers(stickerDir,stickers);
        Collections.reverse(stickers);
        File extraStickerDir = DownloadManager.getDirectory(AppConfig.diyFolder);
        List<StickerItem> extraStickers = new ArrayList<>();
        collectStickers(extraStickerDir,extraStickers);
        Collections.reverse(extraStickers);
        extraStickers.addAll(stickers);
        // Clearing is safe here: extraStickers already holds every element of stickers.
        stickers.clear();
        stickers.addAll(extraStickers);
    }
    @Override
    public int getCount() {
        // items stays null when the constructor got a null resource, so the count is 0 then.
        return null == this.items ? 0 : this.items.size();
    }
}
