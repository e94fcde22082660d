/*
 * A language picker screen that lists a fixed set of display names paired with locale value
 * strings from BaseCollageActivity, and marks the active one with a check. The adapter reads the
 * stored locale through getsplocalinfo; when that equals defaultvalue it uses the device language
 * plus country from getSystemLanguage instead. Tapping a row stores its locale with
 * setsplocalinfo, refreshes the check, and goes back by starting SettingActivity and finishing.
 * getLanguageName maps a language string back to a display name by prefix-matching the same
 * constants.
 */
package com.example.module_setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;

import com.common.log.LogUtil;

import nocrop.photoeditor.squarequick.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends BaseCollageActivity {
    private View back;
    private TextView title;
    private RecyclerView rec;
    private List<LanguageBean2> languages;

    /**
     * Pairs a localized display name with the locale value string that is stored when the row is
     * chosen and compared against the stored value to place the check.
     */
    class LanguageBean2 {
        private String name;
        private String locale;

        public LanguageBean2(String name, String locale) {
            this.name = name;
            this.locale = locale;
        }

        public String getName() {
            return name;
        }

        public String getLocale() {
            return locale;
        }

        @Override
        public String toString() {
            return "LanguageBean{" +
                    "name='" + name + "', locale='" +
                    locale + "";
        }
    }

    /**
     * The test is reversed from a usual prefix check: each stored constant is asked whether it
     * starts with the argument. Even a short argument can therefore match, and the first constant
     * in this order wins. An empty argument matches the first constant, azvalue, since every
     * string starts with "". A null argument throws from startsWith. When nothing matches, an
     * empty string is returned. Names come from AppHelper.appContext, so they follow that
     * context's resources rather than this activity's.
     */
    public static String getLanguageName(String language) {
        LogUtil.log("" + language);
        if (azvalue.startsWith(language)) {//Azerbaijan
            return AppHelper.appContext.getResources().getString(R.string.language_az);
        } else if (bgvalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_bg);
        } else if (czvalue.startsWith(language)) {//Czech Republic
            return AppHelper.appContext.getResources().getString(R.string.language_cz);
        } else if (rsvalue.startsWith(language)) {//Serbia
            return AppHelper.appContext.getResources().getString(R.string.language_rs);
        } else if (dkvalue.startsWith(language)) {//Denmark
            return AppHelper.appContext.getResources().getString(R.string.language_dk);
        } else if (grvalue.startsWith(language)) {//Greece
            return AppHelper.appContext.getResources().getString(R.string.language_gr);
        } else if (hrvalue.startsWith(language)) {//Croatia
            return AppHelper.appContext.getResources().getString(R.string.language_hr);
        } else if (huvalue.startsWith(language)) {//Hungary
            return AppHelper.appContext.getResources().getString(R.string.language_hu);
        } else if (myvalue.startsWith(language)) {//Malaysia
            return AppHelper.appContext.getResources().getString(R.string.language_my);
        } else if (nlvalue.startsWith(language)) {//Netherland
            return AppHelper.appContext.getResources().getString(R.string.language_nl);
        } else if (plvalue.startsWith(language)) {//Poland
            return AppHelper.appContext.getResources().getString(R.string.language_pl);
        } else if (rovalue.startsWith(language)) {//Romania
            return AppHelper.appContext.getResources().getString(R.string.language_ro);
        } else if (skvalue.startsWith(language)) {//Slovakia
            return AppHelper.appContext.getResources().getString(R.string.language_sk);
        } else if (sevalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_se);
        } else if (thvalue.startsWith(language)) {//Thailand
            return AppHelper.appContext.getResources().getString(R.string.language_th);
        } else if (irvalue.startsWith(language)) {//Iran
            return AppHelper.appContext.getResources().getString(R.string.language_ir);
        } else if (invalue.startsWith(language)) {//India
            return AppHelper.appContext.getResources().getString(R.string.language_hi_in);
        } else if (envalue.startsWith(language)) {//english
            return AppHelper.appContext.getResources().getString(R.string.language_en);
        } else if (esvalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_es);
        } else if (ptvalue.startsWith(language)) {//Portuguese
            return AppHelper.appContext.getResources().getString(R.string.language_br);
        } else if (frvalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_fr);
        } else if (itvalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_it);
        } else if (devalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_de);
        } else if (ruvalue.startsWith(language)) {//russion
            return AppHelper.appContext.getResources().getString(R.string.language_ru);
        } else if (inIDvalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_in);
        } else if (trvalue.startsWith(language)) {//turkey
            return AppHelper.appContext.getResources().getString(R.string.language_tr);
        } else if (jpvalue.startsWith(language)) {
            return AppHelper.appContext.getResources().getString(R.string.language_ja);
        } else if (arvalue.startsWith(language)) {//Arabic
            return AppHelper.appContext.getResources().getString(R.string.language_ar);
        } else if (krvalue.startsWith(language)) {//Korean
            return AppHelper.appContext.getResources().getString(R.string.language_ko);
        } else if (twvalue.startsWith(language)) {//tw_chinese
            return AppHelper.appContext.getResources().getString(R.string.language_tw);
        } else if (cnvalue.startsWith(language)) {//cn_chinese
            return AppHelper.appContext.getResources().getString(R.string.language_cn);
        } else
            return "";
    }

    /**
     * Reads the deprecated configuration locale field from the application context's resources.
     */
    public static String getSystemLanguage() {
        Locale locale = AppHelper.appContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage() + "";
        // Language and country are joined with no separator, so Locale("en", "US") yields "enUS"
        // and a locale without a country yields just "en". The adapter compares this string for
        // exact equality with each row's locale.
        language += locale.getCountry();
        LogUtil.log("" + locale);
        return language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // On notched screens the status bar becomes transparent, and the root view is padded by
        // its height so content starts below it.
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setTransparentStatusBar(this, true, true);
            findViewById(R.id.web_root_view).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(AppHelper.bodyTypeface);
        back = findViewById(R.id.setting_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        rec = (RecyclerView) findViewById(R.id.rec);
        // The order of these additions is the order of the rows on screen. The adapter keeps this
        // same list reference, and the click handler indexes into it by adapter position.
        languages = new ArrayList<>();
        languages.add(new LanguageBean2(getResources().getString(R.string.language_en), BaseCollageActivity.envalue));
        //Azerbaijan
        languages.add(new LanguageBean2(getResources().getString(R.string.language_az), BaseCollageActivity.azvalue));
        //Bulgarian
        languages.add(new LanguageBean2(getResources().getString(R.string.language_bg), BaseCollageActivity.bgvalue));
        //Czech Republic
        languages.add(new LanguageBean2(getResources().getString(R.string.language_cz), BaseCollageActivity.czvalue));
        //Serbia
        languages.add(new LanguageBean2(getResources().getString(R.string.language_rs), BaseCollageActivity.rsvalue));
        //Denmark
        languages.add(new LanguageBean2(getResources().getString(R.string.language_dk), BaseCollageActivity.dkvalue));
        //German
        languages.add(new LanguageBean2(getResources().getString(R.string.language_de), BaseCollageActivity.devalue));
        //Spanish
        languages.add(new LanguageBean2(getResources().getString(R.string.language_es), BaseCollageActivity.esvalue));
        //Greece
        languages.add(new LanguageBean2(getResources().getString(R.string.language_gr), BaseCollageActivity.grvalue));
        //French
        languages.add(new LanguageBean2(getResources().getString(R.string.language_fr), BaseCollageActivity.frvalue));
        //Croatia
        languages.add(new LanguageBean2(getResources().getString(R.string.language_hr), BaseCollageActivity.hrvalue));
        //Indonesian
        languages.add(new LanguageBean2(getResources().getString(R.string.language_in), BaseCollageActivity.inIDvalue));
        //Italy
        languages.add(new LanguageBean2(getResources().getString(R.string.language_it), BaseCollageActivity.itvalue));
        //Hungary
        languages.add(new LanguageBean2(getResources().getString(R.string.language_hu), BaseCollageActivity.huvalue));
        //Malaysia
        languages.add(new LanguageBean2(getResources().getString(R.string.language_my), BaseCollageActivity.myvalue));
        //Netherland
        languages.add(new LanguageBean2(getResources().getString(R.string.language_nl), BaseCollageActivity.nlvalue));
        //Poland
        languages.add(new LanguageBean2(getResources().getString(R.string.language_pl), BaseCollageActivity.plvalue));
        //Portues
        languages.add(new LanguageBean2(getResources().getString(R.string.language_br), BaseCollageActivity.ptvalue));
        //Russion
        languages.add(new LanguageBean2(getResources().getString(R.string.language_ru), BaseCollageActivity.ruvalue));
        //Romania
        languages.add(new LanguageBean2(getResources().getString(R.string.language_ro), BaseCollageActivity.rovalue));
        //Slovakia
        languages.add(new LanguageBean2(getResources().getString(R.string.language_sk), BaseCollageActivity.skvalue));
        // Entries without a label comment behave the same way: a display name paired with a locale
        // constant.
        languages.add(new LanguageBean2(getResources().getString(R.string.language_se), BaseCollageActivity.sevalue));
        //Turkey
        languages.add(new LanguageBean2(getResources().getString(R.string.language_tr), BaseCollageActivity.trvalue));
        //CN_Chinese
        languages.add(new LanguageBean2(getResources().getString(R.string.language_cn), BaseCollageActivity.cnvalue));
        //TW_chinese
        languages.add(new LanguageBean2(getResources().getString(R.string.language_tw), BaseCollageActivity.twvalue));
        //Japan
        languages.add(new LanguageBean2(getResources().getString(R.string.language_ja), BaseCollageActivity.jpvalue));
        //Korean
        languages.add(new LanguageBean2(getResources().getString(R.string.language_ko), BaseCollageActivity.krvalue));
        //Thailand
        languages.add(new LanguageBean2(getResources().getString(R.string.language_th), BaseCollageActivity.thvalue));
        //Arabic
        languages.add(new LanguageBean2(getResources().getString(R.string.language_ar), BaseCollageActivity.arvalue));
        //Iran
        languages.add(new LanguageBean2(getResources().getString(R.string.language_ir), BaseCollageActivity.irvalue));
        //Hindi  India
        languages.add(new LanguageBean2(getResources().getString(R.string.language_hi_in), BaseCollageActivity.invalue));


        // The adapter reads the current stored locale in its constructor, so the check reflects
        // the saved choice as soon as the list first appears.
        final LanguageAdapter adapter = new LanguageAdapter(this, languages);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The choice is saved against the application context, then the adapter re-reads
                // it so the check moves. goBack then leaves the screen right away.
                BaseCollageActivity.setsplocalinfo(AppHelper.appContext, languages.get(position).getLocale());
                adapter.refreshLocale();
                goBack();
            }
        });
        // Without a layout manager the RecyclerView lays out no rows.
        rec.setLayoutManager(new LinearLayoutManager(this));
        rec.setItemAnimator(new DefaultItemAnimator());
        rec.setAdapter(adapter);
    }

    /**
     * The adapter calls this with the tapped row's position, which indexes the activity's
     * languages list.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both the back arrow and the hardware back key come here. It starts a new SettingActivity
     * instead of just returning, then finishes this screen so it does not stay on the back stack.
     */
    public void goBack() {

        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Binds each LanguageBean2 to a row showing its name and a check image. The check is visible
     * only on the row whose locale string equals localeValue exactly.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

        /**
         * The stored locale, or the system language string when the stored value equals
         * defaultvalue. It is read at construction and again in refreshLocale.
         */
        private String localeValue;
        private Context context;
        private List<LanguageBean2> languages;
        private OnItemClickListener listener;
        private int selectedPosition = -1;


        public LanguageAdapter(Context context, List<LanguageBean2> languages) {
            this.context = context;
            this.languages = languages;
            localeValue = BaseCollageActivity.getsplocalinfo(AppHelper.appContext);
            // When the stored value is the default marker, the check follows the device locale
            // instead. If that string equals no row's locale, for example a language-plus-country
            // pair with no matching entry, no row is checked.
            if (BaseCollageActivity.defaultvalue.equals(localeValue)) {
                localeValue = getSystemLanguage();
            }

        }


        /**
         * Returns the position as the id; the list never changes order while shown.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Delegates to bindHolder so binding logic lives in one public method.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            bindHolder(viewHolder, i);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }


        /**
         * Looks up the name text and the check image once per inflated row and applies the main
         * typeface to the name.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView name;
            private ImageView check;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.language_name);
                name.setTypeface(AppHelper.mainTypeface);
                check = (ImageView) itemView.findViewById(R.id.selected);
            }
        }


        /**
         * Inflates with the parent supplied but not attached, as RecyclerView requires.
         */
        public ViewHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_language, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * Repeats the constructor's lookup and fallback, then rebinds all rows so the check moves
         * to the newly saved locale.
         */
        public void refreshLocale() {
            localeValue = BaseCollageActivity.getsplocalinfo(AppHelper.appContext);
            if (BaseCollageActivity.defaultvalue.equals(localeValue)) {
                localeValue = getSystemLanguage();
            }
            notifyDataSetChanged();
        }

        /**
         * Both visibility branches are set on every bind because holders are recycled, so a reused
         * row could otherwise keep an earlier check.
         */
        public void bindHolder(ViewHolder holder, final int position) {
            holder.name.setText(languages.get(position).getName());
            if (localeValue.equals(languages.get(position).locale)) {
                holder.check.setVisibility(View.VISIBLE);
            } else
                holder.check.setVisibility(View.GONE);

            // The listener captures the position at bind time. That holds because the list is
            // never changed while shown, and notifyDataSetChanged rebinds every row anyway.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before a listener is set are ignored.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows rather than throwing.
            return languages != null ? languages.size() : 0;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // goBack has already finished the activity. super is not called for the back key, so
            // the default back handling in this method does not run.
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
