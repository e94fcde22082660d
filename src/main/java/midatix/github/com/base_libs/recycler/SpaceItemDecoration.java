/*
 * Gives the first RecyclerView item a 4dp inset on its starting side and leaves every other item
 * without offsets.
 */
package midatix.github.com.base_libs.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.screen.DensityUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int lastPosition = -1;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first item gets a 4dp inset, on the side given by the layout direction
        switch (parent.getChildAdapterPosition(view)) {
            case 0:
                // Direction comes from the static AppHelper.isRtl flag, not from the
                // RecyclerView's own layout direction; dipToPx converts using
                // AppHelper.appContext.
                if (AppHelper.isRtl) {
                    outRect.right = DensityUtils.dipToPx(AppHelper.appContext, 4.0F);
                    return;
                } else {
                    outRect.left = DensityUtils.dipToPx(AppHelper.appContext, 4.0F);
                    return;
                }
            // Other positions, including -1 for a view not tied to an adapter item, leave outRect
            // at zero.
            default:
                return;
        }
    }
}
