/*
 * Holds string resource ids as int constants; BannerView uses the first two as its pager tab
 * titles.
 */
package app.banner.ui;

import androidx.annotation.StringRes;

/**
 * 字符串资源 ID。
 */
public final class BannerStringIds {

    // tab 标题
    @StringRes
    public static final int tabOneTitleRes = 2131886144;

    @StringRes
    public static final int tabTwoTitleRes = 2131886145;

    @StringRes
    public static final int thirdTitleRes = 2131886164;

}
