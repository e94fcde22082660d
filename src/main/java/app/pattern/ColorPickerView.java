/*
 * Builds a panel of two horizontal color strips and forwards every pick to an EditCallback. The
 * paletteRecycler field shows a ColorAdapter whose colors come from setAutoColor, while the
 * colorRecycler field shows a PaletteAdapter seeded with the fixed 50-entry list from
 * getColorValue. A pick in either strip calls callback.setRandomColor, so setBgclick must be
 * called before the user can tap a color. The two adapters' listeners are cross-wired: when one
 * reports its selection cleared, the other adapter's selection is cleared too.
 */
package app.pattern;

import nocrop.photoeditor.squarequick.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpaceItemDecoration;
import app.sticker.ui.ColorAdapter;
import app.sticker.ui.PaletteAdapter;
import com.common.log.LogUtil;

import java.util.List;

public class ColorPickerView extends FrameLayout {
    private Context context;
    /**
     * Written only by ColorAdapter picks; PaletteAdapter picks leave it unchanged.
     */
    private int selectedColor;
    private EditCallback callback;
    private PaletteAdapter paletteAdapter;
    private ColorAdapter colorAdapter;
    private RecyclerView colorRecycler,paletteRecycler;
    public void setLayoutSize(int position){
    }
    public ColorPickerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    private String[] getColorValue(){
        String[] c1 = {"#ffffff","#bbbbbb","#4e4e4e","#212121","#000000","#fef0c9","#fde372","#f1af59","#fb803d","#ee3f10","#fff1f1","#fee1e5",
                "#fda4b8","#ff68a3","#fa2c77","#a5e7f7","#7be3fe","#00b1cf","#058bc0","#08457e","#deefe9","#b2d0c4","#4db09e","#20897b","#0e664e"};
        String[] c2 = {"#e4d8c0","#d5c391","#a3815b","#73472c","#3e3129",
                "#fed8cd","#f8aa9d","#ed5c61","#cb3244",
                "#cd181f","#e7d4e7","#d2a6d7",
                "#b966ae","#a43b8f","#65228c",
                "#98d2f8","#81adea","#2861a8",
                "#0f2e89","#161982","#d2e4a6",
                "#aace88","#a4af39","#6e822b",
                "#366231"};
        // Sized for 25 pairs with c2 first in each pair; the loop bound assumes c1 and c2 each
        // hold exactly 25 entries, e.g. c[0] is c2[0], c[1] is c1[0], and c[48] = c2[24], c[49] =
        // c1[24].
        String[] c = new String[50];
        //两组颜色交替排列
        for(int i=0;i<25;i++){
          c[i*2] = c2[i];
          c[i*2+1] = c1[i];
        }
        return c;
    }
    /**
     * Must run after the constructor stores context, since both layout managers are built from
     * that field; the adapters themselves use getContext().
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_color_picker, this, true);
        paletteRecycler = findViewById(R.id.paletteRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        paletteRecycler.setLayoutManager(layoutManager);
        SpaceItemDecoration colorSpaceItemDecoration = new SpaceItemDecoration();
        paletteRecycler.addItemDecoration(colorSpaceItemDecoration);
        colorAdapter = new ColorAdapter(getContext());
        colorAdapter.setListener(new ColorAdapter.ColorListener() {
            @Override
            public void onColorPicked(int paletteColor) {
                callback.setRandomColor(paletteColor);
                selectedColor = paletteColor;
            }
            @Override
            public void onSelectionCleared() {
                // The null check covers this firing before paletteAdapter is assigned further down
                // in initViews, because colorAdapter is wired up first.
                if (paletteAdapter != null) {
                    paletteAdapter.clearSelection();
                }
            }
        });
        paletteRecycler.setAdapter(colorAdapter);
        //调色板
        colorRecycler = (RecyclerView) findViewById(R.id.colorRecyclerview);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        SpaceItemDecoration videoSpaceItemDecoration = new SpaceItemDecoration();
        colorRecycler.addItemDecoration(videoSpaceItemDecoration);
        // The fixed interleaved list feeds the second strip; its picks are logged and forwarded
        // but not stored in selectedColor.
        paletteAdapter = new PaletteAdapter(getContext(),getColorValue());
        paletteAdapter.setListener(new PaletteAdapter.PaletteListener() {
            @Override
            public void onColorPicked(int paletteColor) {
                LogUtil.log("颜色："+paletteColor);
                callback.setRandomColor(paletteColor);
            }
            @Override
            public void onSelectionCleared() {
                if (colorAdapter != null) {
                    colorAdapter.clearSelection();
                }
            }
        });
        colorRecycler.setAdapter(paletteAdapter);
          TextView first = (TextView)findViewById(R.id.txt_first_layout_blank);
          TextView second= (TextView)findViewById(R.id.txt_second_layout_blank);
    }
    /**
     * Null or empty input is ignored, so the ColorAdapter keeps whatever colors it already had;
     * the log reports 0 for null.
     */
    public void setAutoColor(List<Integer> colors){
        LogUtil.log("autoColor "+(colors==null?0:colors.size()));
        if(colors==null||colors.size()==0){
            return;
        }
        colorAdapter.setColors(colors);
    }
    public void setBgclick(EditCallback callback) {
        this.callback = callback;
    }
}
