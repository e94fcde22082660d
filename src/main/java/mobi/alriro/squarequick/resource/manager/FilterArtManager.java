/*
 * Builds the list of photo filters shown as preview items, one shared instance per process. Each
 * entry is a FilterBitmapTask that carries a GPU filter type, an internal name and a label drawn
 * in white. The constructor adds the entries in display order, and the WBManager methods read them
 * back by position or by name. dispose asks every task to release its bitmaps.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;

import nocrop.photoeditor.squarequick.R;

/**
 * 滤镜的管理器
 */

public class FilterArtManager implements WBManager {
	private static FilterArtManager bManager;
	/**
	 * Holds 39 tasks in display order. The internal names do not follow that order: f32 comes
	 * right after f0, and f1 appears at position 18.
	 */
	private List<FilterBitmapTask> resList = new ArrayList<FilterBitmapTask>();
	private Context mContext;

	/**
	 * Creates the instance on first call with the application context. Later calls return the same
	 * instance and ignore their argument.
	 */
	public static FilterArtManager getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new FilterArtManager(context.getApplicationContext());
		}
		return bManager;
	}

	private FilterArtManager(Context context) {
		// This must run before any initAssetItem call, because that helper reads mContext rather
		// than taking a context parameter.
		this.mContext = context;

		// Position 0 is the no-filter entry. Its label comes from a string resource, while every
		// other entry uses a fixed label.
		resList.add(initAssetItem("f0", GPUFilterType.NOFILTER,context.getResources().getString(R.string.original)));


		resList.add(initAssetItem("f32",GPUFilterType.PIXEL_P13,"N1"));
		resList.add(initAssetItem("f33", GPUFilterType.PIXEL_P14,"N2"));
		resList.add(initAssetItem("f34",GPUFilterType.PIXEL_P15,"N3"));
		resList.add(initAssetItem("f35",GPUFilterType.PIXEL_P16,"N4"));
		resList.add(initAssetItem("f36",GPUFilterType.PIXEL_P17,"N5"));
		resList.add(initAssetItem("f37",GPUFilterType.PIXEL_P18,"N6"));


		resList.add(initAssetItem("f19",GPUFilterType.LOOKUP_01,"A1"));
		resList.add(initAssetItem("f21",GPUFilterType.LOOKUP_03,"A2"));
		resList.add(initAssetItem("f23",GPUFilterType.LOOKUP_05,"A3"));
		resList.add(initAssetItem("f24",GPUFilterType.LOOKUP_12,"A4"));
		resList.add(initAssetItem("f25",GPUFilterType.LOOKUP_14,"A5"));


		resList.add(initAssetItem("f38",GPUFilterType.PIXEL_P1,"S1"));
		resList.add(initAssetItem("f39",GPUFilterType.PIXEL_P2,"S2"));
		resList.add(initAssetItem("f40",GPUFilterType.PIXEL_P3,"S3"));
		resList.add(initAssetItem("f41",GPUFilterType.PIXEL_P4,"S4"));
		resList.add(initAssetItem("f42",GPUFilterType.PIXEL_P5,"S5"));
		resList.add(initAssetItem("f43",GPUFilterType.PIXEL_P6,"S6"));

		resList.add(initAssetItem("f1", GPUFilterType.TONE_YOUNG, "YOUNG"));
		resList.add(initAssetItem("f2", GPUFilterType.TONE_WARM, "WARM"));
		resList.add(initAssetItem("f3", GPUFilterType.TONE_NATURAL, "NATURAL"));
		resList.add(initAssetItem("f4", GPUFilterType.TONE_ROMANCE, "ROMANCE"));
		resList.add(initAssetItem("f5", GPUFilterType.TONE_PURE, "PURE"));
		resList.add(initAssetItem("f6", GPUFilterType.TONE_TIME, "TIME"));
		resList.add(initAssetItem("f7", GPUFilterType.TONE_MORNING, "MORNING"));
		resList.add(initAssetItem("f8", GPUFilterType.TONE_ONCE, "ONCE"));
		resList.add(initAssetItem("f9", GPUFilterType.TONE_CUPCAKE, "CUPCAKE"));
		resList.add(initAssetItem("f10", GPUFilterType.TONE_FROYO, "FROYO"));
		resList.add(initAssetItem("f11", GPUFilterType.TONE_ECLAIR, "ECLAIR"));
		resList.add(initAssetItem("f12", GPUFilterType.TONE_APPLE, "APPLE"));
		resList.add(initAssetItem("f13", GPUFilterType.TONE_CHERRY, "CHERRY"));
		resList.add(initAssetItem("f14", GPUFilterType.TONE_COCONUT, "COCONUT"));
		resList.add(initAssetItem("f15", GPUFilterType.TONE_PINK, "PINK"));
		resList.add(initAssetItem("f16", GPUFilterType.TONE_YELLOW, "YELLOW"));
		resList.add(initAssetItem("f17", GPUFilterType.TONE_HULK, "HULK"));
		resList.add(initAssetItem("f18", GPUFilterType.TONE_BLUE, "BLUE"));

		resList.add(initAssetItem("f26", GPUFilterType.Y1978, "1978"));
		resList.add(initAssetItem("f27", GPUFilterType.ALONE, "ALONE"));
		resList.add(initAssetItem("f28", GPUFilterType.DREAM, "DREAM"));

	}

	/**
	 * Every entry is typed FILTERED, with its label shown and the text color set to Color.WHITE.
	 */
	private FilterBitmapTask initAssetItem(String name, GPUFilterType type,String showText) {
		FilterBitmapTask item = new FilterBitmapTask();
		item.setContext(mContext);
		item.setName(name);
		item.setType(BaseRes.ResType.FILTERED);
		item.setFilterType(type);
		item.setShowTextEnabled(true);
		item.setTextColor(Color.WHITE);
		item.setShowText(showText);
		return item;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public BaseRes getRes(int p) {
		return resList.get(p);
	}

	@Override
	public BaseRes getRes(String name) {
		// Returns the first entry whose internal name matches exactly, such as f19, or null when
		// no entry matches.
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
	/**
	 * Releases the bitmaps of every task but keeps the list and the shared instance, so later
	 * getRes calls still return the same task objects.
	 */
	public void dispose() {
		if (resList != null) {
			for (FilterBitmapTask item : resList) {
				item.releaseBitmaps();
			}
		}
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}
}
