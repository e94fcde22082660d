package mobi.alriro.module_collage.layout.puzzle;

import android.content.Context;
import android.graphics.RectF;

import mobi.alriro.module_collage.layout.ImageExtras;
import mobi.alriro.module_collage.layout.image.ShapeImageLayout;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;
import mobi.alriro.module_collage.util.CollageTemplateParams;
import mobi.alriro.module_collage.util.ScreenScale;

/**
 * Builds a LayoutItem from what the parser reads, in pixels: at the collage's show size, or at a
 * square icon size for the template strip.
 */
public class LayoutItemCreator {
    private final Context context;
    private final float width;
    private final float height;
    private final LayoutItem item = new LayoutItem();

    /** Full size: the collage's current show size. */
    public LayoutItemCreator(Context context) {
        this.context = context;
        ScreenScale screenScale = ScreenScale.getInstance();
        this.width = screenScale.getShowWidth();
        this.height = screenScale.getShowHeight();
    }

    /** Icon size: a square of the given side in pixels. */
    public LayoutItemCreator(Context context, int size) {
        this.context = context;
        this.width = size;
        this.height = size;
    }

    void setTemplateParams(CollageTemplateParams params) {
        item.setTemplateParams(params);
    }

    void addCell(RectF fraction, String shape, ImageExtras extras) {
        PuzzleImageView cell = "oval".equals(shape) ? new ShapeImageLayout(context) : new PuzzleImageView(context);
        cell.setName("cell" + item.getImageLayouts().size());
        cell.setImageExtras(extras);
        cell.setLocationRect(new RectF(fraction.left * width, fraction.top * height,
                fraction.right * width, fraction.bottom * height));
        item.addImageLayout(cell);
    }

    public LayoutItem build() {
        return item;
    }
}
