/*
 * Final step of the filtered-crop chain: receives the GPU-filtered bitmap, sets it as the blur
 * background on the activity reached through parent, and dismisses the progress dialog.
 */
package mobi.alriro.common.activity;

import android.graphics.Bitmap;

import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

class TemplateCollageActivity$85$1
        implements OnPostFilteredListener
{
    final TemplateCollageActivity$85 parent;

    TemplateCollageActivity$85$1(TemplateCollageActivity$85 parent) {
        this.parent = parent;
    }
    
    @Override
    public void postFiltered(Bitmap bitmap)
    {
        this.parent.activity.collageOperationView.setBlurBackground(bitmap);
        this.parent.activity.dismissProcessDialog();
    }
}
