/*
 * Plain mutable holder of drawing-style settings, read and written through getters and setters
 * that neither validate nor clamp what they store. A new instance is disabled, with zero offsets
 * and zero rotation.
 */
package mobi.alriro.pattern.bean;

public class PatternStyle {

    /**
     * Does nothing itself; the field initializers supply every starting value, so unset ints and
     * floats begin at 0.
     */
    public PatternStyle() {

    }

    private boolean enabled;
    private int gravity;
    private int layer;
    private float offsetX;
    private float offsetY;

    private float rotation;

    /**
     * Both widths start at 2 and are independent of each other; setting one leaves the other
     * unchanged.
     */
    private float borderWidth = 2;
    private float strokeWidth = 2;

    /**
     * Starts at 150 until setRadius replaces it; zero or negative values are stored as given.
     */
    private float radius = 150;

    /**
     * Reads duration, which is declared further down; Java lets a method use a field declared
     * later in the class.
     */
    public int getDuration(){
        return duration;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    private int mode;
    private int duration;

    private float contentHeight;

    private String colorHex = "#ffffff";

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setLayer(int layer){
        this.layer = layer;
    }

    public int getMode() {
        return mode;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    public int getLayer(){
        return layer;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getRadius() {
        return radius;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getRotation() {
        return rotation;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isEnabled(){
        return enabled;
    }
}
