precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec2 v_TextureCoordinates;
// pos: the ripple's height (0..1); a1: its half height; a2: its half width (a1 over the aspect ratio).
uniform float pos;
uniform float a1;
uniform float a2;

void main()
{
    float cx = v_TextureCoordinates.x;
    float cy = v_TextureCoordinates.y;
    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates);
    if (cy > pos - a1 && cy < pos + a1) {
        // Inside the ellipse around (0, pos), the row is pushed right by the ellipse's width there.
        float t = (cy - pos) / a1;
        float movex = a2 * sqrt(max(1.0 - t * t, 0.0));
        gl_FragColor = texture2D(u_TextureUnit, vec2(max(cx - movex, 0.0), cy));
    }
}
