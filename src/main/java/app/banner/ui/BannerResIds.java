/*
 * Holds one drawable resource id as an int constant for the banner UI.
 */
package app.banner.ui;

import androidx.annotation.DrawableRes;

/**
 * drawable 资源 ID。
 */
public final class BannerResIds {

    @DrawableRes
    public static final int iconRes = 2131231786;

}
