/*
 * Common BaseImageRes type that every brush stroke receives as its owner.
 */
package mobi.alriro.brushcanvas.stroke;

import midatix.github.com.base_libs.res.BaseImageRes;

public class BrushConfig extends BaseImageRes {
}
