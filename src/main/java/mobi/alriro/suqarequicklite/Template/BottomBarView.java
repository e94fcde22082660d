/*
 * A horizontal bottom menu that fills a RecyclerView with parallel icon and label arrays and hands
 * them to a BottomMenuAdapter. The labels live in static fields, so loadLabels has to run before a
 * view is built; any label still null makes prepareItems call the OnMissingListener. The
 * constructor's mode flags pick one of four item sets: main, two secondary variants chosen by app
 * name, or default. In default mode, newStyle picks four or five items. Later calls such as
 * refreshMode, setShadowShow, setShadowSelect and setBordertype rebuild or change the adapter's
 * state, and release drops the references.
 */
package mobi.alriro.suqarequicklite.Template;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import midatix.github.com.base_libs.AdjustLabels;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.suqarequicklite.AppResources;
import mobi.alriro.suqarequicklite.AppResources.DrawableRes;
import mobi.alriro.suqarequicklite.AppResources.IdRes;
import mobi.alriro.suqarequicklite.AppResources.LayoutRes;
import mobi.alriro.suqarequicklite.AppResources.StringRes;

public class BottomBarView extends FrameLayout {
    /**
     * Attached to each adapter that setupView creates, so item clicks reach it even after
     * refreshMode builds a new adapter.
     */
    private OnItemClickListener controller;
    private BottomMenuAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Full default-mode set whose last entry is the shadow item; only initDefaultItems assigns it.
     */
    private int[] currentIcons;
    private String[] currentLabels;
    /**
     * Filled only in secondary mode, and read by showItems and hideItems.
     */
    private int[] secondIcons;
    private String[] secondLabels;

    /**
     * Assigned only by initMainItems, so it stays null in the other modes unless it was set
     * earlier.
     */
    private int[] mainIcons;
    private String[] mainLabels;

    /**
     * The default-mode set minus its trailing shadow entry, swapped in by setShadowShow(false).
     */
    private int[] unselectedIcons;
    private String[] unselectedLabels;

    /**
     * Fixed at construction; prepareItems and setupView test it before isSecondMode, so main mode
     * wins when both are true.
     */
    private boolean isMainMode;
    private boolean isSecondMode;
    /**
     * Chooses the five-item or the four-item default set; refreshMode rewrites it before
     * rebuilding.
     */
    public boolean newStyle = true;
    /**
     * Static, so every BottomBarView shares these values; loadLabels fills them.
     */
    public static String templateLabel;
    public  static String borderLabel;
    public  static String frameLabel;
    public  static String patternLabel;

    public static String backgroundLabel;

    public static String stickerLabel;
    public static String fontLabel;
    public static String clipLabel;
    public static String filterLabel;
    public static String brushLabel;
    public static String shadowLabel;
    public static String addImageLabel;
    public static String addPhotoLabel;
    public static String scaleLabel;
    public static String makeupLabel;
    public static String cropLabel;
    public static String mirrorLabel;
    public static String flipLabel;
    public static String adMessageTop;
    public static String doubleFilterLabel;
    public static String rotateLabel;
    private OnMissingListener missingListener;

    /**
     * Stores the flags and builds the view straight away, so the labels read by prepareItems must
     * already be loaded.
     */
    public BottomBarView(Context context, OnItemClickListener controller, boolean isMainMode, boolean isSecondMode, boolean newStyle, OnMissingListener listener, boolean extraFlag) {
        super(context);
        this.controller = controller;
        this.isMainMode = isMainMode;
        this.isSecondMode = isSecondMode;
        this.missingListener = listener;
        this.newStyle = newStyle;
        setupView();
    }

