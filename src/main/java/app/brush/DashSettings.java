/*
 * Stores the dash color, white by default, which DashBrush's constructor reads.
 */
package app.brush;

import android.graphics.Color;

public class DashSettings extends BrushNode {

    int color = Color.WHITE;

    public int getColor() {
        return color;
    }

    public void setColor(int i) {
        this.color = i;
    }
}
