/*
 * Lays out a collage editing surface as four stacked, equally sized layers inflated from a layout:
 * a background image view, a touch view holding photo slots, a frame canvas and a sticker canvas
 * on top. Picked images are loaded one at a time by loadImageAt, which crops each URI, records it
 * in cropItems and hands it to fillSlot. fillSlot places each image as a DIY image sticker at a
 * randomly chosen template position, and once the chain passes the last index the editor listener
 * is told loading ended. The sticker canvas reports selection, movement, deletion and clearing
 * through the callbacks here, which track the selected sticker in three fields, adjust the
 * transform panel and toggle whether the canvas claims touches. setViewSize has to run before
 * applyTheme and createResultBitmap, since both size bitmaps from the stored canvas size, and
 * createResultBitmap flattens background, slot images, frame and stickers into one output bitmap.
 */
package mobi.alriro.common.view.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.TextSticker;

import com.collage.base.R;
import mobi.alriro.common.widget.TextStickerItem;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import com.common.log.LogUtil;
import com.example.module_gallery.GalleryActivity;
import midatix.github.com.base_libs.crop.BitmapScaler;
import midatix.github.com.base_libs.crop.BitmapCropCallback;
import midatix.github.com.base_libs.crop.CropTask;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.touch.TransformListener;
import midatix.github.com.base_libs.touch.PositionListener;
import app.sticker.touch.StickerTouchView;
import app.collage.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.UriBitmapItem;
import mobi.alriro.common.utils.RandomPosition;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.Drawborderimg;
import mobi.alriro.common.view.MyStickerCanvasView_Framer;
import mobi.alriro.common.view.ShadowBitmapSticker;
import mobi.alriro.common.view.TextStickerInterface;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.module_collage.util.ScreenScale;
import mobi.alriro.newsticker.frame.FrameJsonCache;
import mobi.alriro.textsticker.newText.view.StickerTextView;

/**
 * Implements the sticker canvas callbacks itself; initViews registers this view with the canvas
 * through setStickerCallBack.
 */
public class ThemeDiyView extends RelativeLayout implements TransformListener, PositionListener {

    /**
     * Static, so shared by every instance; it multiplies the scale of each DIY image placed by
     * addDiyImageSticker, where 1 keeps the image area equal to the slot size squared.
     */
    public static float diyScale = 1.0f;
    /**
     * Background bitmap shown by the border image and drawn first by createResultBitmap; when it
     * is null that method captures the border view instead, and each export replaces this field
     * with a cropped copy.
     */
    Bitmap bgBitmap;
    /**
     * Set only by setViewSize; applyTheme and createResultBitmap build bitmaps of this size, which
     * fails while both are still zero.
     */
    int canvasWidth, canvasHeight;
    /**
     * Private copy of the DIY image URIs; loadImageAt walks it by index and onStickerDeleted
     * compares it with the images still on the canvas.
     */
    private ArrayList<Uri> imageUris;
    private ArrayList<Frambean> frames;
    /**
     * Bound to the looper of the thread that constructs the view; used to defer invalidation and
     * touch-result changes until the current callback has returned.
     */
    private Handler handler = new Handler();
    /**
     * Transparent margin in pixels that addBitmapSticker adds on each side of a bitmap.
     */
    private int bitmapPadding = 5;
    private TextStickerInterface textStickerInterface;
    /**
     * Last text sticker item added, selected or moved; onPosition builds a new sticker from its
     * bitmap.
     */
    private TextStickerItem textSticker;
    private TextSticker selectedSticker;
    private ShadowBitmapSticker selectedDiySticker;
    private CollageOperationView.DiyEditorListener clickEditor;
    /**
     * One entry per cropped image in load order, holding its URI and cropped bitmap;
     * onStickerDeleted prunes entries whose image is no longer on the canvas.
     */
    private ArrayList<UriBitmapItem> cropItems;
    /**
     * Slot layout chosen at random for the DIY images.
     */
    RandomPosition[] randomSlots;
    Random random = new Random();
    /**
     * Longest side in pixels requested when cropping a DIY image, set once in initViews from the
     * device memory class.
     */
    int size = 0;
    /**
     * Centre of the view as set by setViewSize; onPosition places new stickers here.
     */
    float centerX, centerY;
    private MyStickerCanvasView_Framer stickerCanvas;
    private MyStickerCanvasView_Framer framerCanvas;
    private Drawborderimg borderImage;

    /**
     * 0 draws DIY images without a border and any other value turns the border on; it also indexes
     * the stroke colour table.
     */
    private int styleIndex = 0;
    /**
     * Transform panel of the sticker canvas; it is fetched again before each change to its mirror
     * handle or flip setting.
     */
    private StickerTouchView transformPanel;

    public ThemeDiyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Receives "text_sticker" items that are tapped again; onTextUnselected calls it directly, so
     * it has to be set before such a sticker can be unselected.
     */
    private TextStickerListener textStickerListener;

    public void setOnTextStickerDoubleClick(TextStickerListener textStickerListener) {
        this.textStickerListener = textStickerListener;
    }


