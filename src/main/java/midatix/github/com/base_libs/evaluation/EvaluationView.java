/*
 * Builds an in-app rating prompt: a RatingBar auto-plays until the user touches it, and each star
 * count then picks an emoji, prompt texts and a submit label. At five stars, submit records a
 * preference flag, opens the app's store page and closes. At lower ratings, the first submit swaps
 * the prompt for a single-choice list of reasons, and the next submit emails the chosen reason.
 * Choosing the last reason opens a free-text box instead, and its trimmed text is sent. The host
 * must register a CloseListener and build the view with an Activity context, because closing and
 * emailing rely on both.
 */
package midatix.github.com.base_libs.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.Utils.SessionCache;
import midatix.github.com.base_libs.Utils.ViewUtil;
import midatix.github.com.base_libs.evaluation.rating.RatingBar;
import midatix.github.com.base_libs.Vector2.StoreIntents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvaluationView extends FrameLayout {
    /**
     * Stays 0 until the user picks a star; submit compares it against 5 to choose between the
     * store and the feedback path.
     */
    public float rating;
    /**
     * Starts as the first option's text, then follows list clicks, or the edit box when free text
     * is used.
     */
    public String feedbackText = "";
    /**
     * While true, ratings reported by the bar come from its auto-play animation and are ignored;
     * the first touch sets it to false for good.
     */
    public boolean autoPlaying = true;
    CloseListener closeListener;

    private TextView mainAlertText;
    private TextView secondAlertText;
    private TextView hintText;
    private TextView starAlertText;
    private LinearLayout contentLayout;
    public View rootLayout;
    public View ratingContainer;
    public View ratingContainerBg;
    private RelativeLayout ratingLayout;
    public View feedbackEditContainer;
    public View feedbackContainer;
    public View backButton;
    public View starFiveView;
    public Button submitButton;
    private ImageView emojiView;
    public int currentStep;
    private RatingBar ratingBar;
    public ListView feedbackList;
    public List<FeedbackOption> feedbackOptions;
    public FeedbackOptionAdapter feedbackAdapter;
    public EditText feedbackEdit;
    public Context context;

    /**
     * Everything is inflated and wired here, so the view is complete as soon as it is constructed;
     * the stored context is later cast to Activity for emailing.
     */
    public EvaluationView(Context context) {
        super(context);
        this.context = context;
        inflateLayout(context);
    }

    /**
     * Finds the child views and sets the starting state: prompt shown, list and edit box hidden.
     * It also creates the RatingBar, which bindListeners needs, so this must run first.
     */
    private void initViews() {
        mainAlertText = findViewById(R.id.evaluation_text_alert_main);
        secondAlertText = findViewById(R.id.evaluation_text_alert_main2);
        hintText = findViewById(R.id.evaluation_text_alert_hint);
        starAlertText = findViewById(R.id.evaluation_start_tv_5);
        contentLayout = findViewById(R.id.evaluation_content_ll);
        emojiView = findViewById(R.id.evaluation_show_emoji);
        submitButton = findViewById(R.id.evaluation_btn_content);
        ratingContainer = findViewById(R.id.rating_container);
        ratingContainerBg = findViewById(R.id.rating_container_bg);
        starFiveView = findViewById(R.id.tv_5_start);
        feedbackList = findViewById(R.id.feedback_list);
        feedbackContainer = findViewById(R.id.feedback_container);
        feedbackEditContainer = findViewById(R.id.feedback_edit_container);
        backButton = findViewById(R.id.facebook_back);
        feedbackEdit = findViewById(R.id.evaluation_content_edit);
        rootLayout = findViewById(R.id.root_layout);

        // Submit stays hidden until onRatingSelected reports a real user rating; INVISIBLE keeps
        // its space in the layout.
        submitButton.setVisibility(INVISIBLE);
        contentLayout.setVisibility(VISIBLE);
        feedbackContainer.setVisibility(GONE);
        feedbackEditContainer.setVisibility(GONE);

        // Needs feedbackList, which is assigned above.
        initFeedbackOptions();

        currentStep = 0;

        ratingLayout = findViewById(R.id.rating_rcl);

        ratingBar = new RatingBar(context);
        RelativeLayout.LayoutParams rpl = new RelativeLayout.LayoutParams((int)(200 * AppHelper.density), (int)(40 * AppHelper.density));
        ratingBar.setLayoutParams(rpl);
        // The bar is 200x40 dp, converted to pixels through AppHelper.density (density 2.0 gives
        // 400x80 px), and it is centered in ratingLayout.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(200 * AppHelper.density), (int)(40 * AppHelper.density));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratingLayout.addView(ratingBar, rl);

        // autoPlaying is still true at this point, so auto-play is on when the view is built.
        ratingBar.setAutoPlay(autoPlaying);
    }

    /**
     * The same alert string goes into both main text views.
     */
    private void setResultView(int emoji , String hintString, String alertString, String btnText) {
        emojiView.setImageResource(emoji);
        hintText.setText(hintString);
        mainAlertText.setText(alertString);
        secondAlertText.setText(alertString);
        submitButton.setText(btnText);
    }

    /**
     * Static, so it can be called without the view. It builds an ACTION_SEND intent whose
     * recipient, subject and attached log name depend on AppHelper.currentAppName, attaches the
     * log through FileProvider and opens a chooser. Any exception is printed and swallowed, in
     * which case no chooser appears.
     */
    public static void sendFeedbackEmail(Activity activity, String feedbackText) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            String email;
            // The appNameSquareQuick app gets one address; every other app gets the second.
            if(AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
                email = "contact@mail-one.example";
            } else {
                email = "contact@mail-two.example";
            }

            // This default attachment name is kept, and no subject is added, when the app name
            // matches none of the branches below.
            String destFileName = "crash_default.log";
            String[] CC = {};

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_CC, CC);
            if (AppHelper.currentAppName.equals(AppHelper.appNameCollageMaker)) {
                // The subject is the fixed label joined directly to AppHelper.currentFileName,
                // with no separator.
                intent.putExtra(Intent.EXTRA_SUBJECT,"Feedback to CollageMaker"+ AppHelper.currentFileName);

                destFileName = "crash_yc.log";
            } else if(AppHelper.currentAppName.equals(AppHelper.appNameFotoCollage)) {
                intent.putExtra(Intent.EXTRA_SUBJECT,"Feedback to FotoCollage" + AppHelper.currentFileName);

                destFileName = "crash.log";
            }  else if(AppHelper.currentAppName.equals(AppHelper.appNameInSquare)) {
                intent.putExtra(Intent.EXTRA_SUBJECT,"Feedback to InSquare" + AppHelper.currentFileName);

                destFileName = "crash_in.log";

            } else if(AppHelper.currentAppName.equals(AppHelper.appNamePhotoEditor)) {
                intent.putExtra(Intent.EXTRA_SUBJECT,"Feedback to PhotoEditor" + AppHelper.currentFileName);
                destFileName = "crash_pe.log";
            } else if(AppHelper.currentAppName.equals(AppHelper.appNameSquareQuick)) {
                intent.putExtra(Intent.EXTRA_SUBJECT,"Feedback to SquareQuickLite" + AppHelper.currentFileName);
                destFileName = "crash_sql.log";
            }
            // Null or empty feedback sends an empty body.
            if (!TextUtils.isEmpty(feedbackText)) {

                intent.putExtra(Intent.EXTRA_TEXT, feedbackText);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, "");
            }

            // The path is the external storage root, then SessionCache.getAppFolder(), then
            // ".log/", then the name chosen above. For the photo editor app it ends in
            // ".log/crash_pe.log". The file's existence is not checked here.
            String path = Environment.getExternalStorageDirectory().getPath();
            path += SessionCache.getAppFolder();
            path += ".log/";
            path += destFileName;
            File file = new File(path);
            // The package name is used as the FileProvider authority. If no provider with that
            // authority covers this path, getUriForFile throws and the catch below ends the
            // method.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout is inflated with attachToRoot true, so it becomes this FrameLayout's child.
     * initViews must run before bindListeners, which uses the RatingBar and views found there.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evaluation_alert_view, this, true);

        initViews();
        bindListeners();
        ViewUtil.adjustView(rootLayout);
    }

    /**
     * Six reasons are shown, with the first pre-checked. feedbackText is set to match it, so a
     * submit without touching the list sends the first reason.
     */
    private void initFeedbackOptions() {
        feedbackOptions = new ArrayList<>();
        feedbackOptions.add(new FeedbackOption(getResources().getString(R.string.i_dont_like), true));
        feedbackOptions.add(new FeedbackOption(getResources().getString(R.string.lack_of_materials), false));
        feedbackOptions.add(new FeedbackOption(getResources().getString(R.string.not_easy), false));
        feedbackOptions.add(new FeedbackOption(getResources().getString(R.string.more_function), false));
        feedbackOptions.add(new FeedbackOption(getResources().getString(R.string.many_ads), false));
        feedbackOptions.add(new FeedbackOption(getResources().getString(R.string.others), false));
        feedbackAdapter = new FeedbackOptionAdapter(feedbackOptions, context);
        feedbackList.setAdapter(feedbackAdapter);
        feedbackText = feedbackOptions.get(0).text;
        feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking every option before checking the clicked one keeps exactly one option
                // selected.
                for (FeedbackOption option : feedbackOptions) {
                    option.checked = false;
                }
                feedbackOptions.get(position).checked = true;
                feedbackText = feedbackOptions.get(position).text;
                feedbackAdapter.notifyDataSetChanged();

                // The last option ("others") switches to free text input
                if (position == feedbackOptions.size()-1) {
                    // The back button listener reverses this: the list and emoji reappear and the
                    // edit box hides.
                    feedbackContainer.setVisibility(GONE);
                    emojiView.setVisibility(GONE);
                    feedbackEditContainer.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void bindListeners() {
        ratingBar.setOnClickItemListener(new RatingBar.RatingChangeListener() {
            @Override
            public void onTouchStart() {
                // Fires on the user's first touch of the bar and ends auto-play handling for the
                // rest of this view's life.
                autoPlaying = false;
            }

            @Override
            public void onRatingSelected(int rating) {
                if(autoPlaying) {
                    return;
                }
                // The int rating is stored in the float field; submit compares it against 5.
                EvaluationView.this.rating = rating;
                submitButton.setVisibility(VISIBLE);
                // A value other than 1 to 5 matches no case, so submit becomes visible while the
                // texts stay as they were.
                switch (rating) {
                    case 5:
                        setResultView(R.drawable.score_5,
                                EvaluationView.this.getResources().getString(R.string.five_start_alert_hint),
                                EvaluationView.this.getResources().getString(R.string.five_start_alert),
                                EvaluationView.this.getResources().getString(R.string.five_star_short)
                                );

                        // At five stars the bar background hides and auto-play stops. After 500 ms
                        // the rating container shrinks and the five-star label pops in.
                        ratingContainerBg.setVisibility(GONE);
                        if (ratingBar != null) {
                            ratingBar.stopAutoPlay();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shrinkView(ratingContainer);
                                playStarAnimation();
                            }
                        }, 500);
                        break;

                    // Ratings 3 and 4 share their texts and button label and differ only in the
                    // emoji.
                    case 4:
                        setResultView(R.drawable.score_4,
                                "",
                                EvaluationView.this.getResources().getString(R.string.any_suggestion)
                                        + "\n"
                                        + EvaluationView.this.getResources().getString(R.string.thank_you),
                                EvaluationView.this.getResources().getString(R.string.settingrate)
                                );
                        break;

                    case 3:
                        setResultView(R.drawable.score_3,
                                "",
                                EvaluationView.this.getResources().getString(R.string.any_suggestion)
                                        + "\n"
                                        + EvaluationView.this.getResources().getString(R.string.thank_you),
                                EvaluationView.this.getResources().getString(R.string.settingrate));
                        break;
                    // Ratings 1 and 2 share the score_1 emoji and the "your suggestion" text.
                    case 1:
                    case 2:
                        setResultView(R.drawable.score_1,
                                "",
                                EvaluationView.this.getResources().getString(R.string.your_suggest),
                                EvaluationView.this.getResources().getString(R.string.settingrate));
                        break;
                }
            }
        });

        // A clickable view consumes its own taps, so tapping the content does not reach an
        // enclosing view's click listener.
        findViewById(R.id.evaluation_content_ll).setClickable(true);
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeListener is called without a null check, so setOnCloseClickListener must
                // have run before any tap here.
                closeListener.onClose();
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For rating 3, the first tap finds both the edit box and the list hidden: it
                // relabels the button, hides the prompt and shows the list. The second tap finds
                // the list visible and sends the chosen reason.
                if (rating == 5) {
                    // This sets the same preference flag that submitFeedback sets on the feedback
                    // path.
                    BoolPrefStore.put(context, "is_show_evaluation", "is_show_evaluation", true);
                    StoreIntents.openStore(context, context.getPackageName());
                    closeListener.onClose();
                } else {
                    if (feedbackEditContainer.getVisibility() == View.VISIBLE) {
                        // The trimmed free text replaces the chosen reason; an empty box sends an
                        // empty body.
                        feedbackText = feedbackEdit.getText().toString().trim();
                        submitFeedback();
                    } else {
                        if (feedbackContainer.getVisibility() == View.GONE) {
                            submitButton.setText(getResources().getString(R.string.settingfeebback));
                        } else {
                            submitFeedback();
                        }
                        contentLayout.setVisibility(GONE);
                        feedbackContainer.setVisibility(VISIBLE);
                    }
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackContainer.setVisibility(View.VISIBLE);
                emojiView.setVisibility(View.VISIBLE);
                feedbackEditContainer.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The label scales up from half size, pivoting at its horizontal center and bottom edge, while
     * fading in over 300 ms. setAnimation runs it on the view's next draw.
     */
    private void playStarAnimation() {
        starFiveView.setVisibility(VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        scaleAnimation.setDuration(300);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        starFiveView.setAnimation(animationSet);
    }

    /**
     * The cast to Activity sits outside sendFeedbackEmail's try block, so a non-Activity context
     * throws ClassCastException here.
     */
    private void submitFeedback() {
        BoolPrefStore.put(context, "is_show_evaluation", "is_show_evaluation", true);
        sendFeedbackEmail((Activity)context, feedbackText);
    }

    public void shrinkView(View view) {
        // The view scales to half size toward its top center over 300 ms. Fill-after keeps it
        // shrunk once the animation ends.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
        // The listener is attached after startAnimation, but the animation only begins on the next
        // draw, so onAnimationStart still fires and hides the star hint text.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                starAlertText.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Must be called before the user can tap the background or submit at five stars.
     */
    public void setOnCloseClickListener(CloseListener listener) {
        closeListener = listener;
    }

    public interface CloseListener {
        void onClose();
    }
}
