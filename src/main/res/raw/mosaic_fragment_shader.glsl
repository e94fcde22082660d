precision mediump float;
uniform sampler2D u_TextureUnit;
varying vec2 v_TextureCoordinates;
uniform vec2 imageSize;
uniform float cellSize;

void main()
{
    vec2 pixel = v_TextureCoordinates * imageSize;
    vec2 cellCenter = floor(pixel / cellSize) * cellSize + cellSize * 0.5;
    gl_FragColor = texture2D(u_TextureUnit, cellCenter / imageSize);
}
