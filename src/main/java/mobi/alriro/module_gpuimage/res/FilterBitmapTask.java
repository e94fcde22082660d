/*
 * Produces and caches a filtered copy of a source bitmap for a resource item. Callers set the
 * source and filter type, then request the result through a listener. The first request runs the
 * filter engine and stores its output, which later requests reuse until release.
 */
package mobi.alriro.module_gpuimage.res;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.res.OnBitmapLoadedListener;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;

import mobi.alriro.module_gpuimage.GpuFilterEngine;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

public class FilterBitmapTask extends BaseImageRes {
	private GPUFilterType filterType = GPUFilterType.NOFILTER;
	private Bitmap sourceBitmap = null;
	private Bitmap filteredBitmap = null;

	public FilterBitmapTask() {
	}

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public void setSourceBitmap(Bitmap sourceBitmap) {

		this.sourceBitmap = sourceBitmap;
	}

	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	@Override
	public void setBitmapListener(final OnBitmapLoadedListener listener) {
		// A cached result that has not been recycled is handed back directly, without running the
		// filter engine again.
		if(filteredBitmap != null && !filteredBitmap.isRecycled()) {
			listener.onBitmapLoaded(filteredBitmap);
		}else{
			try {
				// Locking on the source bitmap needs it to be set, since a null source throws here
				// and the catch returns without calling the listener.
				synchronized (sourceBitmap) {
					GpuFilterEngine.apply(context, sourceBitmap, filterType, new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap filteredBmp) {
							filteredBitmap = filteredBmp;
							listener.onBitmapLoaded(filteredBitmap);
						}
					});
				}
			}catch (Exception ex){
				return;
			}catch (Throwable t){
				return;
			}
		}

	}

	@Override
	public Bitmap loadBitmap() {
		if (getType() == BaseRes.ResType.FILTERED) {
			// Filtered items return the unfiltered source here and mark the icon as async.
			asyncIcon = true;

			return sourceBitmap;
		}
		return BitmapScaler.getAssetBitmap(getResources(), getIconFileName());
	}

	public void releaseBitmaps() {
		if(sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		// Both fields are nulled, so a later listener request has no source to lock on.
		if(filteredBitmap != null && !filteredBitmap.isRecycled()) {
			filteredBitmap.recycle();
			filteredBitmap = null;
		}
	}

}
