/*
 * Holds the mutable state of one snowflake: position, depth, size, rotation, visibility, bitmap
 * and fall speed. The nested Builder collects values, and build passes the Builder to the
 * constructor, which copies its fields. Speed is kept apart from the Builder: it starts at 0.2,
 * grow raises it in steps and resetSpeed returns it to the start value.
 */
package midatix.github.com.base_libs.view.SnowingView;

import android.graphics.Bitmap;

public class Snowflake {
    private float x;
    private float y;
    private float depth;
    private float size;
    private boolean visible;
    private float rotation = 0F;
    private Bitmap bitmap;
    /**
     * Public and not set by the Builder; every flake starts at 0.2 whatever was built.
     */
    public float speed = 0.2F;


    public Snowflake(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.depth = builder.depth;
        this.size = builder.size;
        this.bitmap = builder.bitmap;
        this.rotation = builder.rotation;
        this.visible = builder.visible;
    }

    public float getSpeed() {
        return speed;
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getSize() {
        return this.size;
    }

    public float getDepth() {
        return this.depth;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLayer(int layer) {
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRecycled(boolean pinned) {
    }


    /**
     * Adds 0.2 only while speed is below 3.0. Because the check comes before the add, the last
     * step can land a little past 3.0. From 0.2 it takes about fourteen calls to reach the cap.
     */
    public void grow() {
        if (this.speed < 3.0f) {
            this.speed += 0.2f;
        }
    }

    public void resetSpeed() {
        this.speed = 0.2f;
    }

    /**
     * Fields left unset keep Java defaults: zero, false or null. There is no bitmap setter here,
     * so a built flake's bitmap stays null until Snowflake.setBitmap is called.
     */
    public static class Builder {
        private float x;
        private float y;
        private float depth;
        private float size;
        private Bitmap bitmap;
        private float rotation;
        private boolean visible;
        private boolean pinned;
        private int count;

        public Builder setX(float x) {
            this.x = x;
            return this;
        }

        public Builder setY(float y) {
            this.y = y;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setDepth(float depth) {
            this.depth = depth;
            return this;
        }

        public Builder setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        /**
         * Each call makes a new Snowflake from the current values, so one Builder can produce many
         * flakes.
         */
        public Snowflake build() {
            return new Snowflake(this);
        }
    }
}