    /**
     * Copies localized strings into the shared static fields, and also fills the AdjustLabels
     * fields from the base library.
     */
    public static void loadLabels(Context activity) {
        templateLabel = activity.getString(AppResources.StringRes.bottom_1temple);
        borderLabel = activity.getString(AppResources.StringRes.bottom_2border);
        frameLabel = activity.getString(AppResources.StringRes.bottom_3frame);
         backgroundLabel = activity.getString(AppResources.StringRes.bottom_4background);
         stickerLabel = activity.getString(AppResources.StringRes.bottom_5sticker);
         fontLabel = activity.getString(AppResources.StringRes.bottom_6font);
         clipLabel = activity.getString(AppResources.StringRes.bottom_7clip);
         filterLabel = activity.getString(AppResources.StringRes.bottom_8filter);
         brushLabel = activity.getString(AppResources.StringRes.bottom_9brush);
         shadowLabel = activity.getString(AppResources.StringRes.bottom_10shadow);
         addImageLabel = activity.getString(AppResources.StringRes.bottom_11addimg);
         // Reads the same string resource as addImageLabel, so both labels show the same text.
         addPhotoLabel = activity.getString(AppResources.StringRes.bottom_11addimg);
         scaleLabel = activity.getString(AppResources.StringRes.bottom_12scale);
         makeupLabel = activity.getString(AppResources.StringRes.bottom_13makeup);
        cropLabel =activity.getString(AppResources.StringRes.singlebar_12crop);
         mirrorLabel = activity.getString(AppResources.StringRes.singlebar_3mirror);
         flipLabel = activity.getString(AppResources.StringRes.singlebar_2flip);
         adMessageTop = activity.getString(StringRes.ad_messenge_top);
        patternLabel = activity.getString(AppResources.StringRes.bottom_14pattern);
        doubleFilterLabel = activity.getString(StringRes.bottom_15doubeFilter);
        rotateLabel=activity.getString(StringRes.bottom_14roate);

        AdjustLabels.brightnessLabel = activity.getResources().getString(StringRes.adjust_brightness);
        AdjustLabels.vignetteLabel = activity.getResources().getString(StringRes.adjust_vignette);
        AdjustLabels.sharpenLabel = activity.getResources().getString(StringRes.adjust_sharpen);
        AdjustLabels.highlightsLabel = activity.getResources().getString(StringRes.adjust_highlights);
        AdjustLabels.colorLabel = activity.getResources().getString(StringRes.adjust_color);
        AdjustLabels.saturationLabel = activity.getResources().getString(StringRes.adjust_saturation);
        AdjustLabels.warmthLabel = activity.getResources().getString(StringRes.adjust_warmth);
        AdjustLabels.contrastLabel = activity.getResources().getString(StringRes.adjust_contrast);

    }

