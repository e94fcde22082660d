/*
 * Shows an editable hashtag text in a dialog. When its button is pressed, the dialog stores the
 * edited text, copies it to the clipboard and asks the hosting ShareActivity to share its last
 * image. The text comes from the preference file "tags_xml" under key "copy_message_2", and on
 * first use the built-in default is written there. The preference, clipboard and share steps need
 * the dialog's context to be a ShareActivity; with any other context the dialog only shows the
 * default text and closes.
 */
package mobi.alriro.common.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import midatix.github.com.base_libs.Utils.PreferenceUtil;

import mobi.alriro.common.R;

public class CopyTagsDialog extends Dialog {

    private View copyButton;
    private EditText copyEditText;
    /**
     * Null unless the constructor's context is a ShareActivity.
     */
    private ShareActivity shareActivity;
    private String tags="#fotocollager #happy #sun #smile #like4like #family #amazing #photooftheday #piccollage #layout";
    public CopyTagsDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof ShareActivity) {
            shareActivity = (ShareActivity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_share_copy);

        copyButton = findViewById(R.id.copy_button);
        copyEditText = (EditText) findViewById(R.id.copy_edit_text);
        if(shareActivity != null) {
            String temp = PreferenceUtil.getString(shareActivity, "tags_xml", "copy_message_2");
            // Null means nothing is stored yet, so the default is saved and later openings read
            // the same text.
            if (temp != null){
                tags = temp;
            }else {
                PreferenceUtil.putString(shareActivity, "tags_xml", "copy_message_2", tags);
            }
        }
        copyEditText.setText(tags);
        // Puts the cursor after the last character, so typing appends to the existing tags.
        copyEditText.setSelection(tags.length());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(shareActivity != null) {
                        PreferenceUtil.putString(shareActivity, "tags_xml", "copy_message_2", copyEditText.getText().toString());
                        if (Build.VERSION.SDK_INT > 11) {
                            ClipboardManager cm = (ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("share_ins", copyEditText.getText().toString());
                            cm.setPrimaryClip(clipData);
                        } else {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(copyEditText.getText().toString());
                        }
                        shareActivity.shareLastImage();
                    }
                    // Runs whether or not a ShareActivity is present; an exception in any earlier
                    // step skips it and leaves the dialog open.
                    CopyTagsDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
