/*
 * Mutable double-precision 2D vector with in-place subtraction, a signed angle between vectors and
 * value equality.
 */
package midatix.github.com.base_libs.touch;

import java.io.Serializable;

public class Vector2D implements Serializable
{
    protected double x;
    protected double y;

    public Vector2D()
    {
        this(0.0D, 0.0D);
    }

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    /**
     * Changes this vector and returns it, so chained calls act on the same object.
     */
    public Vector2D subtract(Vector2D v) {
        this.x -= v.getX();
        this.y -= v.getY();
        return this;
    }

    public double getY() {
        return this.y;
    }

    /**
     * Difference of the two polar angles in radians, not normalised, so it ranges over (-2π, 2π);
     * (0,1) against (1,0) gives π/2.
     */
    public double angleBetween(Vector2D v)
    {
        return Math.atan2(this.y, this.x) - Math.atan2(v.y, v.x);
    }

    @Override
    public Object clone()
    {
        return new Vector2D(this.x, this.y);
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj instanceof Vector2D)) {
            Vector2D other = (Vector2D)obj;
            if ((other.x == this.x) && (other.y == this.y)) {
                return true;
            }

        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Truncated sum of the parts, so equal vectors hash alike and (1,2) and (2,1) collide.
        return (int)(this.x + this.y);
    }

    @Override
    public String toString()
    {
        return new StringBuffer().append("[Vector2D x:").append(this.x).append(" y:").append(this.y).append("]").toString();
    }
}
