/*
 * Keeps a singleton list of background image entries that starts empty and changes only through
 * setResListFirst. That method puts one asset background at the front, chosen by a touch code.
 * Because it first removes a front entry named bg_1 or bg_3, and those are the only names it adds,
 * the list never holds more than one entry.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class PIPBgImageManager implements WBManager {

	/**
	 * Lazily created shared instance; the constructor stores the application context for the items
	 * built later.
	 */
	private static PIPBgImageManager bManager;

	private List<BaseRes> resList = new ArrayList<BaseRes>();

	private Context context;

	private PIPBgImageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PIPBgImageManager getSingletManager(Context context) {
		if (bManager == null)
			bManager = new PIPBgImageManager(context);
		return bManager;
	}

	

	/**
	 * 重新设置资源，完成此标签的点击功能
	 * 
	 * @param touch
	 *            点击区的编号
	 */
	public void setResListFirst(int touch) {
		// Touch 0 leaves the list unchanged.
		if (touch != 0) {//0：普通图片
			// 替换掉之前放在首位的背景
			if(!resList.isEmpty() && (resList.get(0).getName().equals("bg_1")||resList.get(0).getName().equals("bg_3"))){
				resList.remove(0);
			}
			switch (touch) {
			case 1://match模式
				// Code 1 is the only one named bg_3, and its image file name is "1" rather than a
				// frame path.
				resList.add(0, initAssetItem("bg_3",
						"frame/default.png",
						"1", 0));
				break;
			case 2://frame1
				// Codes 2 to 8 all use the name bg_1, differing only in image path; code 2 uses
				// frame/07.jpg.
				resList.add(0, initAssetItem("bg_1",
						"frame/default.png",
						"frame/07.jpg", 0));
				break;
			case 3://frame2
				resList.add(0, initAssetItem("bg_1",
						"frame/default.png",
						"frame/08.jpg", 0));
				break;
			case 4://frame3
				resList.add(0, initAssetItem("bg_1",
						"frame/default.png",
						"frame/06.jpg", 0));
				break;
			case 5://frame4
				resList.add(0, initAssetItem("bg_1",
						"frame/default.png",
						"frame/09.jpg", 0));
				break;
			case 6://frame5
				resList.add(0, initAssetItem("bg_1",
						"frame/default.png",
						"frame/10.jpg", 0));
				break;
			case 7://frame6
				resList.add(0, initAssetItem("bg_1",
						"frame/default.png",
						"frame/20.jpg", 0));
				break;
			case 8:
				resList.add(0, initAssetItem("bg_1",
						"frame/default.png",
						"frame/22.jpg", 0));
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Builds an asset-backed entry whose icon and image both come from assets, with the given
	 * flag; every shown caller passes 0.
	 */
	protected BgImageRes initAssetItem(String name, String iconFileName,
			String imageFileName, int flag) {
		BgImageRes item = new BgImageRes();
		item.setContext(context);
		item.setName(name);
		item.setIconFileName(iconFileName);
		item.setType(BaseRes.ResType.ASSERT);
		item.setImageFileName(imageFileName);
		item.setImageType(BaseRes.ResType.ASSERT);
		item.setFlag(flag);

		return item;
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
		// Linear search that returns the first entry with an exactly equal name, or null; a null
		// name throws NullPointerException from String.compareTo.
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
		// Always false, even for names that getRes(String) finds.
		return false;
	}

}
