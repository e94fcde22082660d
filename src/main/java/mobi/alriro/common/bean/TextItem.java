/*
 * Plain mutable record of one text element: its string, font name, style, position and size, plus
 * three float arrays. Every field starts at Java's default, so the strings, style and arrays are
 * null and the floats 0 until set.
 */
package mobi.alriro.common.bean;

import midatix.github.com.base_libs.res.BaseRes;

public class TextItem {
    private BaseRes.ResType style;
    private String text;
    private String fontName;
    private float[] points;
    private float[] coords;
    private float[] transform;
    /**
     * x, y, width and height are independent floats; nothing here keeps them in step with the
     * points, coords or transform arrays.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    public TextItem() {

    }

    public String getText() {
        return text;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setStyle(BaseRes.ResType style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array show up through
     * getPoints; setCoords and setTransform behave the same.
     */
    public void setPoints(float[] points) {
        this.points = points;
    }

    public BaseRes.ResType getStyle() {
        return style;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setCoords(float[] coords) {
        this.coords = coords;
    }

    public float[] getPoints() {
        return points;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setTransform(float[] transform) {
        this.transform = transform;
    }

    public float[] getCoords() {
        return coords;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float[] getTransform() {
        return transform;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }


    public String getFontName() {
        return fontName;
    }
}
