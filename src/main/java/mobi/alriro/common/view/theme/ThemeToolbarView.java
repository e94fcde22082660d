/*
 * Builds a toolbar of replace, adjust, crop, mirror and flip actions. Construction inflates a
 * layout into this RelativeLayout, looks up each button and its label, and gives every label the
 * application's shared typeface. No click handling is set here, and the getters hand out the
 * button views.
 */
package mobi.alriro.common.view.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.app.res.R;

import mobi.alriro.common.application.FotoCollageApplication;

public class ThemeToolbarView extends RelativeLayout {
    private View replaceButton, adjustButton, cropButton, mirrorButton, flipButton;
    private TextView replaceLabel, adjustLabel, cropLabel, mirrorLabel, flipLabel;

    public ThemeToolbarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.theme_toolbar, this, true);

        replaceButton = findViewById(R.id.replace_btn);
        adjustButton = findViewById(R.id.adjust_btn);
        cropButton = findViewById(R.id.crop_btn);
        mirrorButton = findViewById(R.id.mirror_btn);
        flipButton = findViewById(R.id.flip_btn);

        replaceLabel = (TextView) findViewById(R.id.replace_text);
        adjustLabel = (TextView) findViewById(R.id.adjust_text);
        cropLabel = (TextView) findViewById(R.id.crop_text);
        mirrorLabel = (TextView) findViewById(R.id.mirror_text);
        flipLabel = (TextView) findViewById(R.id.flip_text);

        // The static typeface is read only at this point, so a later change to it does not reach
        // these labels.
        replaceLabel.setTypeface(FotoCollageApplication.defaultTypeface);
        adjustLabel.setTypeface(FotoCollageApplication.defaultTypeface);
        cropLabel.setTypeface(FotoCollageApplication.defaultTypeface);
        mirrorLabel.setTypeface(FotoCollageApplication.defaultTypeface);
        flipLabel.setTypeface(FotoCollageApplication.defaultTypeface);
    }

    public View getBtn_adjust() {
        return adjustButton;
    }

    public View getBtn_crop() {
        return cropButton;
    }

    public View getBtn_flip() {
        return flipButton;
    }

    public View getBtn_mirror() {
        return mirrorButton;
    }

    public View getBtn_replace() {
        return replaceButton;
    }
}
