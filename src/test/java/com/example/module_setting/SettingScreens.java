package com.example.module_setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingStandIn;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import nocrop.photoeditor.squarequick.ProgramHost;
import nocrop.photoeditor.squarequick.R;

/** Starts the settings screen the way home's settings button does, and finds/taps its rows. */
final class SettingScreens {
    private SettingScreens() {
    }

    /** What the application sets up before any screen, plus a fresh language/click/billing state. */
    static Application prepare() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        AppHelper.appContext = app;
        AppHelper.init();
        AppHelper.canClick = true;
        BaseCollageActivity.info = null;
        BaseCollageActivity.localeinfo = null;
        BillingStandIn.reset();
        return app;
    }

    /** LiteHomeActivity's settings button: new Intent(home, SettingActivity.class). */
    static SettingActivity open(ProgramHost host) {
        Activity a = host.start(new Intent(host.app(), SettingActivity.class));
        host.run(100);
        return (SettingActivity) a;
    }

    /** The row (RecyclerView child) whose first text is the given string, laid out and on screen. */
    static View row(Activity a, int listId, int nameViewId, String name) {
        RecyclerView rv = a.findViewById(listId);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && name.equals(((TextView) h.itemView.findViewById(nameViewId)).getText().toString())) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the settings row with this name. */
    static void tapSetting(Activity a, int nameRes) {
        row(a, R.id.setting_list, R.id.tv_name, a.getString(nameRes)).findViewById(R.id.ll_item).performClick();
    }

    /** The hint text shown on the settings row with this name. */
    static String hint(Activity a, int nameRes) {
        return ((TextView) row(a, R.id.setting_list, R.id.tv_name, a.getString(nameRes))
                .findViewById(R.id.tv_name_hint)).getText().toString();
    }

    static Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }
}
