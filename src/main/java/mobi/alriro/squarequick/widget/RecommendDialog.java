/*
 * A dialog that shows an image, a back button and an install button from its own layout. Back
 * dismisses the dialog. Tapping the install button or the image calls the listener passed to
 * setClickInstallListener, if one is set. Dismissing also releases the image held by the image
 * view.
 */
package mobi.alriro.squarequick.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

/**
 * 更多
 */
public class RecommendDialog extends Dialog {
    private View backBtn;
    private View installBtn;
    private View.OnClickListener listener;
    private ImageView imageView;

    /**
     * Views are looked up in onCreate rather than here, so they exist only once the dialog has
     * been created.
     */
    public RecommendDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);
        backBtn = findViewById(R.id.btn_back);
        installBtn = findViewById(R.id.btn_install);
        imageView = (ImageView) findViewById(R.id.image_view);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // null is passed as the view, so the listener cannot tell whether the button
                    // or the image was tapped.
                    listener.onClick(null);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });

        TextView topText = (TextView) findViewById(R.id.top_text);
        TextView install = (TextView) findViewById(R.id.install_text);
        topText.setTypeface(AppHelper.bodyTypeface);
        install.setTypeface(AppHelper.bodyTypeface);
    }


    /**
     * Can be set before or after show, because the click handlers read the field when a tap
     * happens.
     */
    public void setClickInstallListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // The image is released after super.dismiss, once the dialog is no longer shown.
        BitmapScaler.releaseImage(imageView);
    }
}
