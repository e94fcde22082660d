precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec2 v_TextureCoordinates;
uniform float offset;
// 0 RGB, 1 GB, 2 RB, 3 RG
uniform float mode;

void main()
{
    vec2 uv = v_TextureCoordinates;
    vec4 color = texture2D(u_TextureUnit, uv);
    vec4 right = texture2D(u_TextureUnit, uv + vec2(offset, 0.0));
    vec4 left = texture2D(u_TextureUnit, uv - vec2(offset, 0.0));
    vec4 down = texture2D(u_TextureUnit, uv + vec2(0.0, offset));
    if (mode < 0.5) {
        gl_FragColor = vec4(right.r, left.g, down.b, color.a);
    } else if (mode < 1.5) {
        gl_FragColor = vec4(color.r, right.g, left.b, color.a);
    } else if (mode < 2.5) {
        gl_FragColor = vec4(right.r, color.g, left.b, color.a);
    } else {
        gl_FragColor = vec4(right.r, left.g, color.b, color.a);
    }
}
