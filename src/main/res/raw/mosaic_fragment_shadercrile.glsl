precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec2 v_TextureCoordinates;
uniform vec2 imageSize;
uniform float cellSize;

void main()
{
    vec2 pixel = v_TextureCoordinates * imageSize;
    vec2 cellCenter = floor(pixel / cellSize) * cellSize + cellSize * 0.5;
    vec4 color = texture2D(u_TextureUnit, cellCenter / imageSize);
    // A round dot of the cell's colour on a dark ground.
    gl_FragColor = distance(pixel, cellCenter) <= cellSize * 0.5 ? color : vec4(0.1, 0.1, 0.1, 1.0);
}
