/*
 * Holds a fixed row of ten main-toolbar entries, each pairing a name M1 to M10 with a drawable id
 * stored as its icon id. A lazily created singleton built from the application context serves them
 * by position, in the order they are added. Lookups by name are stubs.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;

import nocrop.photoeditor.squarequick.R;

public class MainBarResManager implements WBManager {

	private List<BaseRes> resList = new ArrayList<BaseRes>();
	private static MainBarResManager resManager;
	
	public static MainBarResManager getInstance(Context context){
		if(resManager==null){
			// The application context is kept so the singleton does not hold an Activity.
			resManager = new MainBarResManager(context.getApplicationContext());
		}
		return resManager;
	}
	
	
	private MainBarResManager(Context context){
		// List position is the toolbar position: getRes(0) returns M1, and getRes(9) returns M10.
		resList.add(initResItem(context , "M1" , R.drawable.btn_match_selector));
		resList.add(initResItem(context , "M2" , R.drawable.btn_bg_selector));
		resList.add(initResItem(context , "M3" , R.drawable.img_yangshi));
		resList.add(initResItem(context , "M4" , R.drawable.btn_square_sticker_selector));
		resList.add(initResItem(context , "M5" , R.drawable.btn_font_selector));
		resList.add(initResItem(context , "M6" , R.drawable.btn_snap_selector));
		resList.add(initResItem(context , "M7" , R.drawable.btn_filter_selector));
		resList.add(initResItem(context , "M8" , R.drawable.btn_corner_mark_sclector));
		resList.add(initResItem(context , "M9" , R.drawable.btn_crop_selector));
		resList.add(initResItem(context , "M10" , R.drawable.btn_mirror_selector));
	}
	
	/**
	 * Only context, name and icon id are set; no resource type is assigned, unlike the asset-based
	 * managers.
	 */
	private BaseRes initResItem(Context context , String name , int resId){
		BaseRes res = new BaseRes();
		res.setContext(context);
		res.setName(name);
		res.setIconId(resId);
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
		// Always null, so callers must use positions.
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
