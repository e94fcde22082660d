precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec2 v_TextureCoordinates;
uniform float scale;

void main()
{
    vec2 uv = v_TextureCoordinates;
    vec2 enlarged = (uv - 0.5) / scale + 0.5;
    vec4 c1 = vec4(texture2D(u_TextureUnit, uv).rgb, 1.0);
    vec4 c2 = vec4(texture2D(u_TextureUnit, enlarged).rgb, 1.0);
    gl_FragColor = c1 * 0.7 + c2 * 0.3;
}