    public MyStickerCanvasView_Framer getSurfaceFramer() {
        return framerCanvas;
    }

    public MyStickerCanvasView_Framer getSurfaceView() {
        return stickerCanvas;
    }

    /**
     * Hides the handles of every text sticker item and removes the highlight from every DIY image
     * sticker; it does not redraw the canvas itself.
     */
    private void clearSelections() {
        for (StickerItem item : stickerCanvas.getStickers()) {
            Sticker sticker = item.getSticker();

            if (sticker instanceof TextStickerItem) {
                ((TextStickerItem) sticker).setHandlesVisible(false);
            }
        }
        for (StickerItem item : stickerCanvas.getDiyStickers()) {
            if (item.getSticker() instanceof ShadowBitmapSticker) {
                ((ShadowBitmapSticker) item.getSticker()).setHighlighted(false);

            }

        }
    }

    /**
     * Switches the sticker canvas into or out of DIY mode and redraws it.
     */
    private void setDiyMode(boolean isdiy) {
        stickerCanvas.setIsdiy(isdiy);
        stickerCanvas.invalidate();
    }

    /**
     * Removes every DIY image sticker from the canvas renderer. Items are first gathered into a
     * separate list, because removing them while walking the canvas list would change the
     * collection being iterated.
     */
    private void releaseDiyStickers() {
        LinkedList<StickerItem> deletes = new LinkedList<>();
        for (StickerItem item : stickerCanvas.getDiyStickers()) {
            if (item.getSticker() instanceof ShadowBitmapSticker) {
                ((ShadowBitmapSticker) item.getSticker()).getBitmap();
                deletes.add(item);
            }
        }
        if (deletes.size() > 0) {
            for (StickerItem item : deletes) {
                stickerCanvas.getStickersRenderer().removeFromDiy(item);
            }
        }
    }

    /**
     * Inflates the layer layout into this view, looks up the four layers and prepares both
     * canvases; every other method uses the fields filled here.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_theme_diy, this, true);
        stickerCanvas = (MyStickerCanvasView_Framer) findViewById(R.id.sticker_canvas);
        framerCanvas = (MyStickerCanvasView_Framer) findViewById(R.id.framer_canvas);
        borderImage = (Drawborderimg) findViewById(R.id.border_image);
        touchView = (ThemeTouchView) findViewById(R.id.touch_view);

        // High-memory devices crop DIY images to 1500 px and others to 1200 px; loadImageAt lowers
        // this further when more than six images are loaded.
        if (FotoCollageApplication.highMemoryDevice) {
            size = 1500;
        } else {
            size = 1200;
        }


        borderImage.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
        stickerCanvas.initCanvas();

        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.setStickerCallBack(this);
        framerCanvas.initCanvas();
        framerCanvas.setVisibility(VISIBLE);
        borderImage = (Drawborderimg) findViewById(R.id.border_image);
        // The panel's mirror handle starts visible; the sticker callbacks later switch it per
        // sticker type.
        transformPanel = stickerCanvas.getImageTransformPanel();
        transformPanel.setMirrorHandleVisible(true);
        stickerCanvas.bindDrawCallback();
        framerCanvas.bindDrawCallback();
        // Touches off the stickers go through to the photo slots of the touch view below.
        stickerCanvas.setTouchResult(false);
        framerCanvas.setTouchResult(false);
        // setdiyimgs clears this list rather than replacing it.
        cropItems = new ArrayList<>();

    }

    public ThemeTouchView getTouchview() {
        return touchView;
    }

    private ThemeTouchView touchView;

    /**
     * Replaces the slot list of the touch view and redraws it.
     */
    public void setThemeTouchList(ArrayList<ThemeTouchBean> list) {
        touchView.setList(list);
        touchView.invalidate();
    }


    /**
     * Finds the canvas item that wraps the selected DIY sticker and calls its update, stopping at
     * the first match.
     */
    public void resetSelectedDiySticker() {
        for (StickerItem item : stickerCanvas.getDiyStickers()) {
            if (item.getSticker() == selectedDiySticker) {
                item.update();
                break;
            }
        }
    }

    /**
     * Picks one of the stored templates at random for the current image count. The template set is
     * looked up with size minus one, and Random.nextInt needs a positive bound, so at least one
     * template must exist for that key.
     */
    public void randomizeSlots() {
        int max = RandomPosition.getTemplateCount(imageUris.size() - 1);
        int randomN = random.nextInt(max);

        randomSlots = RandomPosition.getPositions(imageUris.size() - 1, randomN);


    }

