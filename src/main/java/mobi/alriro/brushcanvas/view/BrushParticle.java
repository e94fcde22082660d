package mobi.alriro.brushcanvas.view;

import app.brush.BrushColors;
import mobi.alriro.brushcanvas.stroke.DotConfig;

import java.util.Random;

public class BrushParticle implements Cloneable {
    public float x, y;
    public int color;
    public int cell;
    public int angle;
    public float size;

    public BrushParticle() {

    }

    @Override
    protected BrushParticle clone() throws  CloneNotSupportedException {
        BrushParticle brushParticle = new BrushParticle();
        brushParticle.x = x;
        brushParticle.y = y;
        brushParticle.color = color;
        brushParticle.cell = cell;
        brushParticle.angle = angle;
        brushParticle.size = size;
        return brushParticle;
    }


    /**
     * cell is a cell index in [0, rows*cols), and a zero grid makes nextInt throw. angle stays
     * within 45 degrees of zero: a draw of 10 gives 10 or 325.
     */
    public BrushParticle(float x, float y, float size, DotConfig settings) {
        this.x = x;
        this.y = y;
        color = BrushColors.randomColor();
        Random random = new Random();
        cell = random.nextInt(settings.getRowCount() * settings.getColumnCount());
        angle = random.nextInt(45);
        if (random.nextInt(2) == 0) {
            angle += 315;
        }

        this.size = size;
    }
}
