/*
 * Shifts a horizontal band of the image sideways in an elliptical bulge around a chosen height.
 * The pos, a1 and a2 uniforms give the band's y centre, its vertical half-height and its
 * horizontal reach. Outside the band each pixel keeps its own colour. Inside, it samples from
 * further left by an amount that is largest on the centre row, and clamps to x = 0 near the left
 * edge. a1 is fixed at 0.05, a2 is 0.05 divided by the output's width/height ratio, and pos comes
 * from a percentage.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.common.log.LogUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuWaveFilter extends GPUImageFilter {

    /**
     * Locations of the pos, a1 and a2 uniforms, resolved in onInit.
     */
    private int posLocation, a1Location, a2Location;
    //宽高比
    private float aspectRatio = 1;
    //波纹中心在y轴上的位置（百分比）
    private float centerPercent = 50;

    public GpuWaveFilter() {
        // Within |cy-pos| < a1, the branch for a1 <= a2 uses an ellipse with vertical semi-axis a1
        // and horizontal semi-axis a2: movex = a2·sqrt(1-(cy-pos)²/a1²). Example with a1 0.05, a2
        // 0.1 and pos 0.5: at cy 0.5 movex is 0.1, so x 0.3 samples 0.2. At cy 0.53, move1 is 0.64
        // and movex is 0.08.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision mediump float;\n" +
                "uniform sampler2D u_TextureUnit;\n" +
                "varying vec2 textureCoordinate;\n" +
                "//\u4e2d\u5fc3\uff0c\n" +
                "//y\u8f74\u6269\u6563\u8303\u56f4\n" +
                "//\u8ba1\u7b97x\u8f74\u7684\u6bd4\u4f8b\n" +
                " uniform highp float pos;\n" +
                " uniform highp float a1;\n" +
                " uniform highp float a2;\n" +
                "\n" +
                " //uniform \u8fd9\u4e2a\u4fee\u9970\u8bcd\u4e0d\u80fd\u76f4\u63a5\u8d4b\u503c\n" +
                "\n" +
                " void dosomething(float t,float t1,float t2,float cx,float cy){\n" +
                " //\u56fe\u5f62\u957f\u5bbd\u4e0d\u4e00\u7684\u60c5\u51b5\u4e0b\u5b9e\u9645\u662f\u4e2a\u786e\u5b9a\u957f\u8f74\u77ed\u8f74\u7684\u692d\u5706\uff0c\n" +
                " //\u82e5t2>t1\u5373\u88ab\u62c9\u957f\u5219(cy-t)\u5373\u4e3a\u957f\u8f74\u4e0a\u7684\u70b9x\n" +
                " //\u82e5t2<t1\u5373\u88ab\u538b\u7f29\u5219(cy-t)\u5373\u4e3a\u77ed\u8f74\u4e0a\u7684\u70b9y\n" +
                " //x\u00b2/a\u00b2+y\u00b2/b\u00b2=1 a\u4e3a\u957f\u8f74max(t1,t2)\uff0cb\u4e3a\u77ed\u8f74min(t1,t2)\n" +
                "     if(cy>(t-t1)&&cy<(t+t1)){\n" +
                "     float movex=0.0;\n" +
                "        if(t1>t2){\n" +
                "         float move1=1.0-((cy-t)*(cy-t))/(t2*t2);\n" +
                "         movex=sqrt(t1*t1*move1);\n" +
                "        }else{\n" +
                "         float move1=1.0-((cy-t)*(cy-t))/(t1*t1);\n" +
                "         movex=sqrt(t2*t2*move1);\n" +
                "        }\n" +
                "\n" +
                "     if(cx<=movex){\n" +
                "     gl_FragColor = texture2D(u_TextureUnit,vec2(0.00,cy));\n" +
                "     }else{\n" +
                "     gl_FragColor = texture2D(u_TextureUnit,vec2(cx-movex,cy));\n" +
                "     }\n" +
                "   }\n" +
                "\n" +
                " }\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   float cx = textureCoordinate.x;\n" +
                "   float cy = textureCoordinate.y;\n" +
                "   gl_FragColor = texture2D(u_TextureUnit, textureCoordinate);\n" +
                "   dosomething(pos,a1,a2,cx,cy);\n" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();

        posLocation = GLES20.glGetUniformLocation(getProgram(), "pos");
        a1Location = GLES20.glGetUniformLocation(getProgram(), "a1");
        a2Location = GLES20.glGetUniformLocation(getProgram(), "a2");
    }

    /**
     * 设置波纹中心位置，传入值按百分比换算
     */
    public void setCenterPercent(float centerPercent) {
        this.centerPercent = centerPercent;
        // Converts the percentage to a coordinate, so 50 gives pos 0.5.
        setFloat(posLocation, this.centerPercent / 100f);
        LogUtil.log(String.valueOf(this.centerPercent / 100.0f));
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // Stores the width/height ratio so onInitialized can derive a2 from it as well.
        aspectRatio = width / (float) height;
        // Narrows or widens the horizontal reach by the aspect ratio. For a 540×1080 output the
        // ratio is 0.5 and a2 becomes 0.1.
        setFloat(a2Location, 0.05f / aspectRatio);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
        // The band's vertical half-height is a fixed 0.05 in texture coordinates.
        setFloat(a1Location, 0.05f);
        // Uses the current aspectRatio, which stays at its default of 1 until onOutputSizeChanged
        // runs, giving a2 = 0.05.
        setFloat(a2Location, 0.05f / aspectRatio);

        // Sends the stored centre, 50 unless changed, so pos has a value once the filter is
        // initialised.
        setCenterPercent(centerPercent);
    }
}
