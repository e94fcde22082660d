/*
 * Shows a picker with three export sizes (mini, middle, large) in a box sized from the screen
 * width. On inflation it reads the saved choice, checks the matching radio button and copies the
 * choice into the static SysConfig.EXPORT_SIZE. Each later selection writes both the preference
 * and that static field, so code reading EXPORT_SIZE sees the current choice. The cancel text
 * shares whatever click listener is given to the layout itself.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.BoolPrefStore;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

public class QualityLayout extends FrameLayout {

    public QualityLayout(@NonNull Context context) {
        this(context, null);
    }

    public QualityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QualityLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    private void initLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_quality, this, true);

        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        final RadioButton mini = (RadioButton) findViewById(R.id.radio_mini);
        final RadioButton middle = (RadioButton) findViewById(R.id.radio_middle);
        RadioButton large = (RadioButton) findViewById(R.id.radio_large);
        // getSize is called up to twice here and reads the store each time. A value matching
        // neither MINI nor MIDDLE falls through to LARGE.
        if (getSize() == SysConfig.MINI) {
            mini.setChecked(true);
            SysConfig.EXPORT_SIZE = SysConfig.MINI;
        } else if (getSize() == SysConfig.MIDDLE) {
            middle.setChecked(true);
            SysConfig.EXPORT_SIZE = SysConfig.MIDDLE;
        } else {
            large.setChecked(true);
            SysConfig.EXPORT_SIZE = SysConfig.LARGE;
        }
        TextView textView = (TextView) findViewById(R.id.btn_quality_cancel);
        TextView title = (TextView) findViewById(R.id.title);
        textView.setTypeface(AppHelper.bodyTypeface);
        title.setTypeface(AppHelper.bodyTypeface);
        middle.setTypeface(AppHelper.bodyTypeface);
        mini.setTypeface(AppHelper.bodyTypeface);
        large.setTypeface(AppHelper.bodyTypeface);


        // The listener is attached after the initial setChecked calls, so restoring the saved
        // choice does not write it back to the preference.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == middle.getId()) {
                    saveSize(SysConfig.MIDDLE);
                    SysConfig.EXPORT_SIZE = SysConfig.MIDDLE;
                } else if (checkedId == mini.getId()) {
                    saveSize(SysConfig.MINI);
                    SysConfig.EXPORT_SIZE = SysConfig.MINI;
                } else {
                    saveSize(SysConfig.LARGE);
                    SysConfig.EXPORT_SIZE = SysConfig.LARGE;
                }
            }
        });

        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        // The cast requires content's layout params to be FrameLayout params.
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        // The box is 69.4% of the screen width, and its height is 92% of that width. On a 1080 px
        // screen, the width is (int) 749.52 = 749 and the height is (int) (749 * 0.92) = (int)
        // 689.08 = 689.
        params.width = (int) (ScreenInfoUtil.screenWidth(getContext()) * 0.694f);
        params.height = (int) (params.width * 0.92f);
        content.setLayoutParams(params);
    }

    /**
     * Overridden so that one listener handles taps both on the layout and on the cancel text.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.btn_quality_cancel).setOnClickListener(l);

    }

    /**
     * Saves the size constant under store "export_size", key "size", which is the same pair
     * getSize reads.
     */
    private void saveSize(int size) {
        BoolPrefStore.put(getContext(), "export_size", "size", size);
    }

    /**
     * A stored 0 is also the default when nothing is saved, and it maps to LARGE. Any other value
     * is returned as stored, so a saved MINI comes back as MINI.
     */
    private int getSize() {
        return (int) BoolPrefStore.get(getContext(), "export_size", "size", 0) == 0 ? SysConfig.LARGE : (int) BoolPrefStore.get(getContext(), "export_size", "size", 0);
    }
}