    /**
     * Can run more than once: refreshMode calls it again to rebuild the items and replace the
     * adapter.
     */
    private void setupView() {
        // Inflates only when the myrec view is absent, so a second call reuses the existing
        // RecyclerView instead of adding another copy.
        if (findViewById(IdRes.myrec) == null)
            ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.view_bottom_bar_new_quick_lite,this, true);
        recyclerView = findViewById(IdRes.myrec);
        // Turns off the change animation so updated items redraw in place; if getItemAnimator
        // returns null, the NullPointerException is caught and printed.
        try {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        // Must run before the adapter is built, because the adapter takes the arrays that
        // prepareItems assigns.
        prepareItems();

        // Main and secondary modes use the img_shadow_selected drawable and pass true; default
        // mode uses img_shadow_selected_new and passes false.
        if (isMainMode) {
            adapter = new BottomMenuAdapter(getContext(), currentIcons, currentLabels, DrawableRes.img_shadow_selected, mainIcons, mainLabels,true);
        } else  {
            if(isSecondMode) {
                adapter = new BottomMenuAdapter(getContext(), currentIcons, currentLabels, DrawableRes.img_shadow_selected, secondIcons, secondLabels, true);
            }else {
                adapter = new BottomMenuAdapter(getContext(), currentIcons, currentLabels, DrawableRes.img_shadow_selected_new, mainIcons, mainLabels, false);
            }
        }



        // The listener and first icon are set again because every call to setupView creates a new
        // adapter.
        adapter.setOnItemClickListener(controller);
        adapter.setFirstIconRes(DrawableRes.img_addfull);

        // A new horizontal, non-reversed manager on each rebuild; items scroll left to right.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Checks nineteen labels; rotateLabel and doubleFilterLabel are not among them.
     */
    private void prepareItems() {
        String[] labels = new String[]{
                templateLabel, borderLabel, frameLabel, backgroundLabel,
                stickerLabel, fontLabel, clipLabel, filterLabel,
                brushLabel, shadowLabel, addImageLabel, addPhotoLabel,
                scaleLabel, makeupLabel, cropLabel, mirrorLabel,
                flipLabel, adMessageTop,patternLabel
        };
        // labels are still null when loadLabels was not called
        for (String label : labels) {
            // Runs once per null label, so with nothing loaded onMissing is called nineteen times.
            if (label == null)
                if (missingListener != null)
                    missingListener.onMissing();
        }

        if (isMainMode)
            initMainItems();
        else if(isSecondMode) {
            // The square-app variant gets the twelve-item set; any other app name gets the
            // seven-item set.
            if(AppHelper.currentAppName.equals(AppHelper.appNameInSquare))
                initAltSecondaryItems();
            else
                initSecondaryItems();
        }else
            initDefaultItems();
    }


    /**
     * Example with newStyle true: currentIcons holds five entries ending in the shadow icon, and
     * unselectedIcons holds the first four. With newStyle false, the counts are four and three.
     */
    private void initDefaultItems() {
        if(!newStyle) {
            currentIcons = new int[]{
                    DrawableRes.icon_ratio_new,
                    DrawableRes.icon_adjust_new,
                    DrawableRes.icon_background_new,
                    DrawableRes.img_shadow_selected_new
            };

            currentLabels = new String[]{
                    scaleLabel, borderLabel, backgroundLabel, shadowLabel
            };
            unselectedIcons = new int[]{
                    DrawableRes.icon_ratio_new,
                    DrawableRes.icon_adjust_new,
                    DrawableRes.icon_background_new,
            };

            unselectedLabels = new String[]{
                    scaleLabel, borderLabel, backgroundLabel
            };
        }else {
            currentIcons = new int[]{
                    DrawableRes.icon_ratio_new,
                    DrawableRes.icon_adjust_new,
                    DrawableRes.icon_background_new,
                    DrawableRes.icon_add_pic_new,
                    DrawableRes.img_shadow_selected_new
            };

            currentLabels = new String[]{
                    scaleLabel, borderLabel, backgroundLabel, addPhotoLabel, shadowLabel
            };
            unselectedIcons = new int[]{
                    DrawableRes.icon_ratio_new,
                    DrawableRes.icon_adjust_new,
                    DrawableRes.icon_background_new,
                    DrawableRes.icon_add_pic_new
            };

            unselectedLabels = new String[]{
                    scaleLabel, borderLabel, backgroundLabel, addPhotoLabel
            };
        }
    }

    /**
     * Icons and labels pair by index: index 2 pairs img_randombg with patternLabel, and index 9
     * pairs img_del with addImageLabel.
     */
    private void initMainItems() {
        mainIcons = new int[]{
                DrawableRes.btn_scale,  //ratio
                DrawableRes.img_background,  //background
                DrawableRes.img_randombg,           //pattern

                DrawableRes.btn_framecolor,  //border
                DrawableRes.btn_frame,   //frame
                DrawableRes.img_font, //text
                DrawableRes.img_sticker, //sticker
                DrawableRes.img_brush, //doodle
                DrawableRes.img_diysticker_select,     //clip art
                DrawableRes.img_del
        };

        mainLabels = new String[]{
                scaleLabel, backgroundLabel, patternLabel, borderLabel,
                frameLabel, fontLabel, stickerLabel, brushLabel,
                clipLabel, addImageLabel
        };
    }

    /**
     * Seven paired entries; rotateLabel is used only here.
     */
    private void initSecondaryItems() {
        secondIcons = new int[]{
                DrawableRes.icon_crop,        //crop

                DrawableRes.icon_scale,       //Scale
                DrawableRes.icon_yangshi,            //style
                DrawableRes.icon_randombg,            //pattern

                DrawableRes.icon_rotate,        //rotate
                DrawableRes.icon_mirror, //mirror
                DrawableRes.icon_flip,           //flip
        };

        secondLabels = new String[]{
                cropLabel, scaleLabel, borderLabel, patternLabel,rotateLabel, mirrorLabel,
                flipLabel
        };
    }
    /**
     * Twelve paired entries; index 1 pairs img_brushsticker with makeupLabel.
     */
    private void initAltSecondaryItems() {
        secondIcons = new int[]{
                DrawableRes.btn_scale,       //Scale
                DrawableRes.img_brushsticker,
                DrawableRes.img_yangshi,         //style
                DrawableRes.btn_frame,           //frame
                DrawableRes.img_randombg,            //pattern
                DrawableRes.img_background,  //background
                DrawableRes.img_sticker, //sticker
                DrawableRes.img_font, //text
                DrawableRes.img_diysticker_select,     //clip art
                DrawableRes.img_filter, //filter
                DrawableRes.img_brush, //doodle
                DrawableRes.btn_crop        //crop
        };

        secondLabels = new String[]{
                scaleLabel, makeupLabel, borderLabel, frameLabel, patternLabel, backgroundLabel,
                stickerLabel, fontLabel, clipLabel, filterLabel, brushLabel, cropLabel
        };
    }

    /**
     * Shows the secondary items by passing true with secondIcons; hideItems passes false to hide
     * them.
     */
    public void showItems() {
        adapter.setSecondaryIcons(secondIcons, true);
    }

    /**
     * Each call adds another decoration, and RecyclerView adds up the offsets of all decorations,
     * so calling it twice doubles the gap.
     */
    public void setItemSpacing(final int spacing) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // density is multiplied before the result is truncated to an int. At density 2.75
                // a spacing of 4 gives 11 px per side, or 22 px between neighbours.
                outRect.left = (int)(AppHelper.density * spacing);
                outRect.right = (int)(AppHelper.density * spacing);
            }
        });
    }


    /**
     * id 20 turns newStyle off and any other id turns it on; setupView then rebuilds the item
     * arrays and replaces the adapter. For example, id 1 with currentResId 16 shows the shadow
     * item, while id 1 with 17, or id 2, hides it.
     */
    public void refreshMode(int id, int currentResId, Boolean isAdjust) {

        newStyle =!(id==20);
        setupView();

        if(id==1&&currentResId<17) {
            setShadowShow(true);
        }else
            setShadowShow(false);
    }

    public void hideItems() {
        adapter.setSecondaryIcons(secondIcons, false);
    }

    /**
     * Delegates to the adapter's toggleExpanded with no view-side state.
     */
    public void resetSelection() {
        adapter.toggleExpanded();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Afterwards, the null-checked methods do nothing, while showItems, hideItems, refresh and
     * setShadowShow still dereference the adapter.
     */
    public void release() {
        currentIcons = null;
        currentLabels = null;
        controller = null;
        adapter = null;
        recyclerView = null;
    }

    /**
     * Returns false when there is no adapter, for example after release.
     */
    public Boolean getShadowImage() {
        if (adapter != null)
            return adapter.isLastItemHighlighted();
        else
            return false;
    }

    /**
     * Posted to run on a later pass of the UI message loop; the adapter is checked at run time
     * because release may run in between.
     */
    public void setBordertype(final int type){
         post(new Runnable() {
             @Override
             public void run() {
                 if (adapter != null)
                     adapter.setStyleIndex(type);
             }
         });
    }

    public void setShadowImage(boolean isSelected) {
        if (adapter != null)
            adapter.setLastItemHighlighted(isSelected);
    }

    /**
     * The icon is applied at once and applied again in a posted runnable, which rechecks the
     * adapter in case release ran before it executes.
     */
    public void setShadowSelect(boolean isSelected) {
        if (adapter != null) {
            final int shadowIconRes = isSelected ? DrawableRes.img_shadow_selected_new : DrawableRes.img_shadow_unselected_new;
            adapter.setDefaultIconRes(shadowIconRes);
            post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null)
                        adapter.setDefaultIconRes(shadowIconRes);
                }
            });
        }
    }

    /**
     * true hands the adapter the full set with the selected shadow drawable; false hands it the
     * set without the shadow entry and the unselected drawable. Both pass the main arrays
     * unchanged.
     */
    public void setShadowShow(boolean isShow) {

        if (isShow)
            adapter.setData(currentIcons, currentLabels, DrawableRes.img_shadow_selected_new, mainIcons, mainLabels);
        else
            adapter.setData(unselectedIcons, unselectedLabels, DrawableRes.img_shadow_unselected_new, mainIcons, mainLabels);

        // Notifies the adapter of the new arrays and redraws the bar itself.
        adapter.notifyDataSetChanged();
        invalidate();
    }

    /**
     * Called once for each missing label found by prepareItems.
     */
    public interface OnMissingListener {
        void onMissing();
    }

    /**
     * Forwards to the adapter's first item; it does nothing once the adapter is gone.
     */
    public void setisfull(boolean isfull) {
        if (adapter != null)
            adapter.setFirstItemActive(isfull);
    }
}
