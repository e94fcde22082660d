/*
 * Offers the background choices as one fixed list: image backgrounds from assets first, then plain
 * colors. A shared instance is built on first request, and its constructor adds every entry in
 * display order through two overloaded helpers, one for images and one for colors. Callers read
 * the entries by position or by name through the WBManager methods. The list is never changed
 * after construction.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class ColorManager implements WBManager {
	/**
	 * Shared instance, created lazily by getSingletonManager and kept for the life of the process.
	 */
	private static ColorManager bManager;
	private List<BaseRes> resList = new ArrayList<BaseRes>();

	/**
	 * Passes the application context to the constructor. Later calls return the first instance and
	 * ignore their context argument.
	 */
	public static ColorManager getSingletonManager(Context  context) {
		if (bManager == null) {
			bManager = new ColorManager(context.getApplicationContext());
		}
		return bManager;
	}

	/**
	 * Adds 39 entries. Positions 0 to 14 are the asset images C1 to C15, and positions 15 to 38
	 * are the colors C18 to C41. The names jump from C15 to C18, so a lookup for C16 or C17
	 * returns null.
	 */
	private ColorManager(Context context) {
		resList.add(initAssetItem(context,"C1", "bg/icons/img_bg_gra_01.jpeg",0));
		resList.add(initAssetItem(context, "C2","bg/icons/img_bg_gra_02.jpeg",0));
		resList.add(initAssetItem(context, "C3", "bg/icons/img_bg_gra_03.jpeg",0));
		resList.add(initAssetItem(context, "C4", "bg/icons/img_bg_gra_04.jpeg",0));
		resList.add(initAssetItem(context, "C5", "bg/icons/img_bg_gra_05.jpeg",0));
		resList.add(initAssetItem(context, "C6", "bg/icons/img_bg_gra_06.jpeg",0));
		resList.add(initAssetItem(context, "C7", "bg/icons/img_bg_gra_07.jpeg",0));
		resList.add(initAssetItem(context, "C8", "bg/icons/img_bg_gra_08.jpeg",0));
		resList.add(initAssetItem(context, "C9", "bg/icons/img_bg_gra_09.jpeg",0));
		resList.add(initAssetItem(context, "C10", "bg/icons/img_bg_gra_10.jpeg",0));
		resList.add(initAssetItem(context, "C11", "bg/icons/img_bg_gra_11.jpeg",0));
		resList.add(initAssetItem(context, "C12", "bg/icons/img_bg_gra_12.jpeg",0));
		resList.add(initAssetItem(context, "C13", "bg/icons/img_bg_gra_13.jpeg",0));
		resList.add(initAssetItem(context, "C14", "bg/icons/img_bg_gra_14.jpeg",0));
		resList.add(initAssetItem(context, "C15", "bg/icons/img_bg_gra_15.jpeg",0));
		// Color.parseColor reads a six-digit hex string as fully opaque, so #ff0033 becomes the
		// ARGB int 0xFFFF0033.
		resList.add(initAssetItem(context, "C18", Color.parseColor("#ff3e81")));
		resList.add(initAssetItem(context, "C19", Color.parseColor("#ff0033")));
		resList.add(initAssetItem(context, "C20", Color.parseColor("#ff768c")));
		resList.add(initAssetItem(context, "C21", Color.parseColor("#ffa640")));
		resList.add(initAssetItem(context, "C22", Color.parseColor("#ff5423")));
		resList.add(initAssetItem(context, "C23", Color.parseColor("#ff7830")));
		resList.add(initAssetItem(context, "C24", Color.parseColor("#fff391")));
		resList.add(initAssetItem(context, "C25", Color.parseColor("#fffd42")));
		resList.add(initAssetItem(context, "C26", Color.parseColor("#e4fe40")));
		resList.add(initAssetItem(context, "C27", Color.parseColor("#efec20")));
		resList.add(initAssetItem(context, "C28", Color.parseColor("#4eff84")));
		resList.add(initAssetItem(context, "C29", Color.parseColor("#4eb90e")));
		resList.add(initAssetItem(context, "C30", Color.parseColor("#8feb57")));
		resList.add(initAssetItem(context, "C31", Color.parseColor("#b8fbff")));
		resList.add(initAssetItem(context, "C32", Color.parseColor("#00fef8")));
		resList.add(initAssetItem(context, "C33", Color.parseColor("#00b6c0")));
		resList.add(initAssetItem(context, "C34", Color.parseColor("#76b4fb")));
		resList.add(initAssetItem(context, "C35", Color.parseColor("#0067f9")));
		resList.add(initAssetItem(context, "C36", Color.parseColor("#4967b2")));
		resList.add(initAssetItem(context, "C37", Color.parseColor("#4285f4")));
		resList.add(initAssetItem(context, "C38", Color.parseColor("#ff92d5")));
		resList.add(initAssetItem(context, "C39", Color.parseColor("#ce00f6")));
		resList.add(initAssetItem(context, "C40", Color.parseColor("#ff10af")));
		resList.add(initAssetItem(context, "C41", Color.parseColor("#d0d0d0")));

	}

	/**
	 * The same asset file serves as both the thumbnail and the full image, and both are typed as
	 * assets. The given flag is stored with setFlag, and each entry is marked large. Every caller
	 * in this class passes 0 as the flag.
	 */
	private BgImageRes initAssetItem(Context context,String name,String iconname,int selectType){
		BgImageRes res = new BgImageRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconname);
		res.setImageFileName(iconname);
		res.setType(BaseRes.ResType.ASSERT);
		res.setImageType(BaseRes.ResType.ASSERT);
		res.setFlag(selectType);
		res.setLarge(true);
		return res;
	}
	/**
	 * A color entry has no file paths at all. Both its icon type and image type are COLOR, so
	 * anything that shows it must use the stored color int rather than load a file.
	 */
	private BgImageRes initAssetItem(Context context, String name, int color) {
		BgImageRes item = new BgImageRes();
		item.setContext(context);
		item.setName(name);
		item.setColor(color);
		item.setFlag(0);
		item.setType(BaseRes.ResType.COLOR);
		item.setImageType(BaseRes.ResType.COLOR);
		return item;
	}
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public BaseRes getRes(int p) {
		// Positions run from 0 to 38, and any other value makes ArrayList throw
		// IndexOutOfBoundsException.
		return resList.get(p);
	}

	@Override
	public BaseRes getRes(String name) {
		// Searches in list order for the first exact name match, and returns null when no entry
		// matches.
		BaseRes res=null;
		for (int i = 0; i <resList.size() ; i++) {

			BaseRes r = resList.get(i);
			if(r.getName().compareTo(name)==0){
				res=r;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean isRes(String name) {
		// Returns false for every name, whether or not the list contains it.
		return false;
	}
}
