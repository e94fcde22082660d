/*
 * Shows a progress dialog whose message comes from the "text" argument; the window behind it is
 * not dimmed, and touching outside the dialog does not dismiss it.
 */
package midatix.github.com.base_libs.d.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments holding a "text" entry must be set before the fragment is shown; without
        // arguments getArguments() returns null and this line throws.
        String text = getArguments().getString("text");

        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A dim amount of 0 leaves the screen behind the dialog at full brightness.
            dialog.getWindow().setDimAmount(0f);
        }
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Both show overloads only forward to DialogFragment.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

}
