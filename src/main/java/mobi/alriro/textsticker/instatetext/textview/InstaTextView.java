package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import midatix.github.com.base_libs.Utils.TextContent;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker2.Sticker;
import midatix.github.com.base_libs.sticker2.TextSticker;
import nocrop.photoeditor.squarequick.R;

/**
 * Overlay that edits the text of a text sticker: a preview, an input field, a font button and a
 * done button. The sticker edited is the one selected on the canvas given to the preview
 * (getShowTextView().setStickerCanvasView); done puts the typed text and chosen font into it and
 * shows that canvas again.
 */
public class InstaTextView extends FrameLayout {

    public interface TextEditCallback {
        void findshEditing();

        void startEditing();

        void addfont();
    }

    private final ShowTextView showTextView;
    private final EditText editText;
    private TextEditCallback callback;
    private TextContent content;
    private int fontIndex = -1;
    private boolean finished;

    public InstaTextView(Context context, boolean editMode) {
        super(context);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        showTextView = new ShowTextView(context);
        showTextView.setTextColor(Color.WHITE);
        showTextView.setGravity(Gravity.CENTER);
        column.addView(showTextView);
        editText = new EditText(context);
        editText.setTextColor(Color.WHITE);
        column.addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        Button fontButton = new Button(context);
        fontButton.setText(R.string.bottom_6font);
        fontButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.addfont();
                }
            }
        });
        buttons.addView(fontButton);
        Button doneButton = new Button(context);
        doneButton.setText(R.string.dialog_ok);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEditing();
            }
        });
        buttons.addView(doneButton);
        column.addView(buttons);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (editMode) {
            editText.requestFocus();
        }
    }

    /** The font list of the text tools (TypefaceHolder), in FontManager order. */
    public static List<Typeface> getTfList() {
        return TypefaceHolder.getTfList();
    }

    public void setFinishEditTextCall(TextEditCallback callback) {
        this.callback = callback;
    }

    /** Starts editing this text: the field holds its words, the preview its paint. */
    public void setTextContent(TextContent content) {
        this.content = content;
        finished = false;
        fontIndex = -1;
        if (content != null) {
            editText.setText(content.getText());
            editText.setSelection(editText.getText().length());
            showTextView.setTypeface(content.getPaint().getTypeface());
            showTextView.setText(content.getText());
        }
        if (callback != null) {
            callback.startEditing();
        }
    }

    public ShowTextView getShowTextView() {
        return showTextView;
    }

    /** Picks font number index of the font list for the text. */
    public void setFontIndex(int index) {
        List<Typeface> fonts = getTfList();
        if (index < 0 || index >= fonts.size()) {
            return;
        }
        fontIndex = index;
        showTextView.setTypeface(fonts.get(index));
    }

    /** The font list was rebuilt: the chosen font is looked up again. */
    public void refresh() {
        if (fontIndex >= 0) {
            setFontIndex(fontIndex);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public String getText() {
        return editText.getText().toString();
    }

    private void finishEditing() {
        finished = true;
        Paint paint = new Paint(content != null ? content.getPaint() : new Paint(Paint.ANTI_ALIAS_FLAG));
        paint.setTypeface(showTextView.getTypeface());
        showTextView.applyToSticker(new TextContent(getText(), paint));
        if (callback != null) {
            callback.findshEditing();
        }
    }

    /**
     * The preview of the edited text. It knows the canvas holding the sticker being edited; that
     * canvas is hidden while the overlay is up and shown again when the text is applied.
     */
    public static class ShowTextView extends TextView {
        private MyStickerCanvasView stickerCanvasView;

        public ShowTextView(Context context) {
            super(context);
        }

        public void setStickerCanvasView(MyStickerCanvasView canvasView) {
            this.stickerCanvasView = canvasView;
        }

        public MyStickerCanvasView getStickerCanvasView() {
            return stickerCanvasView;
        }

        void applyToSticker(TextContent text) {
            if (stickerCanvasView == null) {
                return;
            }
            Sticker sticker = stickerCanvasView.getCurRemoveSticker();
            if (sticker instanceof TextSticker) {
                ((TextSticker) sticker).setTextContent(text);
            }
            stickerCanvasView.setVisibility(View.VISIBLE);
            stickerCanvasView.invalidate();
        }
    }
}
