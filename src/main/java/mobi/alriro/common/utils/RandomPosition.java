package mobi.alriro.common.utils;

import android.graphics.PointF;

import java.util.Random;

import midatix.github.com.base_libs.Utils.AppHelper;

/**
 * Where the photos of a free (DIY) collage start: for n photos, a few scatter arrangements on a
 * 360 x 360 grid, each giving every photo a centre point, a tilt and a size. Sizes are in pixels
 * (grid units times AppHelper.scale).
 */
public class RandomPosition {
    private static final int ARRANGEMENTS = 3;

    private final PointF point;
    private final float rotation;
    private final float scale;

    public RandomPosition(PointF point, float rotation, float scale) {
        this.point = point;
        this.rotation = rotation;
        this.scale = scale;
    }

    public PointF getPoint() {
        return point;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    /** Number of arrangements for countIndex + 1 photos. */
    public static int getTemplateCount(int countIndex) {
        return ARRANGEMENTS;
    }

    /**
     * Arrangement k for countIndex + 1 photos: a jittered grid of centres (one photo centred),
     * tilts within 15 degrees, and sides that shrink as photos are added.
     */
    public static RandomPosition[] getPositions(int countIndex, int k) {
        int count = countIndex + 1;
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (double) cols);
        float cellW = 360f / cols;
        float cellH = 360f / rows;
        Random random = new Random(count * 31L + k);
        float side = Math.min(cellW, cellH) * (count == 1 ? 0.8f : 1.15f);
        // a single photo stands in the middle
        float jitter = count == 1 ? 0 : 0.2f;
        RandomPosition[] positions = new RandomPosition[count];
        for (int i = 0; i < count; i++) {
            int row = i / cols;
            int col = i % cols;
            int inRow = Math.min(cols, count - row * cols);
            float offsetX = (360f - inRow * cellW) / 2f;
            float x = offsetX + col * cellW + cellW / 2f + (random.nextFloat() - 0.5f) * cellW * jitter;
            float y = row * cellH + cellH / 2f + (random.nextFloat() - 0.5f) * cellH * jitter;
            float rotation = count == 1 ? 0 : (random.nextFloat() - 0.5f) * 30f;
            positions[i] = new RandomPosition(new PointF(x, y), rotation, side * AppHelper.scale);
        }
        return positions;
    }
}
