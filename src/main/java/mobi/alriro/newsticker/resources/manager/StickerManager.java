/*
 * Builds the list of sticker resources for one sticker category and serves it through the
 * WBManager count and lookup methods. The constructor does all loading once and picks a source by
 * category. History comes from the shared history store, DIY from every file found recursively
 * under a folder named after the app on external storage, and the other categories from the asset
 * folder named by the category. The popular category yields StickerGroupRes items whose member
 * paths come from a fixed table keyed by asset file name, while other asset categories yield plain
 * StickerRes items. The count and lookup methods only read the list the constructor built and
 * never change it.
 */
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
import mobi.alriro.newsticker.resources.res.StickerGroupRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerManager implements WBManager {
	/**
	 * Filled only in the constructor; it stays null when no category is given and is set to null
	 * for an empty history.
	 */
	private List<StickerRes> resList ;
	private Context mContext;

	public StickerManager(Context context, StickerTypeEnum type) {
		mContext = context;
		if (type != null) {
			resList = new ArrayList<StickerRes>();
            switch (type) {
				case HISTORY:
					resList.clear();
					// History is taken as is when the store reports data; otherwise the field is
					// replaced with null instead of keeping the empty list just created.
					if (!StickerHistory.getInstance(context).isNull()) {
						resList = StickerHistory.getInstance(context).getStickerResHistory();
					} else {
						resList = null;
					}
					break;

				case DIY:
					resList.clear();
					String appName = AppPackages.getAppName(mContext.getPackageName());
					// The DIY folder is the external storage root plus "/" plus the app name, for
					// example root "/storage" and name "X" give "/storage/X"; every non-empty file
					// beneath it, at any depth, becomes a sticker.
					String diyPath = Environment
							.getExternalStorageDirectory().getPath() + "/" + appName;
					File file = new File(diyPath);
					getResListFromNative(file, resList);
					break;
				case POPULAR:
                    resList.clear();
					try {
						// Each entry listed under the asset folder with the category's name
						// becomes one grouped item; an IOException ends the loop and keeps the
						// items already added.
						String[] stickerNames = context.getAssets().list(type.getName());
						for (String stickerName : stickerNames) {
							// For asset file "group_01.png" in folder "x", the name is
							// "x_group_01.png" and both the image and icon path are
							// "x/group_01.png".
							String newStickerName = type.getName() + "_" + stickerName;
							String stickerImgPath = type.getName() + "/" + stickerName;
							String stickerIconPath = type.getName() + "/" + stickerName;
                            // File names missing from the table yield null groups, which
                            // StickerGroupRes.getItem turns into an empty member list.
                            String[] groups = getGroupResPath(stickerName);
							resList.add(initAssetsItem(context, newStickerName, stickerImgPath, stickerIconPath, groups));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				default:
					resList.clear();
					try {
						// Same listing and naming as the popular case, but it produces ungrouped
						// StickerRes items stored as assets.
						String[] stickerNames = context.getAssets().list(type.getName());
						for (String stickerName : stickerNames) {
							String newStickerName = type.getName() + "_" + stickerName;
							String stickerImgPath = type.getName() + "/" + stickerName;
							String stickerIconPath = type.getName() + "/" + stickerName;
							resList.add(initAssetsItem(context, newStickerName, stickerImgPath, stickerIconPath,
									BaseRes.ResType.ASSERT));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
		}

	}

	/**
	 * Private overload chosen when the last argument is a ResType; the given location is used both
	 * for the resource and for its image.
	 */
	private StickerRes initAssetsItem(Context context, String name, String imagePath, String iconPath, BaseRes.ResType locationType) {
		StickerRes res = new StickerRes();
		res.setContext(context);
		res.setName(name);
		res.setType(locationType);
        res.setIconFileName(iconPath);
		res.setImageFileName(imagePath);
		res.setImageType(locationType);
		return res;
	}

    /**
     * Grouped variant: the location is fixed to assets and the member paths are attached so
     * getItem can expand them later.
     */
    public StickerGroupRes initAssetsItem(Context context, String name, String imagePath, String iconPath, String[] groups) {
        StickerGroupRes res = new StickerGroupRes();
        res.setContext(context);
        res.setName(name);
        res.setType(BaseRes.ResType.ASSERT);
        res.setIconFileName(iconPath);
        res.setImageType(BaseRes.ResType.ASSERT);
        res.setImageFileName(imagePath);
        res.setGroups(groups);
        return res;
    }

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public BaseRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public BaseRes getRes(String name) {
		// Linear search that returns the first resource whose name equals the argument exactly, or
		// null when none matches.
		BaseRes res = null;
		for (int i = 0; i < resList.size(); i++) {
			BaseRes r = resList.get(i);
			if (r.getName().compareTo(name) == 0) {
				res = r;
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
	 * 获取指定目录内所有文件路径
	 * 
	 * @param file
	 *            该路径可以是文件目录路径也可以是单个文件的路径
	 */
	private void getResListFromNative(File file, List<StickerRes> resList) {
		/* 判断该路径是否为文件目录 */
		if (file.isDirectory()) {
			/* 获取路径下的所有文件 */
			File[] files = file.listFiles();

			// listFiles returns null when the directory cannot be read, and in that case nothing
			// is added.
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					/* 递归调用 */
					getResListFromNative(files[i], resList);
				}
			}
		} else {
			/* 判断文件长度是否为空或无效文件 */
			if (file == null || file.length() == 0) {
				/* 删除无效文件 */
				file.delete();
				return;
			}
			// The sticker name is "diy_" plus the text after the last slash, e.g. ".../X/a.png"
			// gives "diy_a.png"; the absolute path serves as both icon and image, marked as a
			// cache location.
			String iconPath = file.getAbsolutePath();
			String s = iconPath.substring(iconPath.lastIndexOf("/") + 1); // 分割字符串
			String stickerName = "diy_" + s;
			StickerRes res = new StickerRes();
			res.setContext(mContext);
			res.setName(stickerName);
			res.setIconFileName(iconPath);
			res.setImageFileName(iconPath);
			res.setType(BaseRes.ResType.CACHE);
			res.setImageType(BaseRes.ResType.CACHE);
			resList.add(res);
		}
	}

    /**
     * Maps a popular-category asset file name to the asset paths of its member stickers; names not
     * in the table return null, and groups 16, 17, 19 and 20 list a single path under
     * stickers/popular instead of stickers/snap.
     */
    private String[] getGroupResPath(String name){
        String[] strings = null;
        switch (name) {
            case "group_01.png":
                strings = new String[]{"stickers/snap/03.png", "stickers/snap/04.png","stickers/snap/08.png"};
                break;
            case "group_02.png":
                strings = new String[]{"stickers/snap/01.png", "stickers/snap/02.png","stickers/snap/05.png"};
                break;
            case "group_03.png":
                strings = new String[]{"stickers/snap/15.png", "stickers/snap/16.png","stickers/snap/34.png"};
                break;
            case "group_04.png":
                strings = new String[]{"stickers/snap/13.png", "stickers/snap/14.png","stickers/snap/06.png"};
                break;
            case "group_05.png":
                strings = new String[]{"stickers/snap/23.png", "stickers/snap/24.png","stickers/snap/07.png"};
                break;
            case "group_06.png":
                strings = new String[]{"stickers/snap/09.png", "stickers/snap/10.png","stickers/snap/11.png","stickers/snap/12.png"};
                break;
            case "group_07.png":
                strings = new String[]{"stickers/snap/21.png", "stickers/snap/22.png"};
                break;
            case "group_08.png":
                strings = new String[]{"stickers/snap/47.png", "stickers/snap/48.png", "stickers/snap/50.png"};
                break;
            case "group_09.png":
                strings = new String[]{"stickers/snap/37.png", "stickers/snap/38.png", "stickers/snap/41.png"};
                break;
            case "group_10.png":
                strings = new String[]{"stickers/snap/42.png", "stickers/snap/43.png", "stickers/snap/26.png"};
                break;
            case "group_11.png":
                strings = new String[]{"stickers/snap/45.png", "stickers/snap/46.png", "stickers/snap/49.png"};
                break;
            case "group_12.png":
                strings = new String[]{"stickers/snap/39.png", "stickers/snap/40.png", "stickers/snap/44.png"};
                break;
            case "group_13.png":
                strings = new String[]{"stickers/snap/31.png", "stickers/snap/32.png"};
                break;
            case "group_14.png":
                strings = new String[]{"stickers/snap/27.png", "stickers/snap/28.png"};
                break;
            case "group_15.png":
                strings = new String[]{"stickers/snap/17.png", "stickers/snap/18.png"};
                break;
            case "group_16.png":
                strings = new String[]{"stickers/popular/group_16.png"};
                break;
            case "group_17.png":
                strings = new String[]{"stickers/popular/group_17.png"};
                break;
            case "group_18.png":
                strings = new String[]{"stickers/snap/19.png", "stickers/snap/20.png"};
                break;
            case "group_19.png":
                strings = new String[]{"stickers/popular/group_19.png"};
                break;
            case "group_20.png":
                strings = new String[]{"stickers/popular/group_20.png"};
                break;
        }
        return strings;
    }
}
