/*
 * Builds one GL program from two shader sources stored as raw resources: readRaw loads each text,
 * compile turns it into a shader object, and the constructor attaches both and links them. The
 * resulting handle is kept for useProgram and getProgram. Every GL call here needs a GL context
 * that is current on the calling thread.
 */
package mobi.alriro.module_gpuimage.lib.filter.Render;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A GL program built from a vertex and a fragment shader kept in res/raw. Needs a current GL
 * context; a shader that does not compile or a program that does not link throws
 * IllegalStateException with GL's log.
 */
public class ShaderProgram {
    protected final int program;

    public ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        // The vertex source is compiled first, so a compile failure throws before any program
        // object is created.
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, readRaw(context, vertexShaderResourceId));
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, readRaw(context, fragmentShaderResourceId));
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A zero link status means failure; the program is deleted before throwing, so no
        // half-built handle is left behind.
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("shader program does not link: " + log);
        }
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public int getProgram() {
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            // The log is read before glDeleteShader, since the shader object no longer exists
            // afterwards.
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("shader does not compile: " + log);
        }
        return shader;
    }

    /** The text of a raw resource. */
    public static String readRaw(Context context, int resourceId) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(resourceId), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each one is added back; without it a GLSL line
                // comment would swallow every line after it.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read shader resource " + resourceId, e);
        }
        return text.toString();
    }
}
