package mobi.alriro.squarequick.resource.res;

import android.graphics.Bitmap;

import mobi.alriro.instafilter.GPUFilter;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class PipGPUFilterRes extends WBImageRes {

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
    public Bitmap getIconBitmap() {
        Bitmap b;
        // For filtered icons, the unfiltered source is returned at once and asyncIcon is set. The
        // filtered version comes through getAsyncIconBitmap.
        if(getIconType() == WBRes.LocationType.FILTERED){
            asyncIcon = true;
            b = src;
        }else{
            b = BitmapUtil.getImageFromAssetsFile(getResources(), getIconFileName());
        }

        return b;
    }

    @Override
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {
        // The filtered bitmap is cached and reused until it is recycled.
        if(filtered == null || filtered.isRecycled()){
            try{
                // src must be set first. Any failure, including a null src, is swallowed, and the
                // listener is then never called.
                synchronized (src){
                    GPUFilter.asyncFilterForType(context, src, filterType, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bmp) {
                            filtered = bmp;
                            listener.postIcon(filtered);
                        }
                    });
                }
            }catch (Throwable th){
            }
        }else{
            listener.postIcon(filtered);
        }
    }

    /**
     * Frees only the cached filtered bitmap, never src. The next async request filters again.
     */
    public void dispose(){
        if(filtered!=null && !filtered.isRecycled()){
            filtered.recycle();
            filtered = null;
        }
    }

}
