/*
 * Callback reporting which list item view was clicked and its position.
 */
package midatix.github.com.base_libs.recycler;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
