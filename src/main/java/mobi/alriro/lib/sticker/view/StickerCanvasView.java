package mobi.alriro.lib.sticker.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.StickerItem;
import midatix.github.com.base_libs.touch.StickerRefresher;
import midatix.github.com.base_libs.touch.StickerSelectListener;
import mobi.alriro.lib.sticker.util.StickerCopyCallBack;

/**
 * The old sticker canvas: base_libs' sticker canvas with the old library's member names, and its
 * touch events passed on to a StickerCopyCallBack.
 */
public class StickerCanvasView extends midatix.github.com.base_libs.sticker.MyStickerCanvasView {

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the sticker manager and the frame; call once before stickers are added. */
    public void startRender() {
        if (stickersRenderer == null) {
            initCanvas();
        }
    }

    public void setStickerCallBack(final StickerCopyCallBack callBack) {
        setStickerCallBack(new CallBackBridge(callBack));
    }

    public void addSticker(Sticker sticker, Matrix rotate, Matrix translate, Matrix scale) {
        addSticker(sticker, rotate, translate, scale, 0f);
    }

    /** Shows the stickers layer. */
    public void onShow() {
        stickersRenderer.enableDraw();
        invalidate();
    }

    /** Shows the frame on the selected sticker. */
    public void selected() {
        transformPanel.selected = stickersRenderer.selected != null;
        invalidate();
    }

    public void cancelSelected() {
        unselectAll();
    }

    public void removeCurSelectedSticker() {
        releaseSelection();
    }

    public void removeSticker(StickerItem item) {
        if (stickersRenderer.selected == item) {
            unselectAll();
        }
        stickersRenderer.removeFromStickers(item);
        invalidate();
    }

    /** Puts the frame on the given sticker, or takes it off with null. */
    public void setStickerRenderable(StickerItem item) {
        stickersRenderer.selected = item;
        transformPanel.setSticker(item);
        transformPanel.selected = item != null;
    }

    /** The selected sticker's picture changed size (a text sticker re-rendered). */
    public void replaceCurrentStickerSize(int width, int height) {
        StickerItem item = stickersRenderer.selected;
        if (item != null) {
            item.update();
            transformPanel.setSticker(item);
        }
        invalidate();
    }

    /** Turns the canvas's StickerListener events into the old callbacks. */
    private static class CallBackBridge implements StickerRefresher, StickerSelectListener {
        private final StickerCopyCallBack callBack;

        CallBackBridge(StickerCopyCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void refresh() {
            callBack.copySticker();
        }

        @Override
        public void onStickerReleased(Sticker sticker) {
            callBack.onStickerUpTouch(sticker);
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            callBack.editButtonClicked();
        }

        @Override
        public void onStickerMoved(Sticker sticker) {
            callBack.onImageDown(sticker);
        }

        @Override
        public void onStickerSelected(Sticker sticker) {
            callBack.stickerSelected(sticker);
        }

        @Override
        public void onStickerUnselected(Sticker sticker) {
        }

        @Override
        public void onTextSelected(StickerItem stickerItem) {
        }

        @Override
        public void onTextUnselected(StickerItem stickerItem) {
            callBack.onDoubleClicked();
        }

        @Override
        public void onCanvasCleared() {
            callBack.noStickerSelected();
        }
    }
}
