/*
 * RelativeLayout that shows a local promotion for one package only when that package is missing
 * from the device. Nothing loads until setAdaptiveAdListener is called; that stores the listener
 * and runs loadContent. If the package is installed, the listener gets onError(404) and no layout
 * is inflated. Otherwise the promo layout is inflated once, given the app typeface and made
 * clickable to open the store page, and then the listener gets onLoaded.
 */
package com.example.module_adview_google.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Vector2.StoreIntents;

import com.example.module_adview_google.R;
import app.ads.listener.AdListener;

public class AdaptiveAdView extends RelativeLayout {
    private Context context;
    private AdListener listener;

    public AdaptiveAdView(Context context) {
        this(context, null);
    }

    public AdaptiveAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void loadContent() {
        // The check runs against the application context from AppHelper rather than the view's own
        // context.
        Boolean installed = StoreIntents.isPackageInstalled(AppHelper.appContext, "nocrop.photoeditor.squarequick");
        if (installed) {
            if (listener != null)
                listener.onError(404);
            return;
        }
        // The lookup for the install label keeps repeated setAdaptiveAdListener calls from
        // inflating the promo layout a second time.
        if (!installed && findViewById(R.id.ad_squarequick_install) == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.view_local_squarequickad, this, true);
        }
        ((TextView) (findViewById(R.id.ad_squarequick_install))).setTypeface(AppHelper.mainTypeface);
        ((TextView) (findViewById(R.id.ad_squarequick_name))).setTypeface(AppHelper.mainTypeface);
        // The click target is whatever view with id root this layout contains once the promo is
        // inflated, and a tap opens the store listing for the promoted package.
        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!installed) {
                    StoreIntents.openStore(AppHelper.appContext, "nocrop.photoeditor.squarequick");
                }
            }
        });
        if (listener != null) listener.onLoaded();
    }

    /**
     * Each call replaces the listener and reruns the install check, so the listener receives a
     * fresh onLoaded or onError every time it is set.
     */
    public void setAdaptiveAdListener(AdListener listener) {
        this.listener = listener;
        loadContent();
    }
}
