package mobi.alriro.module_gpuimage.lib.filter.gpu.normal;

import android.graphics.PointF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Tone curves read from a Photoshop .acv file (loadCurveFile) or from a .dat text file
 * (loadDatFile): up to four lines, for all channels, red, green and blue, each of "x,y" control
 * points in 0..255 separated by spaces, e.g. "0,0 128,150 255,255".
 */
public class GPUImageToneCurveFilter extends jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter {
    private String fileType = "acv";

    public void loadCurveFile(InputStream input) {
        setFromCurveFileInputStream(input);
    }

    /** Throws IOException when the file cannot be read or a point is not "x,y". */
    public void loadDatFile(InputStream input) throws IOException {
        List<PointF[]> curves = new ArrayList<PointF[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null && curves.size() < 4) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] pairs = line.split("\\s+");
                PointF[] points = new PointF[pairs.length];
                for (int i = 0; i < pairs.length; i++) {
                    String[] xy = pairs[i].split(",");
                    if (xy.length != 2) {
                        throw new IOException("not a curve point: " + pairs[i]);
                    }
                    try {
                        points[i] = new PointF(Integer.parseInt(xy[0].trim()) / 255f, Integer.parseInt(xy[1].trim()) / 255f);
                    } catch (NumberFormatException e) {
                        throw new IOException("not a curve point: " + pairs[i], e);
                    }
                }
                curves.add(points);
            }
        }
        if (curves.size() > 0) setRgbCompositeControlPoints(curves.get(0));
        if (curves.size() > 1) setRedControlPoints(curves.get(1));
        if (curves.size() > 2) setGreenControlPoints(curves.get(2));
        if (curves.size() > 3) setBlueControlPoints(curves.get(3));
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }
}