    /**
     * Places a cropped image in slot index of the current random template. Template coordinates
     * are in a 360-unit square; they are scaled to the shorter display side and shifted so that
     * square sits centred along the longer side. Example: a 1080 x 1440 display gives min 1080,
     * bgRatio 3 and dy 180, so a slot point (100, 200) lands at (300, 780).
     */
    public void fillSlot(Bitmap bitmap, Uri imageUri, int index, UriBitmapItem bItem) {
        // Nothing is placed for a missing or recycled bitmap, or while no URI list is set.
        if (bitmap == null || bitmap.isRecycled() || imageUris == null || imageUris.size() == 0)
            return;
        ScreenScale scaler = ScreenScale.getInstance();
        float realWidth = scaler.getShowWidth();
        float realHeight = scaler.getShowHeight();

        float min = Math.min(realWidth, realHeight);

        float bgRatio = min / 360;

        float sticker_width_ratio = 1;
        float ListScale = FotoCollageApplication.scale;
        // Slot scale shrinks only on displays narrower than 360 list-scale units; with list scale
        // 3 and min 720 the factor is 720 / 1080, about 0.67, otherwise it stays 1.
        if (min < 360 * ListScale) {
            sticker_width_ratio = min / (360 * ListScale);
        }
        float dx = 0, dy = 0;
        if (realWidth > realHeight) {
            dx = (realWidth - realHeight) / 2;
        } else {
            dy = (realHeight - realWidth) / 2;
        }
        if (index == 0 || randomSlots == null || randomSlots.length == 0) {//每次第一张进来，随机下position

            randomizeSlots();
        }
        // index must be below the length of randomSlots; the slot supplies the point, rotation and
        // scale passed to addDiyImageSticker.
        RandomPosition slot = randomSlots[index];
        addDiyImageSticker(bitmap, slot.getPoint().x * bgRatio + dx, slot.getPoint().y * bgRatio + dy, slot.getRotation(), imageUri, slot.getScale() * sticker_width_ratio, bItem);
    }


    /**
     * Adds a fixed, non-editable text sticker item for a bitmap given in 360-unit template
     * coordinates. Its width becomes width times the display ratio, and the translation is shifted
     * by half of the size change. Example: ratio 3, width 100 and a 150 px wide bitmap give real
     * width 300, scale 2 and del_width -1, so the horizontal move is x * 3 + 50.
     */
    public void addPositionedBitmap(Bitmap bitmap, int width, int height, int x, int y, int rotation) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        try {
            // Existing handles and highlights are cleared first, so only the newly added sticker
            // can look selected.
            clearSelections();

            ScreenScale scaler = ScreenScale.getInstance();
            float realWidth = scaler.getShowWidth();
            float realHeight = scaler.getShowHeight();

            float min = Math.min(realWidth, realHeight);

            float ratio = min / 360;

            TextStickerItem sticker = new TextStickerItem(getWidth());
            sticker.setEditable(false);
            sticker.setMirrored(false);

            Matrix matrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix scaleM = new Matrix();
            float real_width = width * ratio;
            float bmWidth = bitmap.getWidth();
            float scale = real_width / bmWidth;
            scaleM.postScale(scale, scale);//按比例缩放

            sticker.setBitmap(bitmap);

            float del_width = 1 - scale;

            moveMatrix.postTranslate(x * ratio - del_width * width / 2, y * ratio - del_width * height / 2);
            matrix.postRotate(rotation);
            // Rotation, translation and scale go in as separate matrices, and the rotation angle
            // is passed again on its own.
            stickerCanvas.addSticker(sticker, matrix, moveMatrix, scaleM, rotation);

            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }
            stickerCanvas.updateStickers();


            // The redraw is posted, so it runs on the handler's thread after this method returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives all four layers the same size and stores that size and its centre for applyTheme,
     * createResultBitmap and onPosition. The sticker and frame canvases share one params object.
     */
    public void setViewSize(float widht, float height) {
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams((int) widht, (int) height);
        RelativeLayout.LayoutParams rls = new RelativeLayout.LayoutParams((int) widht, (int) height);
        RelativeLayout.LayoutParams rlt = new RelativeLayout.LayoutParams((int) widht, (int) height);
        borderImage.setLayoutParams(rll);

        stickerCanvas.setLayoutParams(rls);
        framerCanvas.setLayoutParams(rls);
        touchView.setLayoutParams(rlt);
        canvasWidth = (int) widht;
        canvasHeight = (int) height;
        centerX = widht / 2;
        centerY = height / 2;
    }

