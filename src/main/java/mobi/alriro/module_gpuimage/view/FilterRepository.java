/*
 * Holds the two fixed lists of filter entries shown by the filter bars, a distortion list and a
 * style list, each kept in its own lazily made singleton. Each instance fills only the list that
 * matches its flag. getCount, getResAt, indexOfType and release all choose that list by the same
 * flag, so a position means the same entry to the adapter, the bar and the listener. Entries are
 * FilterBitmapTask objects built by createFilter; the bars set their source bitmaps and call
 * release to drop earlier thumbnails.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Color;

import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.res.FilterBitmapTask;

import java.util.ArrayList;
import java.util.List;

public class FilterRepository implements ResProvider {

    /**
     * Only one of these two lists is filled per instance, chosen by the distortion flag in the
     * constructor; the other stays empty.
     */
    private List<FilterBitmapTask> styleFilters = new ArrayList<>();
    private ArrayList<FilterBitmapTask> distortionFilters = new ArrayList<>();

    /**
     * Both singletons are created in the same call, so checking distortionInstance alone also
     * tells whether styleInstance exists.
     */
    private static FilterRepository distortionInstance;
    private static FilterRepository styleInstance;
    private Context context;
    private boolean distortion;

    private FilterRepository(Context context, boolean distortion) {
        this.context = context;
        this.distortion = distortion;
        if (distortion) {
            // The order of this list fixes adapter positions, and it holds 23 entries. Index 0 is
            // the no-filter entry, which indexOfType also returns for unknown types. Its label
            // comes from a string resource that is resolved once, when the instance is built.
            distortionFilters.add(createFilter("f0", GPUFilterType.NOFILTER, context.getResources().getString(R.string.original)));
            distortionFilters.add(createFilter("ShakeRGB", GPUFilterType.ShakeRGB, "ShakeRGB"));
            distortionFilters.add(createFilter("ShakeGB", GPUFilterType.ShakeGB, "ShakeGB"));
            distortionFilters.add(createFilter("ShakeRB", GPUFilterType.ShakeRB, "ShakeRB"));
            distortionFilters.add(createFilter("ShakeRG", GPUFilterType.ShakeRG, "ShakeRG"));
            distortionFilters.add(createFilter("Glitch", GPUFilterType.Glitch, "Glitch"));
            distortionFilters.add(createFilter("SoulOut", GPUFilterType.Soulout, "SoulOut"));
            distortionFilters.add(createFilter("Wave", GPUFilterType.Wave, "Wave"));
            // Keys and labels do not always match the filter type: Pixel maps to Mosaic, Galaxy to
            // Vortex, Fisheye to Bulge and XLight to INVERT. Entries should therefore be found by
            // type, not by name.
            distortionFilters.add(createFilter("Pixel", GPUFilterType.Mosaic, "Pixel"));
            distortionFilters.add(createFilter("Mosaic", GPUFilterType.Mosaiccircle, "Mosaic"));
            distortionFilters.add(createFilter("Cartoon", GPUFilterType.Cartoon, "Cartoon"));
            distortionFilters.add(createFilter("Cartoon2", GPUFilterType.Cartoon2, "Cartoon2"));

            distortionFilters.add(createFilter("Galaxy",GPUFilterType.Vortex,"Galaxy"));
            distortionFilters.add(createFilter("Vortex", GPUFilterType.unVortex, "Vortex"));
            distortionFilters.add(createFilter("Fisheye", GPUFilterType.Bulge, "Fisheye"));
            distortionFilters.add(createFilter("Bulge", GPUFilterType.unBulge, "Bulge"));

            distortionFilters.add(createFilter("Sobel", GPUFilterType.Sobel, "Sobel"));
            distortionFilters.add(createFilter("XLight", GPUFilterType.INVERT, "XLight"));
            distortionFilters.add(createFilter("Speed", GPUFilterType.ZoomBlur, "Speed"));

            distortionFilters.add(createFilter("GlassSphere", GPUFilterType.GlassSphere, "GlassSphere"));
            distortionFilters.add(createFilter("Sphere", GPUFilterType.Sphere, "Sphere"));

            distortionFilters.add(createFilter("Scanline", GPUFilterType.gege, "Scanline"));
            distortionFilters.add(createFilter("Blowout", GPUFilterType.test, "Blowout"));

        } else {
            // The style list holds 46 entries and also starts with the no-filter entry. Keys and
            // labels are independent here too; for example, key D4 carries label D3 with
            // TwoColorbit4, and key D3 carries the reverse.
            styleFilters.add(createFilter("f0", GPUFilterType.NOFILTER,"-"));

            styleFilters.add(createFilter("f32", GPUFilterType.PIXEL_P13,"N1"));
            styleFilters.add(createFilter("f33", GPUFilterType.PIXEL_P14,"N2"));
            styleFilters.add(createFilter("f34", GPUFilterType.PIXEL_P15,"N3"));

            styleFilters.add(createFilter("b01", GPUFilterType.ALONE,"N4"));

            styleFilters.add(createFilter("f35", GPUFilterType.PIXEL_P16,"N5"));
            styleFilters.add(createFilter("f36", GPUFilterType.PIXEL_P17,"N6"));
            styleFilters.add(createFilter("f37", GPUFilterType.PIXEL_P18,"N7"));

            styleFilters.add(createFilter("b02", GPUFilterType.Y1978,"N8"));


            styleFilters.add(createFilter("b03", GPUFilterType.DREAM,"N9"));
            styleFilters.add(createFilter("f19", GPUFilterType.LOOKUP_01,"L1"));
            styleFilters.add(createFilter("f21", GPUFilterType.LOOKUP_03,"L2"));

            styleFilters.add(createFilter("f23", GPUFilterType.LOOKUP_05,"L3"));

            styleFilters.add(createFilter("f24", GPUFilterType.LOOKUP_12,"L4"));
            styleFilters.add(createFilter("f25", GPUFilterType.LOOKUP_14,"L5"));


            styleFilters.add(createFilter("D1", GPUFilterType.TwoColorbit1,"D1"));
            styleFilters.add(createFilter("D2", GPUFilterType.TwoColorbit2,"D2"));
            styleFilters.add(createFilter("D4", GPUFilterType.TwoColorbit4,"D3"));
            styleFilters.add(createFilter("D3", GPUFilterType.TwoColorbit3,"D4"));
            styleFilters.add(createFilter("D5", GPUFilterType.TwoColorbit5,"D5"));
            styleFilters.add(createFilter("D6", GPUFilterType.TwoColorbit6,"D6"));
            styleFilters.add(createFilter("D7", GPUFilterType.TwoColorbit7,"D7"));
            styleFilters.add(createFilter("D8", GPUFilterType.TwoColorbit8,"D8"));

            styleFilters.add(createFilter("S1", GPUFilterType.PIXEL_P1, "S1"));
            styleFilters.add(createFilter("S2", GPUFilterType.PIXEL_P2, "S2"));
            styleFilters.add(createFilter("S3", GPUFilterType.PIXEL_P3, "S3"));
            styleFilters.add(createFilter("S4", GPUFilterType.PIXEL_P4, "S4"));
            styleFilters.add(createFilter("S5", GPUFilterType.PIXEL_P5, "S5"));
            styleFilters.add(createFilter("S6", GPUFilterType.PIXEL_P6, "S6"));

            styleFilters.add(createFilter("f1", GPUFilterType.TONE_YOUNG,"A1"));
            styleFilters.add(createFilter("f2", GPUFilterType.TONE_WARM,"A2"));
            styleFilters.add(createFilter("f3", GPUFilterType.TONE_NATURAL,"A3"));
            styleFilters.add(createFilter("f4", GPUFilterType.TONE_ROMANCE,"A4"));
            styleFilters.add(createFilter("f5", GPUFilterType.TONE_PURE,"A5"));
            styleFilters.add(createFilter("f6", GPUFilterType.TONE_TIME,"A6"));
            styleFilters.add(createFilter("f8", GPUFilterType.TONE_ONCE,"A7"));
            styleFilters.add(createFilter("f9", GPUFilterType.TONE_CUPCAKE,"A8"));
            styleFilters.add(createFilter("f10",GPUFilterType.TONE_FROYO,"A9"));
            styleFilters.add(createFilter("f11",GPUFilterType.TONE_ECLAIR,"A10"));
            styleFilters.add(createFilter("f12",GPUFilterType.TONE_APPLE,"A11"));
            styleFilters.add(createFilter("f13",GPUFilterType.TONE_CHERRY,"A12"));
            styleFilters.add(createFilter("f14",GPUFilterType.TONE_COCONUT,"A13"));
            styleFilters.add(createFilter("f15",GPUFilterType.TONE_PINK,"A14"));
            styleFilters.add(createFilter("f16",GPUFilterType.TONE_YELLOW,"A15"));
            styleFilters.add(createFilter("f17",GPUFilterType.TONE_HULK,"A16"));
            styleFilters.add(createFilter("f18",GPUFilterType.TONE_BLUE,"A17"));
        }
    }


    /**
     * Returns the style instance.
     */
    public static FilterRepository getInstance(Context context) {
        return getInstance(context, false);

    }

    /**
     * Both instances are created together on the first call, using the application context of
     * that call's context. Later calls only choose one of them.
     */
    public static FilterRepository getInstance(Context context, boolean distortion) {
        if (distortionInstance == null) {
            distortionInstance = new FilterRepository(context.getApplicationContext(), true);
            styleInstance = new FilterRepository(context.getApplicationContext(), false);
        }
        return distortion ? distortionInstance : styleInstance;

    }

    @Override
    public int getCount() {
        // Reports the size of the list this instance fills: 23 for distortion and 46 for style.
        return distortion ? distortionFilters.size() : styleFilters.size();
    }

    /**
     * Runs a linear search for the first entry with that type. It returns 0 both for a match in
     * the first slot and for no match, so callers cannot tell those two cases apart.
     */
    public int indexOfType(GPUFilterType filterType) {
        if (distortion) {
            for (int i = 0; i < distortionFilters.size(); i++) {
                if (distortionFilters.get(i).getFilterType() == filterType) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < styleFilters.size(); i++) {
                if (styleFilters.get(i).getFilterType() == filterType) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public BaseRes getResAt(int i) {
        // An index outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return distortion ? distortionFilters.get(i) : styleFilters.get(i);
    }

    /**
     * key becomes the resource name. showText is the label drawn in white on the thumbnail.
     */
    protected FilterBitmapTask createFilter(String key, GPUFilterType type,String showText) {
        // Every entry gets the repository's application context, the FILTERED resource type and
        // label display switched on.
        FilterBitmapTask filter = new FilterBitmapTask();
        filter.setContext(context);
        filter.setName(key);
        filter.setType(BaseRes.ResType.FILTERED);
        filter.setFilterType(type);
        filter.setShowTextEnabled(true);
        filter.setTextColor(Color.WHITE);
        filter.setShowText(showText);

        return filter;
    }


    public void release() {
        // Only this instance's list is released; thumbnails held by the other singleton are left
        // alone.
        if (distortion) {
            if(distortionFilters!=null) {
                for (FilterBitmapTask filter : distortionFilters) {
                    filter.releaseBitmaps();
                }
            }
        } else {
            if(styleFilters!=null) {
                for (FilterBitmapTask filter : styleFilters) {
                    filter.releaseBitmaps();
                }
            }
        }


    }
}
