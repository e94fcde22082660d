package mobi.alriro.module_gpuimage.res;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.bitmap.BitmapUtil;
import midatix.github.com.base_libs.res.BitmapLoadListener;
import midatix.github.com.base_libs.res.ImageRes;
import midatix.github.com.base_libs.res.BaseRes;

import mobi.alriro.module_gpuimage.GPUFilter;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

public class FilterBitmapTask extends ImageRes {
	private FilterType filterType = FilterType.NOFILTER;
	private Bitmap sourceBitmap = null;
	private Bitmap filteredBitmap = null;

	public FilterBitmapTask() {
	}

	public FilterType getFilterType() {
		return filterType;
	}

	public void setSourceBitmap(Bitmap sourceBitmap) {

		this.sourceBitmap = sourceBitmap;
	}

	public void setFilterType(FilterType filterType) {
		this.filterType = filterType;
	}

	@Override
	public void setBitmapListener(final BitmapLoadListener listener) {
		// A cached, unrecycled result is handed back directly, so the filter runs once per kept
		// bitmap.
		if(filteredBitmap != null && !filteredBitmap.isRecycled()) {
			listener.onBitmapLoaded(filteredBitmap);
		}else{
			try {
				// A null source makes this synchronized statement throw; the catch then returns
				// and the listener is never called.
				synchronized (sourceBitmap) {
					GPUFilter.filterAsync(context, sourceBitmap, filterType, new OnPostFilteredListener() {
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
			// FILTERED resources return the unfiltered source now; the filtered image arrives
			// later through setBitmapListener.
			asyncIcon = true;

			return sourceBitmap;
		}
		return BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName());
	}

	/**
	 * Fields are nulled after recycling, so a recycled result is never handed out again.
	 */
	public void releaseBitmaps() {
		if(sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		if(filteredBitmap != null && !filteredBitmap.isRecycled()) {
			filteredBitmap.recycle();
			filteredBitmap = null;
		}
	}

}
