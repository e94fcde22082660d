/*
 * Offers an editable hashtag message, copies it to the clipboard, then calls
 * ShareActivity.toInsImage and logs two Answers events. Opening it rebuilds a clip history in
 * SquareQuickApplication.stringList from the "clip" preferences, the default message and the
 * current clipboard text. setShareActivity must be called before the dialog is first shown,
 * because onCreate and the copy button skip their preference, clipboard and share steps while
 * shareActivity is null.
 */
package mobi.alriro.squarequick.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

import java.util.HashMap;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import mobi.alriro.squarequick.application.SquareQuickApplication;

import nocrop.photoeditor.squarequick.R;

public class ShareCopyDialog extends Dialog {

    private View copyButton;
    private EditText editText;

    private String defaultMessage = "@square_quick #squarequick #instasize #nocrop #followme #instagood #tagsforlike #selfie #like4like #vscocam #repost #bestoftheday";


    private ShareActivity shareActivity;
    private View btnHistory;
    private TextView txthistory;
    private HashMap<String, String> clipMap;

    public ShareCopyDialog(Context context, int themeResId, String defaultMessage) {
        super(context, themeResId);

        if (defaultMessage != null) {
            this.defaultMessage = defaultMessage;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_share_copy);
        // Builds the history first, so the list already holds the default message when the button
        // state below is chosen.
        getClipList();
        btnHistory = findViewById(R.id.btn_clipHistory);
        txthistory = (TextView) findViewById(R.id.txt_history);
        if (SquareQuickApplication.stringList.size() > 0) {
            btnHistory.setEnabled(true);
            txthistory.setTextColor(Color.parseColor("#4285f4"));

        } else {
            btnHistory.setEnabled(false);
            txthistory.setTextColor(Color.parseColor("#8f8f8f"));
        }

        copyButton = findViewById(R.id.copy_button);
        editText = (EditText) findViewById(R.id.copy_edit_text);
        if (shareActivity != null) {
            String str = (String) BoolPrefStore.get(shareActivity, "square_xml", "copy_message", null);
            // The stored copy_message is overwritten when missing or different, so the field
            // always opens with defaultMessage and text saved by an earlier copy is not restored.
            if (str == null || !defaultMessage.equals(str)) {
                BoolPrefStore.put(shareActivity, "square_xml", "copy_message", defaultMessage);
            } else {
                defaultMessage = str;
            }

        }
        editText.setText(defaultMessage);
        editText.setSelection(defaultMessage.length());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                try {
                    if (shareActivity != null) {
                        BoolPrefStore.put(shareActivity, "square_xml", "copy_message", editText.getText().toString());
                        // Up to API 11 the legacy text-only clipboard is used; later versions set
                        // a plain-text ClipData labelled "share_ins".
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager c = (ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(editText.getText().toString());
                        } else {
                            android.content.ClipboardManager c = (android.content.ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("share_ins", editText.getText().toString());
                            c.setPrimaryClip(clip);
                        }
                        shareActivity.toInsImage();
                        Answers.getInstance().logShare(new ShareEvent()
                                .putMethod("Instagram"));
                        Answers.getInstance().logCustom(new CustomEvent("Share Ins count")
                                .putCustomAttribute("Share", "Instagram"));

                    }
                    // Dismiss runs even without a ShareActivity; the history button is enabled
                    // here so it is ready when this instance is shown again, since onCreate runs
                    // only once per dialog.
                    dismiss();
                    btnHistory.setEnabled(true);
                    txthistory.setTextColor(Color.parseColor("#4285f4"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    public ShareActivity getShareActivity() {
        return shareActivity;
    }

    public void setShareActivity(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    /**
     * Only while the shared list is empty, loads the saved "clip" entries by keys "0", "1", and so
     * on; then moves defaultMessage to the front and the current clipboard text to the end.
     */
    public void getClipList() {
        if (SquareQuickApplication.stringList.size() == 0) {
            clipMap = new HashMap(BoolPrefStore.getAll(getContext(), "clip"));
            for (int i = 0; i < clipMap.size(); i++) {
                // A key missing from the run of indices inserts null at that position.
                SquareQuickApplication.stringList.add(i, clipMap.get(String.valueOf(i)));
            }
        }

        SquareQuickApplication.stringList.remove(defaultMessage);
        SquareQuickApplication.stringList.add(0, defaultMessage);
        String str = getClipbordHistory();
        if (str != null) {
            // Trimming by index happens before removal by value: [d,a,b,c,e] with clipboard text a
            // becomes [d,a,b,c], then [d,b,c], then [d,b,c,a].
            if (SquareQuickApplication.stringList.size() >= 5) {
                SquareQuickApplication.stringList.remove(4);
            }
            SquareQuickApplication.stringList.remove(str);
            SquareQuickApplication.stringList.add(str);
        }

    }

    /**
     * Returns the text of the first clipboard item, or null when the clipboard is empty or that
     * item carries no text, such as a URI-only item.
     */
    public String getClipbordHistory() {
        String str = null;
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item.getText() != null) {
                str = item.getText().toString();
            }
        }

        return str;
    }
}
