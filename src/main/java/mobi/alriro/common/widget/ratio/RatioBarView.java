/*
 * Builds the ratio picker as a self-contained view. It inflates its layout into itself, finds the
 * RecyclerView, and gives it a horizontal LinearLayoutManager, a spacing decoration, and a
 * RatioAdapter created from the constructor's selection index and flags. Callers pass their click
 * listener through setClick, which forwards it to that adapter.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.screen.DensityUtils;
import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import mobi.alriro.common.R;

public class RatioBarView extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    RatioAdapter adapter;
    private boolean showNoRatio = false;
    private boolean showFullRatio = false;

    public RatioBarView(Context context, int _selectedIndex, boolean showNoRatio, boolean showFullRatio) {
        super(context);
        this.context = context;
        this.showNoRatio = showNoRatio;
        this.showFullRatio = showFullRatio;
        // init reads the flag fields when it creates the adapter, so they are assigned before it
        // runs.
        init(_selectedIndex);
    }

    private void init(int _selectedIndex) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_scale_bar, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new RatioAdapter(getContext(), _selectedIndex, showNoRatio, showFullRatio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        context = getContext();
        // wider outer margin for the first and last item
        recyclerView.addItemDecoration(new SpaceItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // Each item gets 8 dp on each side, so neighbours sit 16 dp apart; the first item
                // has 16 dp on its left and the last has 16 dp on its right. With a single item
                // the first branch wins, giving 16 dp left and 8 dp right.
                if (pos == 0) {
                    outRect.left = DensityUtils.dipToPx(context, 16.0F);
                    outRect.right = DensityUtils.dipToPx(context, 8.0F);
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = DensityUtils.dipToPx(context, 8.0F);
                    outRect.right = DensityUtils.dipToPx(context, 16.0F);
                } else {
                    outRect.left = DensityUtils.dipToPx(context, 8.0F);
                    outRect.right = DensityUtils.dipToPx(context, 8.0F);
                }

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter reads the listener only when a row is tapped, so setting it after rows are
     * already shown still takes effect.
     */
    public void setClick(RatioAdapter.OnRatioClickListener listener) {
        adapter.setListener(listener);
    }
}
