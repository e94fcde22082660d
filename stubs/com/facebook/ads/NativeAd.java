// Stand-in for Facebook Audience Network's NativeAd: nothing is ever loaded into it, so it has no
// title, call to action or icon, and showing or registering it does nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;

    /** An ad image (icon or cover): its url and size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public Image getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    /** Shows the image in the view; with no image the view is left as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public void destroy() {
    }
}
