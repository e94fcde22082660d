/*
 * Crop callback that sets the cropped bitmap as the blurred background of the activity's
 * collageOperationView. It then dismisses the activity's progress dialog.
 */
package mobi.alriro.common.activity;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.crop.BitmapCropCallback;

class TemplateCollageActivity$84
        implements BitmapCropCallback
{
    final TemplateCollageActivity activity;

    TemplateCollageActivity$84(TemplateCollageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onBitmapCropFinish(Bitmap bitmap)
    {
        com.c.a.a_2.a();
        this.activity.collageOperationView.setBlurBackground(bitmap);
        this.activity.dismissProcessDialog();
    }
}
