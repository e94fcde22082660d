/*
 * Brush that places separate particles instead of a path, adds one only when the pointer has moved
 * far enough, and draws each through DotSettings.
 */
package app.brush;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.view.BrushParticle;
import mobi.alriro.brushcanvas.view.DotSettings;

public class DotBrush extends Brush {

    private DotSettings dotSettings;
    private List<BrushParticle> dots;
    private float dotSize;

    public DotBrush(BrushNode node, float sizeRatio) {
        super(node);
        dots = new ArrayList();
        dotSettings = (DotSettings) node;
        // Maps sizeRatio 0–100 to 0.2–3.8, e.g. 50 gives 2.0.
        dotSize = 0.2f + (sizeRatio / 100f) * 3.6f;
    }

    public void beginStroke(float x, float y) {
        BrushParticle dot = new BrushParticle(x, y, dotSize, dotSettings);
        dots.add(dot);
    }

    public void addPoint(float x, float y) {
        BrushParticle dot = new BrushParticle(x, y, dotSize, dotSettings);
        dots.add(dot);
    }

    @Override
    public boolean accepts(float x, float y, float pressure) {
        // The minimum gap is the settings' dot size × dotSize × 0.2 in dense mode, or × 0.8
        // otherwise. For example, 10 × 2 × 0.8 = 16, so a move of (10,10), with squared distance
        // 200 < 256, is rejected. A dot from beginStroke must exist first.
        float spacing = dotSettings.denseMode ? dotSettings.getDotSize() * 0.2f * dotSize : dotSettings.getDotSize() * 0.8f * dotSize;
        BrushParticle lastDot = dots.get(dots.size() - 1);
        float dx = x - lastDot.x;
        float dy = y - lastDot.y;
        if (dx * dx + dy * dy > spacing * spacing) {
            addPoint(x, y);
            return true;
        } else {
            return false;
        }
    }


    public void draw(Canvas canvas) {

        for (BrushParticle dot : dots) {
            dotSettings.drawDot(canvas, dot.x, dot.y, dot.color, dot.cell, dot.angle, 0, dot.size);
        }
    }
}