    /**
     * Sets the background of the border image. COLOR replaces any image with a solid colour,
     * ONLINE draws the downloaded tile repeated over a canvas-sized bitmap, and any other type
     * shows the current bgBitmap unchanged. Exceptions are printed and swallowed.
     */
    public void applyTheme(ThemeBean item, float canvasratio, int pos) {

        try {
            if (item.getType() == BaseRes.ResType.COLOR) {
                // For COLOR items getRownum() is used as the colour int.
                // A former theme image or export copy is dropped, so the export shows the colour.
                bgBitmap = null;
                borderImage.setImageBitmap(null);
                borderImage.setBackgroundColor(item.getRownum());
                borderImage.setIsuse(true);
            } else {
                if (item.getType() == BaseRes.ResType.ONLINE) {
                    Bitmap bg;
                    // The downloaded tile is read from the theme's bg folder under its id. A .jpg
                    // named after the theme is preferred, and a .png of the same name is the
                    // fallback.
                    if (new File(DownloadManager.getDirectory("/.theme/") + File.separator + item.getId() + "/bg/" + item.getName() + ".jpg").exists()) {
                        bg = BitmapFactory.decodeFile(DownloadManager.getDirectory("/.theme/") + File.separator + item.getId() + "/bg/" + item.getName() + ".jpg");

                    } else
                        bg = BitmapFactory.decodeFile(DownloadManager.getDirectory("/.theme/") + File.separator + item.getId() + "/bg/" + item.getName() + ".png");

                    bgBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    Paint bgpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    bgpaint.setStyle(Paint.Style.FILL);
                    bgpaint.setAntiAlias(true);
                    BitmapShader bs = new BitmapShader(bg,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    // Tile scale chosen so one tile spans canvasWidth / canvasratio pixels.
                    // Example: canvas width 1080, canvasratio 3 and a 120 px tile give x = 3, so
                    // each tile is drawn 360 px wide and three fit across.
                    float x = (float) canvasWidth / canvasratio / (float) bg.getWidth();

                    Matrix matrix = new Matrix();
                    matrix.setScale(x, x);
                    bs.setLocalMatrix(matrix);
                    bgpaint.setShader(bs);

                    Canvas canvas = new Canvas(bgBitmap);
                    canvas.drawRect(0, 0, canvasWidth, canvasHeight, bgpaint);
                }
                borderImage.setImageBitmap(bgBitmap);
                borderImage.setIsuse(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-renders the selected text sticker and pushes its new width and height to the sticker
     * canvas; does nothing while no text sticker is selected.
     */
    public void refreshSticker() {
        try {
            if (selectedSticker == null) {
                return;
            }
            selectedSticker.renderBitmap();
            int width = selectedSticker.getWidth();
            int height = selectedSticker.getHeight();

            stickerCanvas.updateStickerSize(width, height);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cuts the largest centred region of bitmap with the aspect ratio destWidth : destHeight,
     * without scaling it to that size. Example: a 1000 x 500 bitmap with a 1024 x 1024 target has
     * ratio 2 > 1, so cropW = 1024 * 500 / 1024 = 500, cropH = 500, left 250 and top 0.
     */
    public Bitmap centerCrop(Bitmap bitmap, int destWidth, int destHeight) {

        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int cropW = 0, cropH = 0;// 裁剪后图片的宽和高
        if ((double) w / h > (double) destWidth / destHeight) {
            cropW = (destWidth * h / destHeight);
            cropH = h;
        } else {
            cropH = destHeight * w / destWidth;
            cropW = w;
        }
        int concent_left = w > cropW ? (w - cropW) / 2 : 0;
        int concent_top = h > cropH ? (h - cropH) / 2 : 0;

        return Bitmap.createBitmap(bitmap, concent_left, concent_top, cropW, cropH, null, false);
    }

    /**
     * Called for an unselected text item. A "text_sticker" type name goes to the double-click
     * listener; otherwise a TextSticker becomes the selected sticker and, if a text interface is
     * set, its text is opened for editing.
     */
    @Override
    public void onTextUnselected(StickerItem sticker) {
        if ("text_sticker".equals(sticker.getSticker().typeName)) {

            textStickerListener.onTextStickerDoubleClick(sticker);

        } else if (sticker.getSticker() instanceof TextSticker) {
            if (textStickerInterface != null) {
                selectedSticker = (TextSticker) sticker.getSticker();
                textStickerInterface.editTextSticker(selectedSticker.getTextContent());
            }
        }
    }

    @Override
    public void onStickerUnselected(Sticker sticker) {

    }

    /**
     * Resets all selection state when the canvas is cleared; the canvas stops claiming touches
     * only after a 200 ms delay.
     */
    @Override
    public void onCanvasCleared() {
        stickerCanvas.unselectAll();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);
            }
        }, 200);
        textSticker = null;
        selectedSticker = null;
        selectedDiySticker = null;
        if(clickEditor!=null){
            clickEditor.hidesingle();
        }
        clearSelections();
    }


    /**
     * Routes a tap: a DIY image sticker opens the single-image editor, a "text_sticker" goes to
     * the double-click listener, and null tells the editor nothing is selected. Nothing happens
     * without an editor listener.
     */
    @Override
    public void onTextSelected(StickerItem sticker) {
        if (clickEditor != null) {
            if (sticker != null) {
                Sticker info = sticker.getSticker();
                if (info instanceof ShadowBitmapSticker) {
                    clickEditor.ClickEditor((ShadowBitmapSticker) info);
                } else if ("text_sticker".equals(info.typeName)) {
                    if (textStickerListener != null)
                        textStickerListener.onTextStickerDoubleClick(sticker);
                }
            } else {
                clickEditor.ClickEditor(null);
            }
        }
    }

    public TextSticker getselectsticker() {
        return selectedSticker;
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {

    }

    /**
     * Records the moved sticker in the matching selection field and sets up the transform panel.
     * DIY images get flip without the mirror handle, text sticker items get the mirror handle
     * without flip, and text stickers get neither. A "text_sticker" type name then overrides this
     * with flip enabled and no mirror handle.
     */
    @Override
    public void onStickerMoved(Sticker sticker) {
        transformPanel = stickerCanvas.getImageTransformPanel();
        if (sticker instanceof ShadowBitmapSticker) {
            transformPanel.setMirrorHandleVisible(false);
            transformPanel.setFlipEnabled(true);
            selectedDiySticker = (ShadowBitmapSticker) sticker;
        } else {
            transformPanel.setFlipEnabled(false);
            if (sticker instanceof TextStickerItem) {
                transformPanel.setMirrorHandleVisible(true);
                textSticker = ((TextStickerItem) sticker);
            } else if (sticker instanceof TextSticker) {
                transformPanel.setMirrorHandleVisible(false);
                selectedSticker = (TextSticker) sticker;
            }

        }
        // The single-image editor is hidden whenever any sticker is dragged.
        if (clickEditor != null) {
            clickEditor.hidesingle();
        }

        if ("text_sticker".equals(sticker.typeName)) {
            transformPanel.setMirrorHandleVisible(false);
            transformPanel.setFlipEnabled(true);
        }

    }

    /**
     * When a gesture finishes, the sticker canvas claims touches again; the change is posted so it
     * applies after the current callback.
     */
    @Override
    public void onFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(true);
            }
        });
    }

