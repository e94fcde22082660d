/*
 * Recolours the image through a lookup bitmap loaded from an Android resource. Each pixel's
 * luminance selects the horizontal coordinate in the second texture, and the pixel's own y selects
 * the row. The looked-up colour is mixed with the original by mixturePercent. The bitmap is
 * decoded and set as the second input in onInit. The mix amount is read once, in onInitialized,
 * from GPUFilterFactory.strength.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import midatix.github.com.base_libs.Utils.AppHelper;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;

public class GpuTestTwoColorBitFilter extends GPUImageTwoInputFilter {

    int resourceId;

    public GpuTestTwoColorBitFilter(int resourceId) {
        // Luma h = 0.3R+0.59G+0.11B is used as the x coordinate into the second texture, so a
        // darker pixel picks a colour nearer that image's left edge. A mixturePercent of 0 keeps
        // the original and 1 gives the looked-up colour.
        super(" varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform lowp float mixturePercent;\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float h=(baseColor.x*0.3+baseColor.y*0.59+baseColor.z*0.11);" +
                "    highp vec4 cuse=texture2D(inputImageTexture2,vec2(h,textureCoordinate.y));" +
                "    gl_FragColor=mix(baseColor,cuse,mixturePercent);" +
                "}");
        this.resourceId=resourceId;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The resource is decoded through the application context held by AppHelper, so that
        // context has to be available when the filter initialises.
        setBitmap(BitmapFactory.decodeResource(AppHelper.appContext.getResources(),resourceId));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Takes the shared strength value as it stands at this moment.
        setFloat(GLES20.glGetUniformLocation(getProgram(), "mixturePercent"), GPUFilterFactory.strength);
    }
}
