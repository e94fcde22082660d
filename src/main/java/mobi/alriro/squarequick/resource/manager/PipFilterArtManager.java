/*
 * Builds a fixed singleton catalogue of GPU filter entries, each pairing a name, a filter type and
 * a label drawn as white text. The first entry is the no-filter choice, labelled with the
 * localized "original" string. The add order is the display order: N1 to N6 pixel filters, then A1
 * to A5 lookup filters, then the tone filters and three named effects. Entries are looked up by
 * position or name, and dispose releases them all.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.PipGPUFilterRes;

import nocrop.photoeditor.squarequick.R;

public class PipFilterArtManager implements WBManager {

	/**
	 * Shared instance created on the first getSingletManager call and reused afterwards.
	 */
	private static PipFilterArtManager bManager;

	private String strValue;

	private List<PipGPUFilterRes> resList = new ArrayList<PipGPUFilterRes>();

	private Context mContext;

	private PipFilterArtManager(Context context) {
		// Must be set before the first initAssetItem call, because initAssetItem reads mContext
		// for every entry.
		this.mContext=context;
		// Index 0 is always the no-filter entry, so getRes(0) is the unfiltered choice.
		resList.add(initAssetItem("f0", GPUFilterType.NOFILTER,
				context.getResources().getString(R.string.original)));
		// Names are identifiers, not positions: f32 sits at index 1 and f19 at index 7.
		resList.add(initAssetItem("f32", GPUFilterType.PIXEL_P13,"N1"));
		resList.add(initAssetItem("f33", GPUFilterType.PIXEL_P14,"N2"));
		resList.add(initAssetItem("f34", GPUFilterType.PIXEL_P15, "N3"));
		resList.add(initAssetItem("f35", GPUFilterType.PIXEL_P16, "N4"));
		resList.add(initAssetItem("f36", GPUFilterType.PIXEL_P17, "N5"));
		resList.add(initAssetItem("f37", GPUFilterType.PIXEL_P18, "N6"));
		
		resList.add(initAssetItem("f19", GPUFilterType.LOOKUP_01, "A1"));
		resList.add(initAssetItem("f21", GPUFilterType.LOOKUP_03, "A2"));
		resList.add(initAssetItem("f23", GPUFilterType.LOOKUP_05, "A3"));
		resList.add(initAssetItem("f24", GPUFilterType.LOOKUP_12, "A4"));
		resList.add(initAssetItem("f25", GPUFilterType.LOOKUP_14, "A5"));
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
	 * @param context
	 *            获得静态的bManager
	 * @return bManager
	 */
	public static PipFilterArtManager getSingletManager(Context context) {
		if (bManager == null) {
			// The application context is passed in, so mContext and the label lookup never hold an
			// Activity.
			bManager = new PipFilterArtManager(context.getApplicationContext());
		}
		return bManager;
	}

	

	/**
	 * Marks the entry as FILTERED and turns on its label, shown in white with the given text.
	 */
	protected PipGPUFilterRes initAssetItem(String name,
			GPUFilterType filterType, String showText) {
		PipGPUFilterRes item = new PipGPUFilterRes();
		item.setContext(mContext);
		item.setName(name);
		item.setType(BaseRes.ResType.FILTERED);
		item.setFilterType(filterType);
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
	public BaseRes getRes(int pos) {
		return resList.get(pos);
	}

	@Override
	public BaseRes getRes(String name) {

		// Returns the first entry whose name equals the argument, such as "f0", or null when none
		// matches.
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
		// Always false, even for names that getRes(String) returns.
		return false;
	}
	
	/**
	 * Calls dispose on every entry but keeps both the list and the singleton, so later
	 * getSingletManager and getRes calls hand back these same entries.
	 */
	public void dispose(){
		if(resList!=null){
			for(PipGPUFilterRes res : resList){
				res.dispose();
			}
		}
	}

}
