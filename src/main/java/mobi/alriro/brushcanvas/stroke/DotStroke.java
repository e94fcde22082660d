/*
 * Draws a stroke as separate particles instead of a path. moveTo and lineTo only add
 * BrushParticles, and canAdd decides which input points become one.
 */
package mobi.alriro.brushcanvas.stroke;

import android.graphics.Canvas;

import mobi.alriro.brushcanvas.view.BrushParticle;

import java.util.ArrayList;
import java.util.List;

public class DotStroke extends BrushStroke {

    private DotConfig config;

    private List<BrushParticle> dots = new ArrayList<>();

    private float radius;


    public DotStroke(BrushConfig owner,float offset){
        super(owner);
        config = (DotConfig) owner;
        // Maps offset to a radius factor: 0 gives 0.2, 50 gives 2.0 and 100 gives 3.8.
        this.radius = (offset/100f) * 3.6f+0.2f;
    }

    @Override
    public void moveTo(float x, float y) {
        BrushParticle p = new BrushParticle(x,y,radius,config);
        dots.add(p);
    }

    @Override
    public void draw(Canvas canvas) {
        for(BrushParticle p:dots){
            config.drawParticle(canvas,p.x,p.y,p.color,p.cell,p.angle,0,p.size);
        }
    }

    @Override
    public boolean canAdd(float x,float y,float mindist){
        float factor = 0.8f;
        if(config.compact) factor = 0.2f;
        float distFactor =  config.getParticleSize() * factor * radius;
        BrushParticle last = dots.get(dots.size() - 1);
        float dx = x - last.x;
        float dy = y - last.y;
        float dist = dx * dx + dy * dy;
        if(dist > distFactor * distFactor){
            lineTo(x,y);
        }
        return dist > distFactor * distFactor;

    }

    @Override
    public void lineTo(float x, float y) {
        BrushParticle p = new BrushParticle(x,y,radius,config);
        dots.add(p);
    }
}
