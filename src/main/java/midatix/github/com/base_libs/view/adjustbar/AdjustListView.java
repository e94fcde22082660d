/*
 * Holds a horizontal RecyclerView of adjust items and a colour chooser row. Setup order matters:
 * names must be stored before setOnItemClick, because that call builds the adapter from whatever
 * names list is held at that moment. setList and refresh act only on an existing adapter. The
 * three colour buttons forward to a listener that can be set at any time.
 */
package midatix.github.com.base_libs.view.adjustbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.R;

/**
 * The adjust tab: a horizontal list of adjust items, and a red/green/blue chooser row (hidden
 * until shown by its owner) whose buttons go to the ChooseColorListener.
 */
public class AdjustListView extends FrameLayout {

    public interface ChooseColorListener {
        void choosered();

        void choosegreen();

        void chooseblue();
    }

    private final RecyclerView recyclerView;
    private final View chooseColorView;
    private List<String> names;
    private AdjustItemAdapter adapter;
    private ChooseColorListener chooseColorListener;

    public AdjustListView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this frame, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_adjust_list, this, true);
        recyclerView = findViewById(R.id.adjust_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        chooseColorView = findViewById(R.id.adjust_choose_color);
        findViewById(R.id.adjust_choose_red).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets clicks made before setChoosecolor, or without it, do
                // nothing.
                if (chooseColorListener != null) chooseColorListener.choosered();
            }
        });
        findViewById(R.id.adjust_choose_green).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseColorListener != null) chooseColorListener.choosegreen();
            }
        });
        findViewById(R.id.adjust_choose_blue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseColorListener != null) chooseColorListener.chooseblue();
            }
        });
    }

    /** The item names, in list order; call before setOnItemClick. */
    public void setNameString(List<String> names) {
        // Only the reference is stored; a names list set after the adapter exists does not reach
        // it, and a null list gives zero rows.
        this.names = names;
    }

    public void setOnItemClick(AdjustItemAdapter.OnAdjustItemClickListener listener, List<AdjustItem> items) {
        // Each call builds a new adapter, so the earlier items and listener are dropped.
        adapter = new AdjustItemAdapter(getContext(), items, names, listener);
        recyclerView.setAdapter(adapter);
    }

    /** Shows another list of items (same names). */
    public void setList(List<AdjustItem> items) {
        // Before setOnItemClick there is no adapter, and the new list is ignored.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /** Redraws the items, e.g. after their changed flags moved. */
    public void refresh() {
        if (adapter != null) {
            // Rebinds every row, which picks up each item's current changed icon.
            adapter.notifyDataSetChanged();
        }
    }

    public void setChoosecolor(ChooseColorListener listener) {
        this.chooseColorListener = listener;
    }

    /**
     * Nothing in this class shows or hides the chooser row; the owner does that through this view.
     */
    public View getChoosecolorview() {
        return chooseColorView;
    }
}
