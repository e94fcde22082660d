/*
 * Wraps a horizontal RecyclerView that fills this layout and is backed by one CutoutShapeAdapter.
 * Item clicks reach callers only through setOnItemClickListener, which forwards the listener to
 * that adapter.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;

/** The cut-out screen's row of shapes (freehand first, then the ten shapes of ShapeManager). */
public class CutoutShapeLayout extends FrameLayout {
    /**
     * Created once in the constructor and kept so that listeners set later reach the same adapter
     * the list shows.
     */
    private final CutoutShapeAdapter adapter;

    public CutoutShapeLayout(Context context) {
        this(context, null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView list = new RecyclerView(context);
        // Horizontal and not reversed, so items run left to right from adapter position 0.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CutoutShapeAdapter(context);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(CutoutShapeAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
