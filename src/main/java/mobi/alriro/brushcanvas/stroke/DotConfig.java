package mobi.alriro.brushcanvas.stroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.File;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.crop.BitmapScaler;

/**
 * A particle brush: each dot of a DotStroke draws one of rowCount x columnCount particle images,
 * turned, scaled and (when tinted) coloured. Bundled brushes read assets "brush/NAME/N_i.png";
 * online ones ("bN") read the same names from the downloaded "/.brush/NAME" folder.
 */
public class DotConfig extends BrushConfig {
    /** Dense spacing: dots are laid every 0.2 instead of every 0.8 particle sizes. */
    public boolean compact;
    private boolean pro;
    private boolean tinted = true;
    private int rowCount = 1;
    private int columnCount = 1;
    private float particleSize = 24f;
    private Bitmap[] particles;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DotConfig(String name, int rows, int columns, boolean pro, boolean online) {
        setName(name);
        this.rowCount = rows;
        this.columnCount = columns;
        this.pro = pro;
        setOnline(online);
        setType(ResType.ASSERT);
        setIconFileName("brush/" + name + "/" + name.substring(1) + "_1.png");
    }

    public void setTinted(boolean tinted) {
        this.tinted = tinted;
    }

    public void setParticleSize(float particleSize) {
        this.particleSize = particleSize;
    }

    public float getParticleSize() {
        return particleSize;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isPro() {
        return pro;
    }

    /** An online brush needs its zip fetched until its first particle image is on disk. */
    public boolean needsDownload() {
        return isOnline() && !DownloadManager.fileExists("/.brush/" + getName(), getName().substring(1) + "_1.png");
    }

    /** Loads the particle images once; the brush can then draw without touching storage. */
    public void loadTexture(Context context) {
        if (particles != null) {
            return;
        }
        Bitmap[] loaded = new Bitmap[rowCount * columnCount];
        for (int i = 0; i < loaded.length; i++) {
            String file = getName().substring(1) + "_" + (i + 1) + ".png";
            if (isOnline()) {
                File f = new File(DownloadManager.getDirectory("/.brush/" + getName()), file);
                loaded[i] = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
            } else {
                loaded[i] = BitmapScaler.getAssetBitmap(context.getResources(), "brush/" + getName() + "/" + file);
            }
        }
        particles = loaded;
    }

    /**
     * Draws particle `cell` centred at (x, y), turned by angle + extraAngle degrees, with its
     * longer side particleSize * size px. A missing image is drawn as a round dot.
     */
    public void drawParticle(Canvas canvas, float x, float y, int color, int cell, int angle, int extraAngle, float size) {
        float side = particleSize * size;
        paint.setColorFilter(tinted ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) : null);
        Bitmap image = particles == null || particles.length == 0 ? null : particles[cell % particles.length];
        if (image == null || image.isRecycled()) {
            paint.setColor(color);
            canvas.drawCircle(x, y, side / 2f, paint);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
        float scale = side / Math.max(image.getWidth(), image.getHeight());
        matrix.postScale(scale, scale);
        matrix.postRotate(angle + extraAngle);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(image, matrix, paint);
    }
}
