/*
 * Builds a horizontal strip with two color rows: one filled later with colors taken from the
 * current background image, and one fixed row of preset swatches. Tapping a color in either row
 * sends it to the shared PatternCallback, and each row's clear event wipes the selection in the
 * other row, so only one row shows a selection at a time. setBgclick must be called before the
 * first tap, because both click handlers call the callback without a null check.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import com.logger.util.LogUtil;

import mobi.alriro.pattern.adapter.AutoColorAdapter;
import mobi.alriro.pattern.adapter.BgColorAdapter;

import java.util.List;

public class RandomColorBar extends FrameLayout {
    private Context context;
    private RecyclerView bgColorView, autoColorView;
    private AutoColorAdapter autoAdapter;
    private int selectedColor = 0;
    private BgColorAdapter bgAdapter;
    private PatternCallback bgListener;
    private int layoutSize;

    public RandomColorBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Returns the preset palette as an alternating sequence, so each row of the two tables is
     * shown as pairs of swatches.
     */
    private String[] getColorValue() {

        String[] values = {"#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000"
                , "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10"
                , "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77"
                , "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e"
                , "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e"};

        String[] keys = {"#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129"
                , "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f"
                , "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c"
                , "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982"
                , "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231"};

        // interleave both palettes; the last slot stays empty
        String[] c = new String[keys.length + values.length + 1];
        // Each pass writes one pair; for example j = 2 stores keys[2] ("#a3815b") at index 4 and
        // values[2] ("#4e4e4e") at index 5.
        for (int j = 0; j < values.length; j++) {
            c[j * 2] = keys[j];
            c[j * 2 + 1] = values[j];
        }

        return c;
    }

    /**
     * Runs once from the constructor. The layout must already hold the autocolor, bgcolor,
     * tv_suggest and tv_other ids, because findViewById results are used without checks.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_random_color_bar, this, true);

        autoColorView = findViewById(R.id.autocolor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        autoColorView.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration();
        autoColorView.addItemDecoration(spaceDecoration);

        autoAdapter = new AutoColorAdapter(getContext());
        // Handlers for the image-derived row: a pick forwards the color, and a clear resets the
        // preset row.
        autoAdapter.setListener(new AutoColorAdapter.ColorClickListener() {
            @Override
            public void onColorSelected(int color) {
                bgListener.setRandomColor(color);

                selectedColor = color;
            }

            @Override
            public void onClear() {
                // The guard is needed because this listener is created before bgAdapter is
                // assigned a few lines below.
                if (bgAdapter != null) {
                    bgAdapter.clearSelection();
                }
            }
        });

        autoColorView.setAdapter(autoAdapter);

        bgColorView = findViewById(R.id.bgcolor);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        bgColorView.setLayoutManager(layoutManager2);
        SpaceItemDecoration spaceDecoration2 = new SpaceItemDecoration();
        bgColorView.addItemDecoration(spaceDecoration2);


        bgAdapter = new BgColorAdapter(getContext(), getColorValue());
        // Handlers for the preset row; a clear here resets the image-derived row, mirroring the
        // handlers above.
        bgAdapter.setListener(new BgColorAdapter.ColorClickListener() {
            @Override
            public void onColorSelected(int color) {
                LogUtil.log("颜色：" + color);
                bgListener.setRandomColor(color);
            }

            @Override
            public void onClear() {
                if (autoAdapter != null) {
                    autoAdapter.clearSelection();
                }
            }
        });
        bgColorView.setAdapter(bgAdapter);

        TextView tvRecommend = findViewById(R.id.tv_suggest);
        TextView tvMore = findViewById(R.id.tv_other);


    }

    /**
     * Replaces the image-derived row's colors. A null or empty list is ignored, so the row keeps
     * its previous colors rather than going blank.
     */
    public void setAutoColor(List<Integer> colors) {
        LogUtil.log("autoColor " + (colors == null ? 0 : colors.size()));
        if (colors == null || colors.size() == 0) {
            return;
        }

        autoAdapter.setColors(colors);
    }

    public void setBgclick(PatternCallback bgListener) {
        this.bgListener = bgListener;
    }

    public void setLayoutSize(int layoutSize) {
        this.layoutSize = layoutSize;
    }
}
