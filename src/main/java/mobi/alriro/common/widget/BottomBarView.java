/*
 * A horizontal RecyclerView bar of tool buttons, whose icon and label arrays are chosen by mode.
 * initLabels first fills the shared static label strings from resources. The constructor then
 * stores the listener and mode flags and calls setupView. setupView inflates the layout once, has
 * setupItems build parallel icon and label arrays for full, filter or default mode, and wraps them
 * in a BottomAdapter. Later, refreshMode and setShadowShow rebuild or swap the adapter's data, and
 * most public methods forward to the adapter, so they need setupView to have run and release not
 * to have run yet.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.AdjustLabels;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.common.ResourceIds;
import mobi.alriro.common.widget.adapter.BottomAdapter;

public class BottomBarView extends FrameLayout {
    private RecyclerView recycler;
    /**
     * Shared label strings, null until initLabels runs. The item arrays copy these values when
     * they are built, so a later initLabels call does not reach arrays that already exist.
     */
    public static String temple, border, frame, background, sticker, font, clip, filter, brush, shadow, addImg, scale, makeup, crop, mirror, flip, adMessage,doubleFilter,addImgAlt,pattern,full,original;
    /**
     * Default-mode arrays, parallel by index with labels and plainLabels. shadowIcons and labels
     * carry one trailing shadow entry that icons and plainLabels lack.
     */
    private int icons[], shadowIcons[];
    private int[] fullIcons;
    private int[] filterIcons;
    private String labels[];
    private String[] plainLabels;
    private String[] fullLabels;
    private String[] filterLabels;

    private BottomAdapter adapter;
    private OnItemClickListener listener;
    /**
     * When false, the default arrays drop the img_del/addImgAlt entry. refreshMode resets this
     * flag from the pip style.
     */
    public boolean showAll = true;
    /**
     * When both flags are true, fullMode wins, because setupView and setupItems test it first.
     */
    private boolean fullMode, filterMode;

    /**
     * Builds the bar at once, so initLabels must already have run or every label comes out null.
     */
    public BottomBarView(Context context, OnItemClickListener listener, boolean fullMode, boolean filterMode,boolean showAll,boolean hasTemple) {
        super(context);
        this.listener = listener;
        this.fullMode = fullMode;
        this.filterMode = filterMode;
        this.showAll = showAll;
        setupView();

    }

    /**
     * Reads each label through the given context, so the text follows that context's resource
     * configuration. addImg and addImgAlt both read bottom_11addimg. Also fills the adjust-tool
     * names held in AdjustLabels.
     */
    public static void initLabels(Context context) {
        Resources resources = context.getResources();
        temple = context.getString(ResourceIds.string.bottom_1temple);
        border = context.getString(ResourceIds.string.bottom_2border);
        frame = context.getString(ResourceIds.string.bottom_3frame);
        background = context.getString(ResourceIds.string.bottom_4background);
        sticker = context.getString(ResourceIds.string.bottom_5sticker);
        font = context.getString(ResourceIds.string.bottom_6font);
        clip = context.getString(ResourceIds.string.bottom_7clip);
        filter = context.getString(ResourceIds.string.bottom_8filter);
        brush = context.getString(ResourceIds.string.bottom_9brush);
        shadow = context.getString(ResourceIds.string.bottom_10shadow);
        addImg = context.getString(ResourceIds.string.bottom_11addimg);
        addImgAlt = context.getString(ResourceIds.string.bottom_11addimg);
        scale = context.getString(ResourceIds.string.bottom_12scale);
        makeup=context.getString(ResourceIds.string.bottom_13makeup);
        crop = context.getString(ResourceIds.string.singlebar_12crop);
        mirror = context.getString(ResourceIds.string.singlebar_3mirror);
        flip = context.getString(ResourceIds.string.singlebar_2flip);
        adMessage = context.getString(ResourceIds.string.ad_messenge_top);
        pattern=context.getString(ResourceIds.string.bottom_14pattern);
        doubleFilter=context.getString(ResourceIds.string.bottom_15doubeFilter);
        full=context.getString(ResourceIds.string.full);
        original=context.getString(ResourceIds.string.original);

        AdjustLabels.brightness = resources.getString(ResourceIds.string.adjust_brightness);
        AdjustLabels.vignette = resources.getString(ResourceIds.string.adjust_vignette);
        AdjustLabels.sharpen = resources.getString(ResourceIds.string.adjust_sharpen);
        AdjustLabels.highlights = resources.getString(ResourceIds.string.adjust_highlights);
        AdjustLabels.color = resources.getString(ResourceIds.string.adjust_color);
        AdjustLabels.saturation = resources.getString(ResourceIds.string.adjust_saturation);
        AdjustLabels.warmth = resources.getString(ResourceIds.string.adjust_warmth);
        AdjustLabels.contrast = resources.getString(ResourceIds.string.adjust_contrast);
    }

    private void setupView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when the recycler is not yet present, so a repeat call from refreshMode
        // reuses the existing view instead of adding a second copy.
        if (findViewById(ResourceIds.id.myrec) == null)
            inflater.inflate(ResourceIds.layout.view_bottom_barnew, this, true);
        recycler = (RecyclerView) findViewById(ResourceIds.id.myrec);
        // The items must be built before the adapter, because the adapter takes the arrays when it
        // is constructed.
        setupItems();
        // The first two arrays are the default-mode set and the later pair is the mode set. The
        // final flag is true for full and filter mode. Only initDefaultItems sets shadowIcons and
        // labels, and only initFullItems sets fullIcons and fullLabels, so in other modes those
        // arguments hold null or whatever an earlier build left.
        if (fullMode) {
            adapter = new BottomAdapter(getContext(), shadowIcons, labels, ResourceIds.drawable.img_shadow_selected, fullIcons, fullLabels, true);
        } else if (filterMode) {
            adapter = new BottomAdapter(getContext(), shadowIcons, labels, ResourceIds.drawable.img_shadow_selected, filterIcons,filterLabels, true);
        } else {
            adapter = new BottomAdapter(getContext(), shadowIcons, labels,  ResourceIds.drawable.img_shadow_selected,fullIcons,fullLabels,false);
        }
        adapter.setListener(listener);
        adapter.setFirstItemImage(ResourceIds.drawable.img_addfull);
        // Horizontal and not reversed, so items run left to right in array order.
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(myLayoutManager);
        recycler.setAdapter(adapter);
    }

    // 显示拼图模式的item
    private void setupItems() {
        String[] simpLabels =
                {temple, border, frame, background, sticker, font, clip, filter, brush, shadow, addImg,addImgAlt,scale , makeup, crop, mirror, flip, adMessage,pattern};
        if (fullMode) {
            initFullItems();
        } else if (filterMode) {
            // Requires AppHelper.currentAppName to be non-null. When it equals appNameInSquare,
            // the 12-item alternate order replaces the 11-item one.
            if(AppHelper.currentAppName.equals(AppHelper.appNameInSquare)){
                initAltFilterItems();
            }else{
                initFilterItems();
            }
        } else {
            initDefaultItems();
        }
    }


    /**
     * With showAll there are 13 shadow entries against 12 plain ones; without it there are 12
     * against 11. In both cases the difference is the trailing shadow entry.
     */
    private void initDefaultItems(){
        if(showAll){
            shadowIcons = new int[]{ResourceIds.drawable.img_template,ResourceIds.drawable.btn_scale, ResourceIds.drawable.img_adjust, ResourceIds.drawable.btn_frame, ResourceIds.drawable.img_background, ResourceIds.drawable.img_randombg,ResourceIds.drawable.img_font, ResourceIds.drawable.img_sticker, ResourceIds.drawable.img_filter, ResourceIds.drawable.img_brush,ResourceIds.drawable.img_diysticker_select, ResourceIds.drawable.img_del,ResourceIds.drawable.img_shadow };
            labels = new String[]{temple, scale, border, frame, background, pattern, font, sticker, filter, brush,clip,addImgAlt, shadow,};
            icons = new int[] {ResourceIds.drawable.img_template,ResourceIds.drawable.btn_scale, ResourceIds.drawable.img_adjust, ResourceIds.drawable.btn_frame, ResourceIds.drawable.img_background, ResourceIds.drawable.img_randombg,ResourceIds.drawable.img_font, ResourceIds.drawable.img_sticker, ResourceIds.drawable.img_filter, ResourceIds.drawable.img_brush,ResourceIds.drawable.img_diysticker_select,ResourceIds.drawable.img_del,};
            plainLabels = new String[]{temple, scale, border, frame, background, pattern, font, sticker, filter, brush,clip,addImgAlt};
        }else{
            shadowIcons = new int[]{ResourceIds.drawable.img_template,ResourceIds.drawable.btn_scale,  ResourceIds.drawable.img_adjust, ResourceIds.drawable.btn_frame, ResourceIds.drawable.img_background, ResourceIds.drawable.img_randombg,ResourceIds.drawable.img_font, ResourceIds.drawable.img_sticker, ResourceIds.drawable.img_filter, ResourceIds.drawable.img_brush,  ResourceIds.drawable.img_diysticker_select,  ResourceIds.drawable.img_shadow};
            labels = new String[]{temple, scale, border, frame, background, pattern, font, sticker, filter, brush, clip,shadow, };
            icons = new int[] {ResourceIds.drawable.img_template,ResourceIds.drawable.btn_scale, ResourceIds.drawable.img_adjust, ResourceIds.drawable.btn_frame, ResourceIds.drawable.img_background, ResourceIds.drawable.img_randombg,ResourceIds.drawable.img_font, ResourceIds.drawable.img_sticker, ResourceIds.drawable.img_filter, ResourceIds.drawable.img_brush,ResourceIds.drawable.img_diysticker_select };
            plainLabels = new String[]{temple, scale, border, frame, background, pattern, font, sticker, filter, brush,clip,};
        }
    }

    private void initFullItems() {

        // Ten icons paired by index with ten labels; for example, index 3 pairs btn_framecolor
        // with border.
        fullIcons = new int[] {ResourceIds.drawable.btn_scale, ResourceIds.drawable.img_background, ResourceIds.drawable.img_randombg, ResourceIds.drawable.btn_framecolor,ResourceIds.drawable.btn_frame, ResourceIds.drawable.img_font, ResourceIds.drawable.img_sticker, ResourceIds.drawable.img_brush,  ResourceIds.drawable.img_diysticker_select, ResourceIds.drawable.img_del };

        fullLabels = new String[] {scale,background, pattern,border, frame, font, sticker,brush, clip,addImg };
    }

    private void initFilterItems() {
        // Eleven parallel entries; index 2 pairs img_brushsticker with makeup, and the list ends
        // with crop.
        filterIcons = new int[] {ResourceIds.drawable.btn_scale,  ResourceIds.drawable.img_filter, ResourceIds.drawable.img_brushsticker,   ResourceIds.drawable.img_background,ResourceIds.drawable.img_randombg,  ResourceIds.drawable.img_font, ResourceIds.drawable.btn_frame,ResourceIds.drawable.img_sticker,  ResourceIds.drawable.img_brush,ResourceIds.drawable.img_diysticker_select,  ResourceIds.drawable.btn_crop };
        filterLabels = new String[]{scale, filter,makeup, background,pattern,  font, frame, sticker, brush, clip, crop};
    }

    private void initAltFilterItems() {
        // Twelve parallel entries. It adds img_yangshi paired with border at index 2 and moves
        // filter and brush near the end.
        filterIcons = new int[] {ResourceIds.drawable.btn_scale,  ResourceIds.drawable.img_brushsticker,ResourceIds.drawable.img_yangshi,   ResourceIds.drawable.btn_frame,ResourceIds.drawable.img_randombg,  ResourceIds.drawable.img_background, ResourceIds.drawable.img_sticker,ResourceIds.drawable.img_font,  ResourceIds.drawable.img_diysticker_select,ResourceIds.drawable.img_filter,  ResourceIds.drawable.img_brush,  ResourceIds.drawable.btn_crop };
        filterLabels = new String[]{ scale,makeup,border, frame,   pattern,background,  sticker, font,  clip,filter,brush, crop};
    }

    /**
     * Passes the current filterIcons, so the bar must have been built in a mode that filled them.
     */
    public void enableFilter() {
        adapter.updateIcons(filterIcons, true);
    }

    /**
     * pipStyle 20 hides the showAll extras, and any other value shows them. The shadow item shows
     * only for pipStyle 1 with selectedPipStyle below 17: (1, 16) shows it, while (1, 17) and (20,
     * 3) hide it. setupView runs first so the arrays match the new showAll before setShadowShow
     * chooses among them.
     */
    public void refreshMode(int pipStyle, int selectedPipStyle, Boolean hasBorder) {
        showAll = pipStyle == 20 ? false : true;
        setupView();
        if (pipStyle == 1  && selectedPipStyle < 17) {
            setShadowShow(true);
        } else {
            setShadowShow(false);
        }
    }

    public void disableFilter() {
        adapter.updateIcons(filterIcons, false);
    }

    public void clearSelection() {
        adapter.toggleMode();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops references. After this, methods that use adapter without a null check, such as refresh
     * or setShadowShow, throw NullPointerException, while setShadowImage and setisfull do nothing
     * and getShadowImage returns false.
     */
    public void release() {
        shadowIcons = null;
        labels = null;
        listener = null;
        adapter = null;
        recycler = null;
    }

    /**
     * Reports whether the adapter's last item is highlighted, which is where the shadow entry
     * sits. Returns false when there is no adapter.
     */
    public Boolean getShadowImage() {
        if (adapter != null) {
            return adapter.isLastItemHighlighted();
        }
        return false;
    }

    public void setBordertype(int type) {
        adapter.setYangshiIndex(type);
    }


    public void setShadowImage(boolean isShadow) {
        if (adapter != null) {
            adapter.setLastItemHighlighted(isShadow);
        }
    }

    /**
     * True picks the arrays with the trailing shadow entry and the selected shadow drawable. False
     * picks the shorter arrays with the plain shadow drawable. The second pair is the full data in
     * full mode and the filter data otherwise, including in default mode.
     */
    public void setShadowShow(boolean isShowBordupadapter) {
        if (isShowBordupadapter) {
            adapter.setData(shadowIcons, labels,  ResourceIds.drawable.img_shadow_selected, fullMode ? fullIcons : filterIcons, fullMode ? fullLabels : filterLabels, isShowBordupadapter);
        } else {
            adapter.setData(icons, plainLabels, ResourceIds.drawable.img_shadow, fullMode ? fullIcons : filterIcons, fullMode ? fullLabels : filterLabels,isShowBordupadapter);
        }
        // Notifies the adapter so the recycler rebinds its rows to the swapped arrays.
        adapter.notifyDataSetChanged();
        invalidate();
    }

    public void setisfull(boolean isfullbody) {
        if (adapter != null) {
            adapter.setFirstItemSelected(isfullbody);
        }
    }
}
