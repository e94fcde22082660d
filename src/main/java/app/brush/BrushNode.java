/*
 * Settings type that Brush constructors accept; it adds nothing to BannerItem.
 */
package app.brush;

import lib.resource.manager.base.item.BannerItem;

public class BrushNode extends BannerItem {
}
