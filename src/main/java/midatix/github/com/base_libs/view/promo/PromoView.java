/*
 * Inflates a promo card layout into itself and wires two buttons. The close button forwards to
 * whichever OnCloseListener setClick last stored. The download button passes the package name
 * constant to StoreIntents.openStore with the view's context.
 */
package midatix.github.com.base_libs.view.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Vector2.StoreIntents;

/**
 * Full-screen card that advertises the FotoPlay app: its download button opens FotoPlay's store
 * page, its close button tells the listener to close it.
 */
public class PromoView extends FrameLayout {
    public static final String fotoPlayPackage = "videoeditor.videomaker.slideshow.fotoplay";

    /**
     * Null until setClick is called, so a close tap before then does nothing.
     */
    private OnCloseListener listener;

    public interface OnCloseListener {
        void close();
    }

    public PromoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_promo_fotoplay, this, true);
        findViewById(R.id.promo_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
        findViewById(R.id.promo_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreIntents.openStore(getContext(), fotoPlayPackage);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes the close button do nothing.
     */
    public void setClick(OnCloseListener listener) {
        this.listener = listener;
    }
}
