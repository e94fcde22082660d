/*
 * A filter preview resource that pairs a GPUFilterType with a source bitmap. For the FILTERED
 * type, loadBitmap returns that source and marks the icon as asynchronous. setBitmapListener then
 * delivers the filtered version: it runs GPUFilter once and caches the result until dispose
 * recycles it. Other types load their icon from assets.
 */
package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;

import mobi.alriro.instafilter.GPUFilter;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import midatix.github.com.base_libs.res.OnBitmapLoadedListener;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;

public class PipGPUFilterRes extends BaseImageRes {

    /**
     * Stays NOFILTER until setFilterType is called. Changing it later does not clear a result that
     * is already cached.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    public void setFilterType(GPUFilterType type){
        this.filterType = type;
    }

    public GPUFilterType getFilterType(){
        return filterType;
    }

    private Bitmap src = null;
    public void setSRC(Bitmap bmp){
        src = bmp;
    }

    private Bitmap filtered = null;

    @Override
    public Bitmap loadBitmap() {
        Bitmap b;
        if(getType() == BaseRes.ResType.FILTERED){
            asyncIcon = true;
            b = src;
        }else{
            b = BitmapScaler.getAssetBitmap(getResources(), getIconFileName());
        }

        return b;
    }

    @Override
    public void setBitmapListener(final OnBitmapLoadedListener listener) {
        if(filtered == null || filtered.isRecycled()){
            try{
                synchronized (src){
                    GPUFilter.asyncFilterForType(context, src, filterType, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bmp) {
                            // Cached here so that later requests return at once without filtering
                            // again.
                            filtered = bmp;
                            listener.onBitmapLoaded(filtered);
                        }
                    });
                }
            }catch (Throwable th){
            }
        }else{
            listener.onBitmapLoaded(filtered);
        }
    }

    /**
     * Only the filtered copy is recycled and nulled, so the next setBitmapListener call filters
     * again. src is left untouched.
     */
    public void dispose(){
        if(filtered!=null && !filtered.isRecycled()){
            filtered.recycle();
            filtered = null;
        }
    }

}
