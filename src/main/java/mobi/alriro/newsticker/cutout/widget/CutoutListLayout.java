/*
 * Shows a horizontally scrolling list backed by a CutoutAdapter inside an inflated layout, and
 * lets callers attach an item click listener that is passed straight to the adapter.
 */
package mobi.alriro.newsticker.cutout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.cutout.widget.adapter.CutoutAdapter;

public class CutoutListLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CutoutAdapter adapter;

    public CutoutListLayout(Context context) {
        this(context, null);
    }

    public CutoutListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors end here, so the list, its horizontal layout manager and the adapter
     * exist once any constructor returns.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cutout_list_layout, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.cutout_list);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CutoutAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces whatever listener the adapter held; the null check skips the call if the adapter
     * was not created.
     */
    public void setOnItemClickListener(CutoutAdapter.ItemClickListener listener) {
        if (adapter != null)
            adapter.setListener(listener);
    }

}