    /**
     * Updates selection when a sticker is tapped. For a text sticker item all handles are hidden
     * first; tapping an item that is already highlighted deselects everything and releases
     * touches, while tapping one that is not shows its handles and claims touches. Text stickers
     * and DIY images are stored as selected, and the canvas claims touches.
     */
    @Override
    public void onStickerSelected(Sticker sticker) {
        if (sticker instanceof TextStickerItem) {

            textSticker = (TextStickerItem) sticker;

            boolean isEdit = ((TextStickerItem) sticker).isHighlighted();

            for (StickerItem item : stickerCanvas.getStickers()) {
                Sticker info = item.getSticker();

                if (info instanceof TextStickerItem) {
                    ((TextStickerItem) info).setHandlesVisible(false);
                }

            }
            if (isEdit) {
                stickerCanvas.unselectAll();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvas.setTouchResult(false);
                    }
                });

            } else {
                textSticker.setHandlesVisible(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvas.setTouchResult(true);
                    }
                });
            }
        } else if (sticker instanceof TextSticker) {
            selectedSticker = (TextSticker) sticker;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
        } else if (sticker instanceof ShadowBitmapSticker) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
            selectedDiySticker = (ShadowBitmapSticker) sticker;
        }
    }

    /**
     * Handles removal of a sticker, using the canvas's pending removal when the argument is null.
     * Deleting a DIY image rebuilds the image state from what is still on the canvas, and other
     * stickers are released with their selection cleared. Afterwards the canvas stops claiming
     * touches and highlights are cleared, except when the last DIY image is gone, which returns
     * early.
     */
    @Override
    public void onStickerDeleted(Sticker sticker) {//delete event

        if (sticker == null) {
            sticker = stickerCanvas.getCurRemoveSticker();
        }


        if (sticker instanceof ShadowBitmapSticker) {
            selectedDiySticker = (ShadowBitmapSticker) sticker;
            selectedDiySticker.getBitmap();
            selectedDiySticker = null;


            stickerCanvas.releaseSelection();
            // With no DIY image left, the editor receives null and every crop record is dropped.
            if (stickerCanvas.getDiyStickers() == null || stickerCanvas.getDiyStickers().size() == 0) {
                clickEditor.delimg(null);
                cropItems.clear();
                return;
            } else {
                // uris collects the images still on the canvas, and remainning starts as every
                // loaded URI and loses one entry per image still present, leaving the deleted
                // ones. Example: loaded [a, b, c] with a and c on the canvas gives uris [a, c] and
                // remainning [b]. Every DIY item is cast to ShadowBitmapSticker, so the DIY list
                // must hold only that type.
                ArrayList<Uri> uris = new ArrayList<>();
                ArrayList<Uri> remainning = (ArrayList<Uri>) imageUris.clone();
                for (StickerItem item : stickerCanvas.getDiyStickers()) {
                    ShadowBitmapSticker itemSticker = (ShadowBitmapSticker) item.getSticker();
                    uris.add(itemSticker.getImageUri());
                    if (remainning.contains(itemSticker.getImageUri())) {
                        remainning.remove(itemSticker.getImageUri());
                    }
                }
                // Crop records of deleted images free their bitmap and are dropped. Removal works
                // on a clone, because removing from cropItems while iterating it would throw
                // ConcurrentModificationException.
                ArrayList<UriBitmapItem> items = (ArrayList<UriBitmapItem>) cropItems.clone();
                for (UriBitmapItem item : cropItems) {
                    if (remainning.contains(item.getUri())) {
                        item.clearBitmap();
                        items.remove(item);
                    }
                }
                // The gallery's shared selection is rebuilt from the surviving crop records in
                // their load order.
                GalleryActivity.selectedUris.clear();
                for (int i = 0; i < items.size(); i++) {
                    GalleryActivity.selectedUris.add(items.get(i).getUri());
                }
                cropItems.clear();
                cropItems = items;
                clickEditor.delimg(uris);
            }
        } else {
            if (sticker instanceof TextStickerItem) {
                textSticker = (TextStickerItem) sticker;
                textSticker.getBitmap();
                textSticker = null;
            } else if (sticker instanceof TextSticker) {
                ((TextSticker) sticker).release();
                selectedSticker = null;
            }
            stickerCanvas.releaseSelection();

        }
        stickerCanvas.setTouchResult(false);
        clearSelections();
    }


    @Override
    public void onStickerReleased(Sticker sticker) {

    }


    /**
     * Callback for "text_sticker" items that are tapped again.
     */
    public interface TextStickerListener {
        void onTextStickerDoubleClick(StickerItem sticker);
    }

    public void setClickDiyEditor(CollageOperationView.DiyEditorListener diyEditorListener) {
        this.clickEditor = diyEditorListener;
    }

    public ShadowBitmapSticker getSelectdiysticker() {
        return selectedDiySticker;
    }

    public int getSize() {
        return size;
    }

    /**
     * Adds a text sticker item rendered from a StickerTextView, copying that view's scale,
     * translation and rotation into the three matrices; left and top are not used, and a non-empty
     * tag becomes the type name. The finally block sets the panel to flip without mirror handle
     * even on failure. Returns null only when the sticker could not be constructed.
     */
    public TextStickerItem addTextSticker(Bitmap bitmap, float left, float top, boolean flip, int type, String tag, StickerTextView stickerTextView) {
        TextStickerItem sticker=null;
        try {
            clearSelections();

            sticker = new TextStickerItem(getWidth());
            if (!TextUtils.isEmpty(tag)) {
                sticker.typeName = tag;
            }

            sticker.textView = stickerTextView;

            LogUtil.log("getWidth():" + getWidth());
            sticker.setMirrored(flip);
            sticker.setHandlesVisible(true);// default to select the added
            sticker.setBitmap(bitmap);

            Matrix matrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix scaleM = new Matrix();

            scaleM.setScale(stickerTextView.getScaleX(), stickerTextView.getScaleY());
            moveMatrix.setTranslate(stickerTextView.getTranslationX(), stickerTextView.getTranslationY());
            matrix.setRotate(stickerTextView.getRotation());
            textSticker = sticker;
            stickerCanvas.addSticker(sticker, matrix, moveMatrix, scaleM, stickerTextView.getRotation());

            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }

            stickerCanvas.updateStickers();




            // Posted: redraw, give the canvas focus and let it claim touches, so the new sticker
            // can be dragged straight away.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setMirrorHandleVisible(false);
            transformPanel.setFlipEnabled(true);
        }
        return sticker;
    }

    public void setTextStickerInterface(TextStickerInterface textStickerInterface) {
        this.textStickerInterface = textStickerInterface;
    }

    /**
     * Copies the list, picks a fresh template and starts loading at the last index, so only the
     * last URI is cropped and placed before loading ends. fillSlot keeps the template chosen here
     * because that index is not zero unless the list has one entry.
     */
    public void setUriList(ArrayList<Uri> uriList) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        imageUris = (ArrayList<Uri>) uriList.clone();
        randomizeSlots();
        loadImageAt(uriList.size() - 1);
    }

    /**
     * Replaces the frame list with the cached frames for path and hands them to the frame canvas.
     */
    public void setbiankuang(String path) {
        frames = null;
        frames = FrameJsonCache.getInstance().getFrames(path);
        framerCanvas.setList(frames);
    }

    /**
     * Starts a full reload of DIY images unless the list equals the current one.
     */
    public void setdiyimgs(ArrayList<Uri> uriList) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        // An equal list counts as unchanged. Nothing is reloaded then; only DIY mode is switched
        // on.
        if (imageUris != null && imageUris.size() != 0 && imageUris.equals(uriList)) {
            setDiyMode(true);
        } else {
            // Old DIY stickers are removed and crop records cleared before reloading from index 0,
            // where fillSlot picks a new template.
            releaseDiyStickers();
            imageUris = (ArrayList<Uri>) uriList.clone();
            if (cropItems == null) {
                cropItems = new ArrayList<UriBitmapItem>();
            } else {
                cropItems.clear();
            }
            loadImageAt(0);
        }
    }

    /**
     * Adds a bitmap as a selected text sticker item near (left, top). Oversized bitmaps are scaled
     * down in steps per side and padded, then shown at a quarter of the sticker maximum on the
     * longer side.
     */
    public void addBitmapSticker(Bitmap bitmap, float left, float top) {
        try {
            clearSelections();
            final TextStickerItem sticker = new TextStickerItem(getWidth());
            sticker.setMirrored(false);
            sticker.setHandlesVisible(true);// default to select the added sticker
            Double stickerBitmapScale = 1.0;
            Double scaleParams = 1.0;
            // Width and height are checked separately against the sticker maximum; each gives 1,
            // 0.8 or 0.6, and the two factors multiply. Example: a bitmap that is still too tall
            // at 0.8 gets 0.6, and if it is also too wide at 1 but fits at 0.8, the result is 0.8
            // x 0.6 = 0.48.
            if ((bitmap.getWidth() + bitmapPadding * 2) * stickerBitmapScale > sticker.getMaxWidth()) {
                scaleParams = 0.8;//first zoom 0.8
                if ((bitmap.getWidth() + bitmapPadding * 2) * scaleParams > sticker.getMaxWidth()) {
                    scaleParams = 0.6;//if lager and second zoom 0.6
                }
            }
            if ((bitmap.getHeight() + bitmapPadding * 2) * stickerBitmapScale > sticker.getMaxHeight()) {
                stickerBitmapScale = 0.8;//first zoom 0.8
                if ((bitmap.getHeight() + bitmapPadding * 2) * stickerBitmapScale > sticker.getMaxHeight()) {
                    stickerBitmapScale = 0.6;//if lager and second zoom 0.6
                }
            }
            // The product passes through a string to become a Float; scaling happens only below 1,
            // and from here on bitmap refers to the scaled copy.
            Float scale = Float.valueOf("" + stickerBitmapScale.doubleValue() * scaleParams.doubleValue());
            if (scale < 1) {
                bitmap = BitmapScaler.scale(bitmap,
                        scale);//generation of newly stickerBitmapScale
            }


            // A transparent border of bitmapPadding pixels is added on all sides, drawn with
            // anti-aliasing and bitmap filtering.
            Bitmap realBitmap = Bitmap.createBitmap(bitmap.getWidth() + bitmapPadding * 2,
                    bitmap.getHeight() + bitmapPadding * 2, Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(realBitmap);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, bitmapPadding, bitmapPadding, null);

            sticker.setBitmap(realBitmap);

            // Display scale is half the maximum size on the longer side, divided by that side and
            // then halved again. Example: a landscape bitmap 500 px wide with max width 1000 gives
            // 500 / 500 = 1, then 0.5.
            float standart_width;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                standart_width = sticker.getMaxWidth() / 2.0f;
                standart_width = standart_width / bitmap.getWidth();
            } else {
                standart_width = sticker.getMaxHeight() / 2.0f;
                standart_width = standart_width / bitmap.getHeight();
            }
            standart_width = standart_width / 2;//original image, zoom 50%
            Matrix matrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix scaleM = new Matrix();

            // The translation uses the bitmap's unpadded size with integer halving, before any
            // scaling.
            float movex = left - bitmap.getWidth() / 2;// 图片x位置
            float movey = top - bitmap.getHeight() / 2;// 图片y位置

            scaleM.postScale(standart_width, standart_width);//按比例缩放
            moveMatrix.postTranslate(movex, movey);
            textSticker = sticker;
            stickerCanvas.addSticker(sticker, matrix, moveMatrix, scaleM, 0);

            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }
            stickerCanvas.updateStickers();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Bitmap stickers always leave the panel with the mirror handle shown and flip
            // disabled, even when adding failed.
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setMirrorHandleVisible(true);
            transformPanel.setFlipEnabled(false);
        }
    }

    /**
     * Adds a DIY image sticker whose scaled area equals slotSize squared times diyScale squared,
     * whatever its aspect ratio, because scaleRef * standart_width reduces to slotSize /
     * sqrt(width * height). Example with diyScale 1: 1200 x 900 and slotSize 300 give
     * standart_width 0.25, realW 90000, curW 67500, scaleRef about 1.155 and scale about 0.289, so
     * roughly 346 x 260, about 90000 px². The new sticker becomes the selected DIY sticker.
     */
    public void addDiyImageSticker(Bitmap bitmap, float left, float top, float rotate, final Uri imageUri, float slotSize, UriBitmapItem bitmapCallback) {
        try {

            clearSelections();
            final ShadowBitmapSticker sticker = new ShadowBitmapSticker(getWidth());
            sticker.setEditing(false);

            // Stroke width is 1.5 times the application's minimum sticker size, and the border
            // colour comes from the brush colour table at styleIndex.
            sticker.setStrokeWidth(FotoCollageApplication.stickerMinSize * 1.5f);
            if (styleIndex == 0) {
                sticker.setShowBorder(false);
                sticker.setUseGradient(false);
            } else {
                sticker.setShowBorder(true);
                sticker.setUseGradient(false);
            }

            sticker.setStrokeColor(BrushColorAdapter.colors[styleIndex - 0]);// update from index to color value

            // onStickerDeleted reads this URI back to match stickers with loaded images.
            sticker.setImageUri(imageUri);
            sticker.setShadowConfig(bitmapCallback);

            sticker.setMirrored(false);
            sticker.setAnimated(true, Color.BLUE);

            int max = Math.max(bitmap.getHeight(), bitmap.getWidth());
            final float standart_width = slotSize / max;
            Matrix matrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix scaleM = new Matrix();

            final float realW = slotSize * slotSize;
            final float curW = bitmap.getHeight() * standart_width * bitmap.getWidth() * standart_width;

            float scaleRef = (float) Math.sqrt(realW / curW);
            float scale = scaleRef * (standart_width * diyScale);
            scaleM.postScale(scale, scale);//按比例缩放
            sticker.setBitmap(bitmap);
            // A type name other than "text_sticker" keeps these stickers out of the text-sticker
            // branches of the callbacks.
            sticker.typeName = "fordiy";

            float movex = left - bitmap.getWidth() / 2;// 图片x位置
            float movey = top - bitmap.getHeight() / 2;// 图片y位置
            moveMatrix.postTranslate(movex, movey);
            selectedDiySticker = sticker;
            matrix.postRotate(rotate);
            stickerCanvas.addSticker(sticker, matrix, moveMatrix, scaleM, rotate);
            if (stickerCanvas.getVisibility() != View.VISIBLE) {
                stickerCanvas.setVisibility(View.VISIBLE);
            }

            stickerCanvas.updateStickers();


            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Crops the image at index, places it in its slot and then loads the next one.
    public void loadImageAt(final int index) {
        requestLayout();

        // Past the last URI the chain ends: both panel options are turned off, the canvas is
        // redrawn and the editor listener, which must be set, is told loading finished.
        if (index >= imageUris.size()) {
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setMirrorHandleVisible(false);
            transformPanel.setFlipEnabled(false);
            stickerCanvas.invalidate();
            clickEditor.endloaddiy();


            return;
        }
        CropTask imageCropper = new CropTask();
        // Crop size drops by 50 px for each image beyond six. Example: 1500 with 8 images gives
        // 1500 - 2 * 50 = 1400.
        int extraImages = Math.max(imageUris.size() - 6, 0);
        final int cropSize = size - extraImages * 50;
        imageCropper.setUriSource(getContext(), imageUris.get(index),
                cropSize);
        // The next index is requested only from inside the crop callback, so images are cropped
        // one after another in list order and cropItems receives them in that order.
        imageCropper.setListener(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                UriBitmapItem bItem = new UriBitmapItem(imageUris.get(index), bitmap, index);
                bItem.setBitSize(cropSize);
                cropItems.add(bItem);
                fillSlot(bitmap, imageUris.get(index), index, bItem);

                if (cropItems == null) {
                    cropItems = new ArrayList<>();
                }

                loadImageAt(index + 1);
            }
        });
        imageCropper.start();
    }


    /**
     * Renders the composite at the width stored in preferences, default 1024, with the height
     * taken from the border image's aspect ratio. isPart leaves text out of the sticker layer, and
     * an OutOfMemoryError that outlasts the halving returns null.
     */
    public Bitmap createResultBitmap(boolean isPart) {
        try {

            // Example: width 2048 and a 1080 x 1350 border image give scale 1.25 and height 2560.
            int width = PrefUtils.getInt(getContext(), PrefUtils.PrefKey.OUTSIZE_INT, 1024);
            float scale = (float) borderImage.getHeight() / borderImage.getWidth();
            int heigth = (int) (width * scale);
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(width, heigth, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                width /= 2;
                bitmap = Bitmap.createBitmap(width, (int) (width * scale), Bitmap.Config.ARGB_8888);
            }
            if (bitmap == null) {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
            }

            Canvas resultCanvas = new Canvas(bitmap);
            resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Without a theme bitmap, the border view itself is drawn into a canvas-sized bitmap,
            // which picks up a solid colour background.
            if (bgBitmap == null) {
                bgBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bgBitmap);
                borderImage.draw(canvas);
            }
            // The background is cropped to the output aspect ratio and then stretched over the
            // whole output; bgBitmap keeps the cropped copy, so later calls start from it.
            bgBitmap = centerCrop(bgBitmap, bitmap.getWidth(), bitmap.getHeight());
            resultCanvas.drawBitmap(bgBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);


            // Layers go bottom to top: background, slot images of the touch view, then frame and
            // stickers, the last two each stretched from their own size to the output size.
            touchView.drawItems(resultCanvas);
            Bitmap frameBitmap = framerCanvas.getResultBitmap();
            resultCanvas.drawBitmap(frameBitmap, new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()), new Rect(0, 0, width, (int) (width * scale)), null);
            Bitmap stickerBitmap;
            if (isPart) {
                stickerBitmap = stickerCanvas.getResultBitmapWithoutText();
            } else {
                stickerBitmap = stickerCanvas.getResultBitmap();
            }
            resultCanvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()), new Rect(0, 0, width, (int) (width * scale)), null);


            return bitmap;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a new bitmap sticker from the last text sticker item's bitmap at the view centre; the
     * reported coordinates are not used, and nothing happens without such a sticker.
     */
    @Override
    public void onPosition(float mCurrentX, float mCurrentY) {
        Sticker sticker = textSticker;
        if (sticker != null) {
            addBitmapSticker(sticker.getBitmap(), centerX, centerY);
        }
    }


}
