precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec2 v_TextureCoordinates;
// Five bands A..E: start (0..1), height (0..1/6), shift (0..0.2) and direction (+1 or -1).
uniform float a, a1, a2, a3;
uniform float b, b1, b2, b3;
uniform float c, c1, c2, c3;
uniform float d, d1, d2, d3;
uniform float e, e1, e2, e3;

float bandShift(float y, float start, float height, float shift, float direction)
{
    return (y >= start && y < start + height) ? shift * direction : 0.0;
}

void main()
{
    vec2 uv = v_TextureCoordinates;
    float dx = bandShift(uv.y, a, a1, a2, a3) + bandShift(uv.y, b, b1, b2, b3)
             + bandShift(uv.y, c, c1, c2, c3) + bandShift(uv.y, d, d1, d2, d3)
             + bandShift(uv.y, e, e1, e2, e3);
    float x = fract(uv.x + dx);
    // Shifted bands also split red and blue a little.
    float split = dx * 0.1;
    float red = texture2D(u_TextureUnit, vec2(fract(x + split), uv.y)).r;
    vec4 color = texture2D(u_TextureUnit, vec2(x, uv.y));
    float blue = texture2D(u_TextureUnit, vec2(fract(x - split), uv.y)).b;
    gl_FragColor = vec4(red, color.g, blue, color.a);
}
