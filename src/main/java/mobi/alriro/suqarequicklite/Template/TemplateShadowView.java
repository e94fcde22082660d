/*
 * Builds a horizontal strip of selectable style icons for shadows, borders or full frames, backed
 * by a TemplateAdapter inside a RecyclerView inflated into this FrameLayout. loadLabels must fill
 * the shared static label strings before a view is built. The constructor then runs setupViews,
 * which calls checkLabels to report unloaded labels and to fill the icon and label arrays for the
 * mode set by the two type flags. Later calls such as setLayoutType, setShadowShow and the icon
 * setters push new arrays or selection state into the current adapter. release drops the
 * references that most of them use.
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

import midatix.github.com.base_libs.Utils.AppHelper;

import midatix.github.com.base_libs.recycler.OnItemClickListener;

import nocrop.photoeditor.squarequick.R;

public class TemplateShadowView extends FrameLayout {

    private OnItemClickListener styleProvider;
    public boolean showExtra = true;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;

    /**
     * Icon ids and labels travel in parallel arrays: entry i of each ids array pairs with entry i
     * of its labels array, and every builder below keeps both the same length.
     */
    private int[] shadowIds;
    private String[] shadowLabels;

    /**
     * The Off arrays equal shadowIds and shadowLabels minus their last, none entry;
     * setShadowShow(false) hands these to the adapter.
     */
    private int[] shadowIdsOff;
    private String[] shadowLabelsOff;

    private int[] borderIds;
    private String[] borderLabels;

    private int[] fullIds;
    private String[] fullLabels;

    /**
     * typeOne selects the border lists and typeTwo the full lists. typeOne wins when both are set,
     * and with neither set the shadow lists are built.
     */
    private boolean typeOne = false;
    private boolean typeTwo = false;

    private ResourceCallback listener;
    public interface ResourceCallback{
        public void onMissing();
    }

    /**
     * Static, so every instance reads the same strings; each stays null until loadLabels runs, and
     * checkLabels reports the ones still null.
     */
    public static String labelShadowSide;

    public static String labelShadowNone;
    public static String labelBorderOne;
    public static String labelBorderTwo;
    public static String labelShadowAlt;
    public static String labelShadowAlt2;
    public static String labelFullA;
    public static String labelFullB;
    public static String labelFullC;
    public static String labelFullD;
    public static String labelFullOff;
    public static String labelShadowOff;
    public static String labelShadowSoft;
    public static String labelShadowHard;
    public static String labelBorderOff;
    public static String labelShadowDrop;
    public static String labelShadowInner;
    public static String labelShadowOuter;
    public static String labelShadowGlow;
    public static String labelShadowLong;

    public TemplateShadowView(Context context, OnItemClickListener itemClickListener,boolean diyMode,boolean onePicMode,boolean showAll,ResourceCallback listener,boolean altNoneLabel) {
        super(context);
        this.styleProvider = itemClickListener;
        this.typeOne = diyMode;
        this.typeTwo = onePicMode;
        this.listener = listener;
        this.showExtra = showAll;
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view once, so recyclerView is looked up inside the
        // inflated content and reused on later calls.
        recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            inflater.inflate(R.layout.view_template_shadow, this, true);
            recyclerView = findViewById(R.id.recycler_view);
        }

        // Turning off change animations makes item updates rebind in place without the default
        // cross-fade; a missing animator raises the NullPointerException that is caught here.
        try {
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        }catch (NullPointerException n) {
            n.printStackTrace();
        }

        // Must run before the adapter is built, since it fills the arrays passed below. On a
        // repeat call from setLayoutType it rebuilds them using the current showExtra.
        checkLabels();

        // The branch order matches checkLabels, so in the border and full modes the secondary
        // lists passed here are the ones it just filled.
        if(typeOne) {
            adapter = new TemplateAdapter(getContext(), shadowIds, shadowLabels, R.drawable.border_none, borderIds, borderLabels, true);
        }else if(typeTwo) {
            adapter = new TemplateAdapter(getContext(), shadowIds, shadowLabels, R.drawable.border_none, fullIds, fullLabels, true);
        }else {
            adapter = new TemplateAdapter(getContext(), shadowIds, shadowLabels, R.drawable.shadow_none_selected,borderIds,borderLabels,false);
        }
        // Each call creates a fresh adapter, so the click listener and the highlight background
        // have to be set again every time.
        adapter.setOnItemClickListener(styleProvider);
        adapter.setHighlightIcon(R.drawable.item_selected_bg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills static fields shared by every instance. The strings stay in the
     * language current at call time until this is called again. labelBorderOne and labelBorderTwo
     * read the same resource.
     */
    public static void loadLabels(Context context){
        labelShadowOff = context.getString(R.string.shadow_off);
        labelShadowSoft = context.getString(R.string.shadow_soft);
        labelShadowHard = context.getString(R.string.shadow_hard);
        labelShadowDrop = context.getString(R.string.shadow_drop);
        labelShadowInner = context.getString(R.string.shadow_inner);
        labelShadowOuter = context.getString(R.string.shadow_outer);
        labelShadowGlow = context.getString(R.string.shadow_glow);
        labelShadowLong = context.getString(R.string.shadow_long);
        labelShadowSide = context.getString(R.string.shadow_side);
        labelShadowNone = context.getString(R.string.shadow_none);
        labelBorderOne = context.getString(R.string.bottom_11addimg);
        labelBorderTwo = context.getString(R.string.bottom_11addimg);
        labelShadowAlt = context.getString(R.string.shadow_alt);
        labelShadowAlt2 = context.getString(R.string.shadow_alt2);
        labelFullA = context.getString(R.string.full_a);
        labelFullB = context.getString(R.string.full_b);
        labelFullC = context.getString(R.string.full_c);
        labelFullD = context.getString(R.string.full_d);
        labelBorderOff = context.getString(R.string.border_off);

        context.getString(R.string.shadow_extra);
        labelFullOff = context.getString(R.string.full_off);

    }

    // Notifies the callback once per label that has not been loaded yet, then builds the item lists.
    private void checkLabels() {
        // The array is read from the statics at call time, so labels loaded after this point are
        // not seen. Example: if loadLabels never ran, all 19 entries are null and onMissing fires
        // 19 times.
        String[] labels = {labelShadowOff,labelShadowSoft,labelShadowHard,labelShadowDrop,labelShadowInner,labelShadowOuter,labelShadowGlow,labelShadowLong,
                labelShadowSide,labelShadowNone,labelBorderOne,labelBorderTwo,labelShadowAlt,labelShadowAlt2,labelFullA,labelFullB,labelFullC,labelFullD,labelBorderOff};

        for (int i = 0; i < labels.length; i++) {
            if(labels[i] == null){
                if(listener != null) {
                    listener.onMissing();
                }
            }
        }
        if(typeOne){
            initBorderIds();
        }else if(typeTwo){
            // The full lists depend on the build flavor. Both builders fill fullIds and
            // fullLabels, so the rest of the class need not know which one ran.
            if(AppHelper.flavor.equals(AppHelper.fullVariant)) {
                initFullIdsA();
            }else{
                initFullIdsB();
            }
        }else {
            initShadowIds();
        }
    }

    /**
     * showExtra adds a border entry, the shadow_border icon with labelBorderTwo, just before the
     * none entry. The full list then has five items instead of four, and the Off list four instead
     * of three.
     */
    private void initShadowIds() {
        if(showExtra) {
            shadowIds = new int[]{R.drawable.shadow_alt,
                    R.drawable.shadow_soft,
                    R.drawable.shadow_drop,
                    R.drawable.shadow_border,
                    R.drawable.shadow_none_selected};

            shadowLabels = new String[]{labelShadowAlt,
                    labelShadowSoft,
                    labelShadowDrop,
                    labelBorderTwo,
                    labelShadowNone};

            shadowIdsOff = new int[]{R.drawable.shadow_alt,
                    R.drawable.shadow_soft,
                    R.drawable.shadow_drop,
                    R.drawable.shadow_border};

            shadowLabelsOff = new String[]{labelShadowAlt,
                    labelShadowSoft,
                    labelShadowDrop,
                    labelBorderTwo};

        }else{
            shadowIds = new int[]{R.drawable.shadow_alt,
                    R.drawable.shadow_soft,
                    R.drawable.shadow_drop,
                    R.drawable.shadow_none_selected};

            shadowLabels = new String[]{labelShadowAlt,
                    labelShadowSoft,
                    labelShadowDrop,
                    labelShadowNone};

            shadowIdsOff = new int[]{R.drawable.shadow_alt,
                    R.drawable.shadow_soft,
                    R.drawable.shadow_drop};

            shadowLabelsOff = new String[]{labelShadowAlt,
                    labelShadowSoft,
                    labelShadowDrop};
        }
    }

    private void initBorderIds(){
        borderIds = new int[]{R.drawable.border_alt,
                R.drawable.border_drop,
                R.drawable.border_off,
                R.drawable.border_soft,
                R.drawable.border_hard,
                R.drawable.border_outer,
                R.drawable.border_inner,
                R.drawable.border_side,
                R.drawable.border_glow,
                R.drawable.border_one};

        borderLabels = new String[]{labelShadowAlt,
                labelShadowDrop,
                labelBorderOff,
                labelShadowSoft,
                labelShadowHard,
                labelShadowOuter,
                labelShadowInner,
                labelShadowSide,
                labelShadowGlow,
                labelBorderOne};
    }

    private void initFullIdsB(){
        fullIds = new int[]{  R.drawable.full_a,
                R.drawable.full_alt,
                R.drawable.full_soft,
                R.drawable.full_border_off,
                R.drawable.full_off,
                R.drawable.full_b,
                R.drawable.full_c};

        fullLabels = new String[]{labelFullA,
                labelShadowAlt,
                labelShadowSoft,
                labelBorderOff,
                labelFullOff,
                labelFullB,
                labelFullC};
    }

    /**
     * Positions differ from initFullIdsB (twelve entries against seven), so a given position in
     * fullIds names a different style in each flavor.
     */
    private void initFullIdsA(){
        fullIds = new int[]{R.drawable.border_alt,
                R.drawable.border_alt2,
                R.drawable.border_soft_alt,
                R.drawable.border_hard,
                R.drawable.border_off,
                R.drawable.border_drop,
                R.drawable.border_inner,
                R.drawable.border_outer,
                R.drawable.border_glow,
                R.drawable.border_long,
                R.drawable.border_side,
                R.drawable.border_full_a};

        fullLabels = new String[]{labelShadowAlt,
                labelShadowAlt2,
                labelShadowSoft,
                labelShadowHard,
                labelBorderOff,
                labelShadowDrop,
                labelShadowInner,
                labelShadowOuter,
                labelShadowGlow,
                labelShadowLong,
                labelShadowSide,
                labelFullA};
    }

    /**
     * Each call adds another decoration, and RecyclerView sums the offsets of all its decorations,
     * so the spacing should be set only once.
     */
    public void setItemSpacing(final int spacing) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // The product is truncated after the multiply. With density 2.75 and spacing 4,
                // each side gets 11 px, and neighbours sit 22 px apart.
                outRect.left = (int) (AppHelper.density * spacing);
                outRect.right =  (int) (AppHelper.density * spacing);
            }
        });
    }

    /**
     * Drops the adapter and the list so the view holds no item data. Afterwards refresh,
     * showBorderItems, showFullItems, clearItems, setBordertype's posted task and setShadowShow
     * would dereference null, while the methods that check the adapter just do nothing. The other
     * arrays and the callback are kept.
     */
    public void release(){
        shadowIds = null;
        shadowLabels = null;
        styleProvider = null;
        adapter = null;
        recyclerView = null;
    }

    public void refresh(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports whether the adapter's last item is selected; returns false when no adapter exists,
     * as after release.
     */
    public Boolean getShadowImage(){
        if (adapter != null) {
            return adapter.isLastItemSelected();
        }
        return false;
    }

    /**
     * showExtra is false only for type 20, so the shadow list loses its border entry there;
     * setupViews then rebuilds the arrays and the adapter. The full shadow list is shown only for
     * type 1 with shadowType below 17: type 1 with shadowType 16 shows it, while shadowType 17 or
     * any other type gets the Off list.
     */
    public void setLayoutType(int type,int shadowType,Boolean isCustom) {
        showExtra = type == 20 ? false: true;
        setupViews();
        if (type == 1 && shadowType < 17) {
            setShadowShow(true);
        }else{
            setShadowShow(false);
        }
    }
    /**
     * Both methods hand fullIds to the adapter and differ only in the flag.
     */
    public void showBorderItems(){
        adapter.setAltIcons(fullIds,false);
    }
    public void showFullItems(){
        adapter.setAltIcons(fullIds,true);
    }

    public void clearItems(){
        adapter.togglePatternOption();
    }

    /**
     * The posted task runs later on the UI thread and reads the adapter field at that time, so it
     * applies to whichever adapter setupViews last built.
     */
    public void setBordertype(final int type){
        this.post(new Runnable() {
            @Override
            public void run() {
                adapter.setIconIndex(type);
            }
        });
    }

    public void setShadowImage(boolean showShadow){
        if (adapter != null) {
            adapter.setLastItemSelected(showShadow);
        }
    }

    /**
     * The icon is applied at once and again from a posted task, so it is set both now and after
     * any work already queued on the UI thread.
     */
    public void setShadowSelect(boolean isSelect){
        if(adapter != null) {
            final int selectedId;
            if(isSelect){
                selectedId = R.drawable.shadow_none_selected;
            }else{
                selectedId = R.drawable.shadow_none;
            }
            adapter.setReplacementIcon(selectedId);
            this.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setReplacementIcon(selectedId);
                }
            });
        }
    }

    /**
     * With show, the list keeps the none entry and uses its highlighted icon shadow_none_selected
     * as the placeholder. Without show, the Off list lacks that entry and shadow_none is used. The
     * test typeTwo && !typeOne mirrors the constructor's precedence, so the secondary lists match
     * those given to the adapter in setupViews.
     */
    public void setShadowShow(boolean show) {
        if(show){
            adapter.updateData(shadowIds,shadowLabels,R.drawable.shadow_none_selected,(typeTwo && !typeOne) ? fullIds : borderIds,(typeTwo && !typeOne) ? fullLabels : borderLabels);
        }else {

            adapter.updateData(shadowIdsOff,shadowLabelsOff,R.drawable.shadow_none,(typeTwo && !typeOne) ? fullIds : borderIds,(typeTwo && !typeOne) ? fullLabels : borderLabels);
        }
        adapter.notifyDataSetChanged();
        this.invalidate();
    }

    /**
     * Toggles the adapter's highlight on the first item; the call is ignored when no adapter
     * exists.
     */
    public void setisfull(boolean isFull) {
        if(adapter != null) {
            adapter.setFirstItemHighlighted(isFull);
        }
    }
}
