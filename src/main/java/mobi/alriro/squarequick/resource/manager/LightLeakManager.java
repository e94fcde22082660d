/*
 * Builds light-leak overlay entries by listing two asset folders and pairing each image in
 * lightleaks/images with the icon at the same position in lightleaks/icons, every entry using
 * screen blending. Each instance rescans the assets in its constructor. Callers then fetch entries
 * by position, by exact name or at random.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.module_gpuimage.res.FilterBitmapTask;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class LightLeakManager implements WBManager {

	List<BaseRes> resList = new ArrayList<BaseRes>();
	private Context mContext;

	public LightLeakManager(Context context) {
		this.mContext = context.getApplicationContext();
		initResource();
	}

	public void initResource() {
		try {
			// The image listing drives the loop, so the icon folder needs at least as many files;
			// otherwise list_icon[iconIndex] throws ArrayIndexOutOfBoundsException.
			String[] list_image = mContext.getAssets().list(
					"lightleaks/images");
			String[] list_icon = mContext.getAssets().list("lightleaks/icons");
			int iconIndex = 0;
			for (String name : list_image) {
				// The name is one-based while the icon id is zero-based, so the third image
				// becomes "L3" with icon id 2.
				BaseRes res = initRes(mContext, "L" + (iconIndex + 1),
						"lightleaks/icons/" + list_icon[iconIndex],
						"lightleaks/images/" + name, GPUFilterType.BLEND_SCREEN);
				res.setIconId(iconIndex++);
				resList.add(res);
			}
			
			
		} catch (IOException e) {
			// If listing fails, the error is only printed, and resList keeps whatever entries were
			// already added, possibly none.
			e.printStackTrace();
		}
	}

	public BaseRes getRandomRes() {
		Random r = new Random();
		// nextInt(size) yields an index in [0, size) and throws IllegalArgumentException when
		// resList is empty.
		int idx = r.nextInt(resList.size());

		return idx < resList.size() && idx >= 0 ? resList.get(idx) : resList
				.get(0);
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
		// Returns the first entry whose name matches exactly, or null; a null name throws
		// NullPointerException from compareTo.
		for (int i = 0; i < resList.size(); i++) {
			if (name.compareTo(resList.get(i).getName()) == 0) {
				return resList.get(i);
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			if (name.compareTo(resList.get(i).getName()) == 0) {
				return true;
			}
		}
		return false;
	}

	protected FilterBitmapTask initRes(Context context, String name,
			String iconFileName, String imageFileName,
			GPUFilterType mGPUFilterType) {
		FilterBitmapTask res = new FilterBitmapTask();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setType(BaseRes.ResType.ASSERT);
		res.setImageFileName(imageFileName);
		res.setImageType(BaseRes.ResType.ASSERT);
		res.setFilterType(mGPUFilterType);
		return res;
	}

}
