/*
 * Holds one cell's picture state: where it sits on the collage, the bitmap with its matrix and
 * scale limits, the mask, the source uri, the size, the filter, the photo item and the cell it
 * came from. It is a plain holder filled through setters. The location rectangle and the matrix
 * are copied when they are set, so later changes to the caller's objects leave the data unchanged,
 * while the bitmap and the other objects are kept by reference.
 */
package mobi.alriro.module_collage.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import midatix.github.com.base_libs.Utils.GPUFilterType;
import mobi.alriro.module_collage.layoutitem.PhotoItem;
import mobi.alriro.module_collage.layoutitem.PuzzleImageView;

/**
 * A snapshot of one cell's picture: where it shows on the collage and what it shows, so the
 * picture can leave its cell (break out) or be dragged.
 */
public class ImageItemData {
    /**
     * Public fields that nothing in this class sets or reads.
     */
    public float itemWidth;
    public float itemHeight;
    private final Context context;
    private RectF locationRect;
    private String name;
    private Bitmap bitmap;
    private Matrix matrix;
    private float minScale;
    private float maxScale;
    private PuzzleImageView imageLayout;
    private boolean isMaskColor;
    private int maskColor;
    private Uri oriImageUri;
    private int imageSize;
    private GPUFilterType gpuFilterType;
    private PhotoItem bitwithuri;

    public ImageItemData(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setLocationRect(RectF rect) {
        // Stores a copy, so moving the source rectangle later does not change the stored location.
        this.locationRect = new RectF(rect);
    }

    public RectF getLocationRect() {
        return locationRect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The bitmap is stored as given and shared with the caller. The matrix is copied, and a null
     * matrix stays null.
     */
    public void initBitmap(Bitmap bitmap, Matrix matrix, float minScale, float maxScale) {
        this.bitmap = bitmap;
        // With a copy here, further transforms made by the cell do not change the stored matrix.
        this.matrix = matrix == null ? null : new Matrix(matrix);
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setImageLayout(PuzzleImageView imageLayout) {
        this.imageLayout = imageLayout;
    }

    public PuzzleImageView getImageLayout() {
        return imageLayout;
    }

    public void setIsMaskColor(boolean isMaskColor) {
        this.isMaskColor = isMaskColor;
    }

    public boolean isMaskColor() {
        return isMaskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setBitwithuri(PhotoItem bitwithuri) {
        this.bitwithuri = bitwithuri;
    }

    public PhotoItem getBitwithuri() {
        return bitwithuri;
    }
}
