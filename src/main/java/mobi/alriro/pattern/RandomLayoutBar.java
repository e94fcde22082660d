/*
 * Shows a horizontal strip of 13 layout thumbnails, loaded from the assets pattern/layout/1.webp
 * through 13.webp. Tapping one passes its index to the PatternCallback's setRandomLayout. The
 * constructor builds everything, and setBgclick must be called before the first tap, because the
 * click handler uses the callback without a null check.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import mobi.alriro.pattern.adapter.LayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class RandomLayoutBar extends FrameLayout {

    private Context context;
    private LayoutAdapter adapter;
    private PatternCallback listener;
    private RecyclerView recycler;

    public RandomLayoutBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar, this, true);

        recycler = findViewById(R.id.recycler_view);


        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration();
        recycler.addItemDecoration(spaceDecoration);

        List<String> patterns = new ArrayList<>();
        // Counts from 1 to 13 inclusive, so list position 0 holds 1.webp and position 12 holds
        // 13.webp.
        for (int i = 1; i <= 13; i++) {
            String path = "pattern/layout/" + i + ".webp";
            patterns.add(path);
        }

        adapter = new LayoutAdapter(context, patterns);
        adapter.setListener(new LayoutAdapter.LayoutClickListener() {
            @Override
            public void onLayoutSelected(int index) {
                // Forwards the index that LayoutAdapter reports, unchanged.
                listener.setRandomLayout(index);
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager2);
        recycler.setAdapter(adapter);
    }


    public void setBgclick(PatternCallback listener) {
        this.listener = listener;
    }
}
