/*
 * Builds a fixed, ordered list of ratio choices once in its constructor and serves them by index
 * to RatioAdapter. The two flags prepend the optional Original and Full entries, so positions
 * shift: 1:1 is at index 0 with neither flag and at index 2 with both. The list holds 11 to 13
 * items.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;

public class RatioProvider implements ResProvider {
    private List<RatioItem> items;

    public RatioProvider(Context context, boolean showNoRatio, boolean showFullRatio) {
        // Insertion order here is the adapter's position order. Each icon box keeps its ratio's
        // shape with the longer side at 48 dp, so 4:5 gets 38 by 48 and 16:9 gets 48 by 28; the
        // square and marker entries use 42 by 42.
        items = new ArrayList<>();
        // Original
        if (showNoRatio) {
            // 0:0 and -1:-1 are not real ratios; they are markers that RatioAdapter maps to the
            // original and full labels.
            items.add(createItem(context, R.drawable.noratio, R.drawable.noratio_selected, 0, 0, 42, 42));
        }
        // Full
        if (showFullRatio) {
            items.add(createItem(context, R.drawable.full_ratio, R.drawable.full_ratio_selected, -1, -1, 42, 42));
        }
        // 1:1
        items.add(createItem(context, R.drawable.ratio_1, R.drawable.ratio_1_selected, 1, 1, 42, 42));
        // 4:5
        items.add(createItem(context, R.drawable.ratio_2, R.drawable.ratio_2_selected, 4, 5, 38, 48));
        // 9:16
        items.add(createItem(context, R.drawable.ratio_6, R.drawable.ratio_6_selected, 9, 16, 28, 48));
        // 3:4
        items.add(createItem(context, R.drawable.ratio_3, R.drawable.ratio_3_selected, 3, 4, 36, 48));
        // 4:3
        items.add(createItem(context, R.drawable.ratio_4, R.drawable.ratio_4_selected, 4, 3, 48, 36));
        // 2:3
        items.add(createItem(context, R.drawable.ratio_5, R.drawable.ratio_5_selected, 2, 3, 32, 48));
        // 3:2
        items.add(createItem(context, R.drawable.ratio_7, R.drawable.ratio_7_selected, 3, 2, 48, 32));
        // 5:4
        items.add(createItem(context, R.drawable.ratio_8, R.drawable.ratio_8_selected, 5, 4, 48, 38));
        // 16:9
        items.add(createItem(context, R.drawable.ratio_9, R.drawable.ratio_9_selected, 16, 9, 48, 28));
        // A4
        items.add(createItem(context, R.drawable.ratio_10, R.drawable.ratio_10_selected, 7, 10, 34, 48));
        // 5:7
        items.add(createItem(context, R.drawable.ratio_11, R.drawable.ratio_11_selected, 5, 7, 36, 48));
    }

    private RatioItem createItem(Context context, int iconId, int iconRes, int ratioW, int ratioH, int widthDp, int heightDp) {
        RatioItem item = new RatioItem();
        item.setContext(context);
        item.setIconId(iconId);
        item.setIconRes(iconRes);
        item.setRatioWidth(ratioW);
        item.setRatioHeight(ratioH);
        item.setWidthDp(widthDp);
        item.setHeightDp(heightDp);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaseRes getResAt(int index) {
        // Returns the same item as getRatio, typed as BaseRes for ResProvider callers.
        return getRatio(index);
    }


    public RatioItem getRatio(int index) {
        // An index outside 0 to getCount() - 1 makes ArrayList.get throw.
        return items.get(index);
    }
}
