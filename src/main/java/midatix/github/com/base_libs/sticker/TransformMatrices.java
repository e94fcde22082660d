/*
 * Groups thirteen android.graphics.Matrix instances as public, mutable fields, each starting as a
 * new Matrix. Cloning produces an independent deep copy, so a snapshot can be kept while the
 * original keeps changing.
 */
package midatix.github.com.base_libs.sticker;

import android.graphics.Matrix;

public class TransformMatrices implements Cloneable {
    public Matrix matrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public Matrix translateMatrix = new Matrix();
    public Matrix scaleMatrix = new Matrix();
    public Matrix rotateMatrix = new Matrix();
    public Matrix flipMatrix = new Matrix();
    public Matrix skewMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public Matrix inverseMatrix = new Matrix();
    public Matrix mappedMatrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public Matrix startMatrix = new Matrix();
    public Matrix endMatrix = new Matrix();

    @Override
    public TransformMatrices clone() throws CloneNotSupportedException {
        // super.clone copies only references, so each matrix is then replaced by a new Matrix
        // built from the source; without this, the clone and the source would share and mutate the
        // same matrices.
        TransformMatrices cloned = (TransformMatrices) super.clone();
        cloned.matrix = new Matrix(this.matrix);
        cloned.savedMatrix = new Matrix(this.savedMatrix);
        cloned.translateMatrix = new Matrix(this.translateMatrix);
        cloned.scaleMatrix = new Matrix(this.scaleMatrix);
        cloned.rotateMatrix = new Matrix(this.rotateMatrix);
        cloned.flipMatrix = new Matrix(this.flipMatrix);
        cloned.skewMatrix = new Matrix(this.skewMatrix);
        cloned.tempMatrix = new Matrix(this.tempMatrix);
        cloned.inverseMatrix = new Matrix(this.inverseMatrix);
        cloned.mappedMatrix = new Matrix(this.mappedMatrix);
        cloned.drawMatrix = new Matrix(this.drawMatrix);
        cloned.startMatrix = new Matrix(this.startMatrix);
        cloned.endMatrix = new Matrix(this.endMatrix);
        return cloned;
    }
}
