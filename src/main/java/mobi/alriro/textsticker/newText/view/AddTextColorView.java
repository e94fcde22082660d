/*
 * A colour picker panel for text with three tabs (colour, stroke and opacity) that share one pair
 * of RecyclerViews and one seek bar. Each tab click swaps which TextColorAdapter feeds the main
 * and sub lists, records the mode and writes that mode's saved value back into the seek bar. An
 * item tap clears the enabled flag across the competing lists, sets it on the chosen item,
 * refreshes the affected adapters and reports the choice through ColorItemListener. The item and
 * seek handlers call that listener unguarded, so setOnColorItemClick must come before the first
 * tap. selectedIndex and suppressSelection tie the opacity palette to the colour tab: picking a
 * solid or plain gradient replays the last palette choice, while picking a preset colour set hides
 * and suppresses it.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.log.LogUtil;

import mobi.alriro.textsticker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.textsticker.newText.adapter.TextColorAdapter;
import mobi.alriro.textsticker.newText.model.TextStyle;

public class AddTextColorView extends RelativeLayout {
    /**
     * Only the distinctness of the three values matters, since they are compared with == against
     * currentMode.
     */
    public static int MODE_COLOR = 1;
    public static int MODE_STROKE = 2;
    public static int MODE_OPACITY = 3;
    public RadioButton colorTab;
    private RadioButton strokeTab;
    private RadioButton opacityTab;
    private TextView titleView, subtitleView;
    private RecyclerView mainRecycler, subRecycler;
    public SeekBar seekBar;
    public ImageView previewImage;
    private ColorItemListener colorListener;
    /**
     * These are 51 palette colour resources. solidColors uses them directly, so solid position i
     * holds palette_(i+1). The stroke and opacity lists put white first, so there the same entry
     * sits at position i+1.
     */
    private int[] resIds = {R.color.palette_1, R.color.palette_2, R.color.palette_3, R.color.palette_4, R.color.palette_5,
            R.color.palette_6, R.color.palette_7, R.color.palette_8, R.color.palette_9, R.color.palette_10,
            R.color.palette_11, R.color.palette_12, R.color.palette_13, R.color.palette_14, R.color.palette_15,
            R.color.palette_16, R.color.palette_17, R.color.palette_18, R.color.palette_19, R.color.palette_20,
            R.color.palette_21, R.color.palette_22, R.color.palette_23, R.color.palette_24, R.color.palette_25,
            R.color.palette_26, R.color.palette_27, R.color.palette_28, R.color.palette_29, R.color.palette_30,
            R.color.palette_31, R.color.palette_32, R.color.palette_33, R.color.palette_34, R.color.palette_35,
            R.color.palette_36, R.color.palette_37, R.color.palette_38, R.color.palette_39, R.color.palette_40,
            R.color.palette_41, R.color.palette_42, R.color.palette_43, R.color.palette_44, R.color.palette_45,
            R.color.palette_46, R.color.palette_47, R.color.palette_48, R.color.palette_49, R.color.palette_50,
            R.color.palette_51};

    /**
     * These thirty two-stop pairs are appended to gradientItems after the five preset sets, so
     * pair k shows at sub-list position k+5.
     */
    private String[][] gradientColors = {
            {"#724BCA", "#FFAEE8"}, {"#FFF4C8", "#FFA8FF"}, {"#FA709A", "#FEE140"}, {"#A5C0EE", "#FBC5EC"}, {"#93BCFF", "#C5FFFA"},
            {"#A6C0FE", "#F68084"}, {"#F7CE68", "#FBAB7E"}, {"#D1FDFF", "#FDDB92"}, {"#FFFB92", "#93FFC4"}, {"#C856FF", "#FF61A4"},
            {"#C7EAFD", "#E8198B"}, {"#FFA9A9", "#3B41C5"}, {"#EDFFEC", "#A5EAD9"}, {"#92FE9D", "#00C9FF"}, {"#FF4D1B", "#FFF42A"},
            {"#21D4FD", "#B721FF"}, {"#FFF1EB", "#ACE0F9"}, {"#F794A4", "#FDD6BD"}, {"#24D292", "#D558C8"}, {"#B3FFAB", "#12FFF7"},
            {"#FE4A7D", "#FFC898"}, {"#50CC7F", "#F5D100"}, {"#C9FFBF", "#FFAFBD"}, {"#FFB500", "#F628CA"}, {"#6713D2", "#CC208E"},
            {"#00DBDE", "#FC00FF"}, {"#FBFCDB", "#E9DEFA"}, {"#AABBC8", "#6791A0"}, {"#FA8EAB", "#FA8EAB"}, {"#FFA8A8", "#CA3169"}
    };
    public TextColorAdapter solidAdapter;
    public List<TextStyle> solidColors;

    public TextColorAdapter gradientAdapter;
    public List<TextStyle> gradientItems;

    public TextColorAdapter shadowAdapter;
    public List<TextStyle> shadowColors;
    /**
     * Each row is paired by position with the preview drawable in textureResIds. Both arrays must
     * keep the same length (five now), because initAdapters indexes the second by the first.
     */
    public String[][] textureColorSets = new String[][]{
            {"#FFE0AC", "#FFACB7", "#6886C5"},
            {"#A9EEE6", "#FEFAEC", "#F9A1BC"},
            {"#1C1D1E", "#E7D5B9"},
            {"#FF5858", "#303841"},
            {"#FD4A4A", "#4E72F4", "#78FF56", "#FF8F4A", "#65DAE9", "#F35CDC", "#F5D552", "#FD4A4A", "#4E72F4"}
    };
    public int[] textureResIds = new int[]{
            R.drawable.color_set_1, R.drawable.color_set_2, R.drawable.color_set_3, R.drawable.color_set_4, R.drawable.color_set_5
    };
    public TextColorAdapter textureAdapter;
    public List<TextStyle> textureItems;

    /**
     * Each mode saves its own seek bar value on the 0–255 scale set in initView. A seek move
     * updates only the current mode's value, and a tab switch writes the stored value back.
     */
    public int colorProgress = 255, strokeProgress = 255, opacityProgress = 70;
    private int currentMode = MODE_COLOR;

    public AddTextColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.add_text_color_view, this);
        colorTab = (RadioButton) findViewById(R.id.color_tab);
        strokeTab = (RadioButton) findViewById(R.id.stroke_tab);
        opacityTab = (RadioButton) findViewById(R.id.opacity_tab);
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        titleView = (TextView) findViewById(R.id.title_text);
        subtitleView = (TextView) findViewById(R.id.subtitle_text);
        mainRecycler = (RecyclerView) findViewById(R.id.main_recycler);
        subRecycler = (RecyclerView) findViewById(R.id.sub_recycler);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        previewImage = (ImageView) findViewById(R.id.preview_image);

        seekBar.setMax(255);
        // This runs before setListeners attaches the change listener, so no callback fires during
        // construction.
        seekBar.setProgress(colorProgress);
        colorTab.setChecked(true);
        // The order matters because setListeners registers click listeners on the adapters that
        // initAdapters creates.
        initAdapters();
        setListeners();
    }
    public List<TextStyle> opacityColors;
    public TextColorAdapter opacityAdapter;
    public void setOnColorItemClick(ColorItemListener listener) {
        this.colorListener = listener;
    }


    /**
     * The colour callbacks receive the chosen item's index field as the colour value, plus the
     * item's position in its own list. The three progress callbacks get the raw 0–255 seek value.
     */
    public interface ColorItemListener {
        void onSolidColorSelected(int color, int i);

        void onGradientSelected(String[] colors, int i);

        void onShadowColorSelected(int color, int i);

        void onTextureSelected(Bitmap bitmap, int i);

        void onColorAlphaChanged(int progress);

        void onStrokeWidthChanged(int progress);

        void onOpacityChanged(int progress);

        void onGradientColorSelected(LinearGradient linearGradient, int gradIdx);

        void onPaletteColorSelected(int color, int index);
    }

    /**
     * This holds the position in opacityColors of the last palette tap, and reapplyLastSelection
     * replays it. resetAll sets it to -1, which means nothing to replay. It starts at 0, so before
     * any tap the white entry at position 0 is replayed.
     */
    public int selectedIndex = 0;


    //    initialize adapters
    private void initAdapters() {
        // === Solid colors ===
        solidColors = new ArrayList<>();
        for (int resId : resIds) {
            solidColors.add(new TextStyle(resId, false));
        }
        solidAdapter = new TextColorAdapter(getContext(), solidColors);
        LinearLayoutManager llm1 = new LinearLayoutManager(getContext());
        llm1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mainRecycler.setLayoutManager(llm1);
        mainRecycler.setAdapter(solidAdapter);

        // === Gradients ===
        gradientItems = new ArrayList<>();

        // Positions 0–4 of gradientItems come from the preset sets, each with a decoded drawable
        // as its preview. The plain pairs follow from position 5.
        for (int i = 0; i < textureColorSets.length; i++) {
            TextStyle item = new TextStyle(false, true, true,
                    textureColorSets[i],1);
            item.preview = BitmapFactory.decodeResource(getResources(), textureResIds[i]);
            gradientItems.add(item);
        }
        for (String[] color : gradientColors) {
            gradientItems.add(new TextStyle(false, true, false, color,1));
        }

        gradientAdapter = new TextColorAdapter(getContext(), gradientItems);
        LinearLayoutManager llm2 = new LinearLayoutManager(getContext());
        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        subRecycler.setLayoutManager(llm2);
        subRecycler.setAdapter(gradientAdapter);

        // === Shadow Colors ===
        shadowColors = new ArrayList<>();
        // White is prepended, so shadow position 0 is white and every palette entry is one place
        // later than in solidColors.
        shadowColors.add(new TextStyle(Color.WHITE, false)); // White first
        for (int resId : resIds) {
            shadowColors.add(new TextStyle(resId, false));
        }
        // This adapter is not attached here; the stroke tab puts it on mainRecycler when tapped.
        shadowAdapter = new TextColorAdapter(getContext(), shadowColors);

        // === Texture Items ===
        textureItems = new ArrayList<>();
        try {
            AssetManager assets = getContext().getAssets();
            // The count of listed files sets how many textures load, but they are opened by the
            // names 1.jpg, 2.jpg and onward up to that count. Three files therefore load 1.jpg,
            // 2.jpg and 3.jpg whatever they are called, and a missing name throws IOException,
            // which ends the loop.
            String[] textureFiles = assets.list("text/bg_texture");
            for (int i = 0; i < textureFiles.length; i++) {
                InputStream in = assets.open("text/bg_texture/" + (i + 1) + ".jpg");
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed in finally so it is released even when decoding throws.
                    in.close();
                }
                textureItems.add(new TextStyle(false, bitmap, true));
            }
            textureAdapter = new TextColorAdapter(getContext(), textureItems);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // === Opacity Colors ===
        opacityColors = new ArrayList<>();
        // This has the same layout as shadowColors: white at position 0, then the palette.
        opacityColors.add(new TextStyle(Color.WHITE, false));
        for (int resId : resIds) {
            opacityColors.add(new TextStyle(resId, false));
        }
        opacityAdapter = new TextColorAdapter(getContext(), opacityColors);
    }

    //  set listener to adapters
    private void setListeners() {
        solidAdapter.setColorClickListener(new TextColorAdapter.ColorClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                LogUtil.log(" i  = " + i);

                    selectSolidColor(i);

            }
        });

        shadowAdapter.setColorClickListener(new TextColorAdapter.ColorClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Shadow colours and textures share one selection. Picking either clears both
                // lists, so at most one stroke item is enabled, and both adapters are refreshed.
                for (TextStyle colorItem : shadowColors) colorItem.enabled = false;
                for (TextStyle colorItem : textureItems) colorItem.enabled = false;
                TextStyle selected = shadowColors.get(i);
                selected.enabled = true;
                colorListener.onShadowColorSelected(selected.index, i);
                shadowAdapter.notifyDataSetChanged();
                textureAdapter.notifyDataSetChanged();
            }
        });

        opacityAdapter.setColorClickListener(new TextColorAdapter.ColorClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The position is saved even while suppressed, so a later reapplyLastSelection
                // replays this tap.
                selectedIndex=i;
                for (TextStyle c : opacityColors) {
                    c.enabled = false;
                }
                TextStyle selected = opacityColors.get(i);
                // While a preset set is active the tap still reaches the listener, but no palette
                // item is shown as selected.
                if (!suppressSelection){
                    selected.enabled = true; // Mark this one as selected
                }
                colorListener.onPaletteColorSelected(selected.index, i); // apply color here
                opacityAdapter.notifyDataSetChanged();
            }
        });


        gradientAdapter.setColorClickListener(new TextColorAdapter.ColorClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                selectGradient(i);
            }
        });


        textureAdapter.setColorClickListener(new TextColorAdapter.ColorClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // This uses the same shared clearing as the shadow handler, but the texture's
                // decoded bitmap is what the listener receives.
                for (TextStyle colorItem : shadowColors) colorItem.enabled = false;
                for (TextStyle colorItem : textureItems) colorItem.enabled = false;
                TextStyle selected = textureItems.get(i);
                selected.enabled = true;
                colorListener.onTextureSelected(selected.preview, i);
                shadowAdapter.notifyDataSetChanged();
                textureAdapter.notifyDataSetChanged();
            }

        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // currentMode routes the single seek bar's value to the matching callback and
                // saved field. Tab clicks call setProgress, so switching tabs also fires this with
                // the restored value whenever it differs from the bar's current one.
                if (currentMode == MODE_COLOR) {
                    colorListener.onColorAlphaChanged(progress);
                    colorProgress = progress;
                } else if (currentMode == MODE_STROKE) {
                    colorListener.onStrokeWidthChanged(progress);
                    strokeProgress = progress;
                } else if (currentMode == MODE_OPACITY) {
                    colorListener.onOpacityChanged(progress);
                    opacityProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        colorTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This restores colour mode: solid palette above, gradients and preset sets below,
                // and the saved colour value on the seek bar.
                titleView.setVisibility(VISIBLE);
                mainRecycler.setVisibility(VISIBLE);
                previewImage.setImageResource(R.drawable.ic_color_mode);
                currentMode = MODE_COLOR;
                titleView.setText(R.string.color_title);
                subtitleView.setText(R.string.gradient_title);
                seekBar.setProgress(colorProgress);
                mainRecycler.setAdapter(solidAdapter);
                subRecycler.setAdapter(gradientAdapter);
                subRecycler.setVisibility(VISIBLE);
                subtitleView.setVisibility(VISIBLE);
            }
        });
        strokeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(VISIBLE);
                mainRecycler.setVisibility(VISIBLE);
                previewImage.setImageResource(R.drawable.ic_color_mode);
                // In stroke mode the shadow list sits above and the textures below, and the seek
                // value drives onStrokeWidthChanged.
                currentMode = MODE_STROKE;
                titleView.setText(R.string.color_title);
                subtitleView.setText(R.string.texture_title);
                subtitleView.setVisibility(VISIBLE);
                subRecycler.setVisibility(VISIBLE);
                seekBar.setProgress(strokeProgress);
                mainRecycler.setAdapter(shadowAdapter);
                subRecycler.setAdapter(textureAdapter);
            }
        });
        opacityTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a preset set has been chosen, opacity mode hides the palette and leaves
                // only the seek bar. Otherwise the palette shows with its title.
                if (suppressSelection) {
                    titleView.setVisibility(GONE);
                    mainRecycler.setVisibility(GONE);
                } else {
                    titleView.setVisibility(VISIBLE);
                    mainRecycler.setVisibility(VISIBLE);
                }

                previewImage.setImageResource(R.drawable.ic_opacity_mode);
                currentMode = MODE_OPACITY;
                subtitleView.setVisibility(GONE);
                subRecycler.setVisibility(GONE);
                seekBar.setProgress(opacityProgress);
                mainRecycler.setAdapter(opacityAdapter);
            }
        });
    }

    /**
     * selectGradient sets this when a preset set is picked, and reapplyLastSelection and resetAll
     * clear it. While it is set, the opacity tab hides its palette and palette taps mark nothing
     * as selected.
     */
    public boolean suppressSelection;

    private void selectSolidColor(int index) {
        // This runs before the already-selected check. Tapping the current solid colour therefore
        // still replays the last palette choice and clears suppressSelection before returning.
        reapplyLastSelection(index);

        TextStyle selected = solidColors.get(index);
        if (selected.enabled) return; // already selected

        // Deselect all other solids
        for (TextStyle colorItem : solidColors) colorItem.enabled = false;

        // Deselect all gradients and reset their mode
        for (TextStyle gradientItem : gradientItems) {
            gradientItem.enabled = false;
            // Every gradient's spacing is reset to 1, so a gradient picked later starts its mode
            // cycle from 1.
            gradientItem.spacing = 1;
        }

        selected.enabled = true;
        colorListener.onSolidColorSelected(selected.index, index);
        solidAdapter.notifyDataSetChanged();
        gradientAdapter.notifyDataSetChanged();
    }

    /**
     * Items with bold set take the first branch: they clear the opacity palette, turn on
     * suppression and report their colour strings. Other items replay the last palette choice and
     * report their LinearGradient. Both then become the only enabled item across gradients and
     * solids. The exception is a repeat tap on an enabled non-bold item, which only advances its
     * mode.
     */
    private void selectGradient(int position) {
        TextStyle item = gradientItems.get(position);

        if (item.bold) {
            // Unlike plain gradients, a bold item that is already enabled ignores further taps.
            if (item.enabled) return;

            // Deselect all palette items
            if (opacityColors != null) {
                for (TextStyle c : opacityColors) {
                    c.enabled = false;
                }
                opacityAdapter.notifyDataSetChanged();
            }

            // Reset all gradient modes
            for (TextStyle gradientItem : gradientItems) {
                gradientItem.spacing = 1;
            }

            // From here on, palette taps stop marking items until a solid or plain gradient is
            // chosen or resetAll runs.
            suppressSelection = true;

            // Now call after flag set
            colorListener.onGradientSelected(item.lines, position);
            // Do NOT reapply previous selection
        } else {
            reapplyLastSelection(position);

            if (item.enabled) {
                // A repeated click cycles the gradient mode through 0..3
                item.spacing = item.spacing + 1 != 4 ? item.spacing + 1 : 0;
                // Starting from spacing 1, repeat taps give 2, then 3, then 0 because 3+1 equals
                // 4, then 1 again.
                gradientAdapter.notifyDataSetChanged();

                // View.post runs the callback on a later pass of the UI message queue, after this
                // handler returns. The return skips the deselect-and-select step because this item
                // is already the enabled one.
                subRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        colorListener.onGradientColorSelected(item.gradient, position);
                    }
                });
                return;

            } else {
                // A first tap on a plain gradient reports it at once, then falls through to become
                // the single enabled item.
                colorListener.onGradientColorSelected(item.gradient, position);
            }
        }

        // Deselect all gradients
        for (TextStyle g : gradientItems) {
            g.enabled = false;
        }

        // Deselect all solid colors
        for (TextStyle s : solidColors) {
            s.enabled = false;
        }

        // Select current
        item.enabled = true;

        // Refresh adapters
        gradientAdapter.notifyDataSetChanged();
        solidAdapter.notifyDataSetChanged();
    }

    private void reapplyLastSelection(int index) {

        // This clears suppression, then marks the opacity item at selectedIndex as the only
        // enabled one and sends onPaletteColorSelected again. The palette colour is thus re-sent
        // whenever a solid or plain gradient is picked.
        suppressSelection = false;
        // An exception in this block ends the replay silently, and flags already cleared stay
        // cleared.
        try {
            if (selectedIndex == -1) {
                return;
            }

            if (opacityColors != null) {
                for (TextStyle c : opacityColors) {
                    c.enabled = false;
                }
                TextStyle selected = opacityColors.get(selectedIndex);
                selected.enabled = true;
                colorListener.onPaletteColorSelected(selected.index, selectedIndex);
                opacityAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }


    /**
     * setChecked does not fire the tab's click listener, so this repeats the colour tab setup. It
     * uses a different preview icon.
     */
    public void showColorTab() {
        LogUtil.log("checkText");
        colorTab.setChecked(true);
        titleView.setVisibility(VISIBLE);
        mainRecycler.setVisibility(VISIBLE);
        subtitleView.setVisibility(VISIBLE);
        previewImage.setImageResource(R.drawable.ic_text_color);

        currentMode = MODE_COLOR;
        titleView.setText(R.string.color_title);
        subtitleView.setText(R.string.gradient_title);
        seekBar.setProgress(colorProgress);
        mainRecycler.setAdapter(solidAdapter);
        subRecycler.setAdapter(gradientAdapter);
        subRecycler.setVisibility(VISIBLE);
    }

    /**
     * This returns the panel to its start state. Every list item is deselected, colour mode shows
     * the solid and gradient lists, the saved seek values return to 255, 70 and 255, suppression
     * is off, and selectedIndex is -1, so nothing is replayed. Gradient spacing goes to 0 here,
     * not the 1 the selection paths use.
     */
    public void resetAll() {
        // Reset solid colors
        for (TextStyle colorItem : solidColors) {
            colorItem.enabled = false;
        }
        solidAdapter.notifyDataSetChanged();

        // Reset gradients
        for (TextStyle gradientItem : gradientItems) {
            gradientItem.enabled = false;
            gradientItem.spacing = 0;
        }
        gradientAdapter.notifyDataSetChanged();

        // Default tab
        colorTab.setChecked(true);
        currentMode = MODE_COLOR;
        // The field values are written before the seek bar moves. Its callback then stores 255
        // into the colour mode.
        colorProgress = 255;

        opacityProgress = 70;

        strokeProgress = 255;
        // If the bar is already at 255, setProgress calls no onProgressChanged, so no alpha
        // callback is sent.
        seekBar.setProgress(255);

        // Reset opacity colors
        for (TextStyle colorItem : opacityColors) {
            colorItem.enabled = false;
        }
        opacityAdapter.notifyDataSetChanged();

        // Reset shadow
        for (TextStyle colorItem : shadowColors) {
            colorItem.enabled = false;
        }
        shadowAdapter.notifyDataSetChanged();

        // Reset textures
        for (TextStyle colorItem : textureItems) {
            colorItem.enabled = false;
        }
        textureAdapter.notifyDataSetChanged();

        // Reset subtitle and recycler visibility
        mainRecycler.setAdapter(solidAdapter);
        subRecycler.setAdapter(gradientAdapter);
        subtitleView.setVisibility(VISIBLE);

        mainRecycler.setVisibility(VISIBLE);
        subRecycler.setVisibility(VISIBLE);
        suppressSelection = false;
        selectedIndex = -1;

    }


}
