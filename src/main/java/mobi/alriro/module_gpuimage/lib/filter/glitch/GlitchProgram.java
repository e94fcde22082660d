/*
 * Wraps the glitch shader pair. At construction it looks up the texture sampler, the two vertex
 * attributes and twenty float uniforms, which come in five groups of four. It then exposes each
 * group as a four-element location array. GlitchRender fills matching four-element float arrays,
 * uploads them through these arrays, and points its interleaved vertex data at the two attribute
 * locations. Every lookup queries the GL `program`, so construction needs a current GL context;
 * GlitchRender builds it in onSurfaceCreated for that reason.
 */
package mobi.alriro.module_gpuimage.lib.filter.glitch;

import android.content.Context;
import android.opengl.GLES11Ext;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.Render.ShaderProgram;

import static android.opengl.GLES20.*;

public class GlitchProgram extends ShaderProgram {

    /**
     * Sampler location; bindInputTexture sets it to 0 so the shader samples texture unit
     * GL_TEXTURE0.
     */
    private final int textureUnitLocation;

    /**
     * Attribute locations for the quad's clip-space position and its texture coordinate, read by
     * GlitchRender when it sets the vertex attribute pointers.
     */
    private final int positionLocation;
    private final int textureCoordLocation;

    /**
     * Each group's uniforms are named x, x1, x2, x3 in the shader. A name the linked shader does
     * not actively use yields -1, and GL ignores glUniform calls on location -1.
     */
    private final int locationA0, locationA1, locationA2, locationA3;

    private final int locationB0, locationB1, locationB2, locationB3;
    private final int locationC0, locationC1, locationC2, locationC3;
    private final int locationD0, locationD1, locationD2, locationD3;
    private final int locationE0, locationE1, locationE2, locationE3;

    /**
     * Per-group arrays in uniform order [x, x1, x2, x3], index-matched to GlitchRender's float
     * arrays of length four. The getters hand out these arrays themselves, not copies.
     */
    int[] locationsA;
    int[] locationsB = new int[4];
    int[] locationsC = new int[4];
    int[] locationsD = new int[4];
    int[] locationsE = new int[4];

    public GlitchProgram(Context context) {
        // The two raw shader resources go to ShaderProgram, whose `program` handle every lookup
        // below queries.
        super(context, R.raw.easy, R.raw.glitch_shader);

        textureUnitLocation = glGetUniformLocation(program, "u_TextureUnit");

        positionLocation = glGetAttribLocation(program, "a_Position");
        textureCoordLocation = glGetAttribLocation(program, "a_TextureCoordinates");

        locationA0 = glGetUniformLocation(program, "a");
        locationA1 = glGetUniformLocation(program, "a1");
        locationA2 = glGetUniformLocation(program, "a2");
        locationA3 = glGetUniformLocation(program, "a3");

        locationsA = new int[]{locationA0, locationA1, locationA2, locationA3};

        locationB0 = glGetUniformLocation(program, "b");
        locationB1 = glGetUniformLocation(program, "b1");
        locationB2 = glGetUniformLocation(program, "b2");
        locationB3 = glGetUniformLocation(program, "b3");

        locationsB = new int[]{locationB0, locationB1, locationB2, locationB3};

        locationC0 = glGetUniformLocation(program, "c");
        locationC1 = glGetUniformLocation(program, "c1");
        locationC2 = glGetUniformLocation(program, "c2");
        locationC3 = glGetUniformLocation(program, "c3");

        locationsC = new int[]{locationC0, locationC1, locationC2, locationC3};

        locationD0 = glGetUniformLocation(program, "d");
        locationD1 = glGetUniformLocation(program, "d1");
        locationD2 = glGetUniformLocation(program, "d2");
        locationD3 = glGetUniformLocation(program, "d3");

        locationsD = new int[]{locationD0, locationD1, locationD2, locationD3};

        locationE0 = glGetUniformLocation(program, "e");
        locationE1 = glGetUniformLocation(program, "e1");
        locationE2 = glGetUniformLocation(program, "e2");
        locationE3 = glGetUniformLocation(program, "e3");

        locationsE = new int[]{locationE0, locationE1, locationE2, locationE3};
    }

    /**
     * Binds the texture to unit 0 and sets its sampling: nearest when minified, linear when
     * magnified, and edge clamping on both axes so coordinates outside 0..1 repeat border pixels
     * instead of wrapping. glTexParameter affects whatever is bound to GL_TEXTURE_2D, so it must
     * follow glBindTexture. glUniform1i targets the program in use, so useProgram must come first,
     * as onDrawFrame does.
     */
    public void bindInputTexture(int texture) {

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);

        glUniform1i(textureUnitLocation, 0);

        glTexParameterf(GL_TEXTURE_2D,
                GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D,
                GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D,
                GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D,
                GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    public int[] getLocationsA() {
        return locationsA;
    }

    public int[] getLocationsB() {
        return locationsB;
    }

    public int[] getLocationsC() {
        return locationsC;
    }

    public int[] getLocationsD() {
        return locationsD;
    }

    public int[] getLocationsE() {
        return locationsE;
    }
}
