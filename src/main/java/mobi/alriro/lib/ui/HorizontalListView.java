/*
 * Puts every adapter view into one horizontal LinearLayout inside the scroll view, so all items
 * are built at once and none are recycled while scrolling. Each change the adapter signals
 * rebuilds the row through fill, which hands the child at the same index back to getView as its
 * convert view. Taps are reported through the item click listener with the tapped position.
 */
package mobi.alriro.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A horizontal row of the adapter's views that scrolls sideways; item taps go to the item click listener. */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Registered only with the current adapter; setAdapter unregisters it from the previous one
     * before switching.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void fill() {
        int old = row.getChildCount();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // If the adapter returns a different view than the convert view, that view replaces
            // the old child at the same index, so order stays aligned with adapter positions.
            View convert = i < old ? row.getChildAt(i) : null;
            View child = adapter.getView(i, convert, row);
            if (child != convert) {
                if (convert != null) {
                    row.removeViewAt(i);
                }
                row.addView(child, i);
            }
            // The listener is set again on each fill so its captured position matches the child's
            // current index. It passes null as the AdapterView, so a listener must not use its
            // first argument.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Drops trailing children left from a longer list. For example, 5 children and 3 items
        // removes indexes 4 and then 3.
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
