package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in (see GPUImage): tone curves through control points (0..1), one for all channels and
 * one per channel. setFromCurveFileInputStream reads a Photoshop .acv file as the library does.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] rgbCompositeControlPoints = {new PointF(0, 0), new PointF(1, 1)};
    private PointF[] redControlPoints = {new PointF(0, 0), new PointF(1, 1)};
    private PointF[] greenControlPoints = {new PointF(0, 0), new PointF(1, 1)};
    private PointF[] blueControlPoints = {new PointF(0, 0), new PointF(1, 1)};

    public GPUImageToneCurveFilter() {
        super();
    }

    /** .acv: version, curve count, then per curve a point count and (y, x) pairs in 0..255, all 16-bit. */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            readShort(input);
            int count = readShort(input);
            PointF[][] curves = new PointF[count][];
            for (int i = 0; i < count; i++) {
                int points = readShort(input);
                curves[i] = new PointF[points];
                for (int j = 0; j < points; j++) {
                    int y = readShort(input);
                    int x = readShort(input);
                    curves[i][j] = new PointF(x / 255f, y / 255f);
                }
            }
            input.close();
            if (count > 0) rgbCompositeControlPoints = curves[0];
            if (count > 1) redControlPoints = curves[1];
            if (count > 2) greenControlPoints = curves[2];
            if (count > 3) blueControlPoints = curves[3];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int readShort(InputStream input) throws IOException {
        int hi = input.read();
        int lo = input.read();
        if (hi < 0 || lo < 0) {
            throw new IOException("curve file ends early");
        }
        return (hi << 8) | lo;
    }

    public void setRgbCompositeControlPoints(PointF[] points) {
        rgbCompositeControlPoints = points;
    }

    public void setRedControlPoints(PointF[] points) {
        redControlPoints = points;
    }

    public void setGreenControlPoints(PointF[] points) {
        greenControlPoints = points;
    }

    public void setBlueControlPoints(PointF[] points) {
        blueControlPoints = points;
    }
}
