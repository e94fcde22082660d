/*
 * Holds a set of Android Matrix objects for a sticker's transform and makes copies in which each
 * matrix is a new Matrix built from the original. A transformed copy therefore leaves its source
 * unchanged.
 */
package midatix.github.com.base_libs.sticker2;

import android.graphics.Matrix;

public class StickerMatrices implements Cloneable{
    public Matrix baseMatrix = new Matrix();
    public Matrix translateMatrix = new Matrix();
    public Matrix scaleMatrix = new Matrix();
    public Matrix rotateMatrix = new Matrix();
    public Matrix flipMatrix = new Matrix();
    public Matrix skewMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public Matrix matrixG = new Matrix();
    public Matrix matrixH = new Matrix();
    public Matrix matrixC = new Matrix();
    public Matrix matrixD = new Matrix();
    public Matrix matrixI = new Matrix();
    public Matrix matrixJ = new Matrix();

    /**
     * super.clone copies the fields shallowly, which would share every Matrix, so each field is
     * then replaced by its own copy. A Matrix field added to this class must also be replaced
     * here, or copies will share it with the source.
     */
    public StickerMatrices copy() throws CloneNotSupportedException {
        // 先获取Object类的克隆
        StickerMatrices clone = (StickerMatrices) super.clone();
        
        // 深拷贝所有Matrix对象
        clone.baseMatrix = new Matrix(baseMatrix);
        clone.translateMatrix = new Matrix(translateMatrix);
        clone.scaleMatrix = new Matrix(scaleMatrix);
        clone.rotateMatrix = new Matrix(rotateMatrix);
        clone.flipMatrix = new Matrix(flipMatrix);
        clone.skewMatrix = new Matrix(skewMatrix);
        clone.savedMatrix = new Matrix(savedMatrix);
        clone.tempMatrix = new Matrix(tempMatrix);
        clone.matrixG = new Matrix(matrixG);
        clone.matrixH = new Matrix(matrixH);
        clone.matrixC = new Matrix(matrixC);
        clone.matrixD = new Matrix(matrixD);
        clone.matrixI = new Matrix(matrixI);
        clone.matrixJ = new Matrix(matrixJ);
        
        return clone;
    }

    // 使用copy()作为实际的克隆方法
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
