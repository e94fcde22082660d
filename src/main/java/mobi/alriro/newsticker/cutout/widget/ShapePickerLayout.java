/*
 * Shows a horizontal strip of shape thumbnails. On creation it inflates its own layout into
 * itself, finds the RecyclerView inside it, and gives that list a horizontal LinearLayoutManager
 * and a ShapeAdapter backed by ShapeManager2. Callers hear about taps only through
 * setOnItemClickListener, which passes the listener on to the adapter.
 */
package mobi.alriro.newsticker.cutout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.ResourceIds;
import mobi.alriro.newsticker.cutout.widget.adapter.ShapeAdapter;

/**
 * 形状列表的布局
 */
public class ShapePickerLayout extends FrameLayout {

    private RecyclerView shapeList;
    private LinearLayoutManager layoutManager;
    private ShapeAdapter adapter;

    /**
     * The one- and two-argument constructors both chain to the three-argument one, so initView
     * runs exactly once however the view is built.
     */
    public ShapePickerLayout(Context context) {
        this(context, null);
    }

    public ShapePickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapePickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true adds the inflated views as children of this
        // FrameLayout, which is why findViewById on this can then find the list.
        inflate.inflate(ResourceIds.layout.layout_shape, this, true);
        shapeList = (RecyclerView) findViewById(ResourceIds.id.shape_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeList.setLayoutManager(layoutManager);
        adapter = new ShapeAdapter(getContext());
        shapeList.setAdapter(adapter);
    }

    /**
     * The adapter is created during construction, so a listener set at any later time reaches it
     * and replaces any earlier one.
     */
    public void setOnItemClickListener(ShapeAdapter.ItemClickListener l) {
        if (adapter != null) {
            adapter.setItemClickListener(l);
        }
    }
}
