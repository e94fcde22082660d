/*
 * Edits a sticker's text with the soft keyboard open, then either creates a new text sticker or
 * updates an existing one. onCreate reads the intent extras before initViews, which shows one of
 * two editors: the plain one, or the snap one with a horizontal row of emojis from
 * R.array.myemoji. A KeyboardVisibilityWatcher sizes the editor to the space above the keyboard
 * and submits the text when the keyboard closes. submitText launches AddTextActivity for a new
 * sticker or posts an EventBus map for the sticker at the given position, then finishes with no
 * transition.
 */
package mobi.alriro.textsticker.newText;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.notch.NotchUtils;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import mobi.alriro.textsticker.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 文本编辑页
 */

public class AddTextEditAct extends BaseCollageActivity {


    private EditText editText;
    private EditText tagEditText;
    private LinearLayout editRoot;
    /**
     * Receives the index into emojis of the tapped row.
     */
    public interface OnEmojiClickListener {
        void onItemClick(int index);
    }
    /**
     * Starting text from EXTRA_CONTENT; null when the extra is absent.
     */
    public String content;
    /**
     * Passed on unchanged to AddTextActivity as "width" and "height"; 0 when absent.
     */
    public int height;
    public int width;

    /**
     * True selects the snap editor (tagEditText plus emojis); defaults to true when the intent has
     * no "isSnap" extra.
     */
    public boolean isSnap;
    /**
     * Last value set by onKeyboardShown: the visible window height plus statusBarHeight.
     */
    public  int keyboardHeight;



    /**
     * Static bitmap shown in editIcon as the preview; it is read once, when initViews runs.
     */
    public static Bitmap sourceBitmap;
    private ImageView editIcon;
    private ImageView closeButton;
    private ImageView okButton;
    private ImageView snapOkButton;


    /**
     * Shows every string of emojis, decoded with decodeUnicode, at 20dip in a horizontal row.
     */
    class   EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder>{


        public class EmojiHolder extends RecyclerView.ViewHolder {
            private TextView nameText;


            public EmojiHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.txt_user_name);
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);


            }




        }
        public EmojiAdapter(Context context) {
            this.context = context;

        }

        private Context context;
        OnEmojiClickListener itemClickListener;

        /**
         * Inflates item_user without a parent, so layout parameters from the item's XML root are
         * not applied.
         */
        public EmojiHolder createHolder(ViewGroup parent, int viewType) {
            final View v = View.inflate(context, R.layout.item_user, null);
            return new EmojiHolder(v);
        }
        public void setOnItemClickListener(OnEmojiClickListener listener) {
            itemClickListener = listener;

        }

        /**
         * A click listener is attached only if one was set before binding; initViews sets it
         * before setAdapter, so every row gets one, with the position captured at bind time.
         */
        public void bindHolder(EmojiHolder holder,  final int position) {
            holder.nameText.setText(decodeUnicode(emojis[position]));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }

        @Override
        public void onBindViewHolder(EmojiHolder holder, int position) {

            bindHolder(holder, position);
        }

        @Override
        public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }


    public EmojiAdapter emojiAdapter;
    private RecyclerView emojiList;
    /**
     * Used both as intent extra names and as keys of the EventBus map posted by submitText.
     */
    public static String EXTRA_CONTENT = "edit_content";
    public static String EXTRA_POSITION = "sticker_position";
    private String[] emojis;
    /**
     * Value of the "type" extra, forwarded to AddTextActivity and used to mirror the preview.
     */
    private boolean typeFlag;
    private RelativeLayout snapRoot;
    private RelativeLayout editTextRoot;
    /**
     * Status bar height, set only on notched screens and otherwise 0.
     */
    public int statusBarHeight;

    /**
     * Replaces each backslash, 'u' and four hex digits with that UTF-16 char, e.g. the digits 0041
     * give 'A' (0x41 = 65). replace swaps every copy of a matched sequence at once, so later
     * matches of the same sequence change nothing. A character beyond U+FFFF needs two such
     * sequences, one per surrogate.
     */
    public static String decodeUnicode(String str) {
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = p.matcher(str);
        while (m.find()) {
            char c = (char) Integer.parseInt(m.group(2), 16);
            str = str.replace(m.group(1), "" + c);
        }
        return str;
    }


    private void initViews() {
        editIcon = (ImageView) findViewById(R.id.addtext_edit_iv);
        // When AppHelper.canFlipBg is set and the "type" extra is true, the preview icon is
        // mirrored horizontally.
        if (AppHelper.canFlipBg && typeFlag) {
            editIcon.setScaleX(-1f);
        }
        editText = (EditText) findViewById(R.id.addtext_edit);
        editRoot = (LinearLayout) findViewById(R.id.addtext_edit_root);
        closeButton = (ImageView) findViewById(R.id.addtext_close);
        okButton = (ImageView) findViewById(R.id.addtext_ok);
        tagEditText = (EditText) findViewById(R.id.edit_tag_text);
        emojiList = (RecyclerView) findViewById(R.id.myrec);
        snapOkButton = (ImageView) findViewById(R.id.snap_edit_ok2);
        snapRoot = (RelativeLayout) findViewById(R.id.snap_rootview);
        editTextRoot = (RelativeLayout) findViewById(R.id.edit_text_rootview);

        snapOkButton.setImageResource(R.drawable.img_enter);
        closeButton.setImageResource(R.drawable.close_white_new);
        okButton.setImageResource(R.drawable.img_enter);




        // The snap editor's OK submits tagEditText; the plain editor's OK below submits editText.
        snapOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitText(tagEditText.getText().toString().trim());
            }
        });


        editIcon.setImageBitmap(sourceBitmap);
        // Only the editor matching isSnap is shown, filled with content and focused.
        editRoot.setVisibility(isSnap?View.GONE:View.VISIBLE);
        snapRoot.setVisibility(isSnap?View.VISIBLE:View.GONE);
        if(isSnap) {
            tagEditText.setText(content);
            tagEditText.setFocusable(true);
            tagEditText.setFocusableInTouchMode(true);
            tagEditText.requestFocus();
        }else{
            editText.setText(content);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }

        // Keeps the soft keyboard open on entry, so the watcher sees the visible height shrink.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitText(editText.getText().toString().trim());


            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The watcher passes the new visible window height, not the keyboard's own height, so both
        // roots are sized to the area above the keyboard plus statusBarHeight, e.g. 1200 + 0 =
        // 1200 px without a notch.
        KeyboardVisibilityWatcher.attach(this, this, new KeyboardVisibilityWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardSize) {
                ViewGroup.LayoutParams lp = editRoot.getLayoutParams();
                keyboardHeight=keyboardSize+ statusBarHeight;
                lp.height =keyboardHeight;
                editRoot.setLayoutParams(lp);
                snapRoot.setLayoutParams(lp);

            }

            @Override
            public void onKeyboardHidden(int keyboardSize) {
                // close and OK have already finished the screen: its keyboard going down submits nothing
                if(isFinishing())
                    return;
                // Closing the keyboard counts as confirming: the text of whichever editor is
                // showing is submitted.
                if(isSnap)
                    submitText(tagEditText.getText().toString().trim());
                else
                    submitText(editText.getText().toString().trim());



            }
        });

        emojiAdapter = new EmojiAdapter(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        emojiList.setLayoutManager(linearLayoutManager);
        emojiAdapter.setOnItemClickListener(new OnEmojiClickListener() {
            @Override
            public void onItemClick(int position) {
// Emojis are appended only while tagEditText holds at most 28 chars; a two-char emoji added at 28
// leaves 30, and the next tap shows the numtoast message instead.
if(tagEditText.getText().length()>28){
    Toast.makeText(AddTextEditAct.this, getResources().getString(R.string.numtoast), Toast.LENGTH_SHORT).show();
    return;
}
                tagEditText.append(decodeUnicode(emojis[position]));

            }
        });
        emojiList.setAdapter(emojiAdapter);

    }

    /**
     * Chooses the outcome from sticker_position, where -1 means a new sticker: -1 with empty text
     * only closes; -1 with text starts AddTextActivity with the text, width, height, type and
     * isSnap; any other position posts {type=add_text, edit_content, sticker_position} on
     * EventBus, even with empty text. Every path ends in finish.
     */
    private void submitText(String str) {
            int position = getIntent().getIntExtra(EXTRA_POSITION, -1);
            if (position == -1 && TextUtils.isEmpty(str)) {
                finish();
            } else {
                if (position == -1){
                    if (!TextUtils.isEmpty(str)) {
                        Intent intent = new Intent(AddTextEditAct.this, AddTextActivity.class);
                        intent.putExtra(EXTRA_CONTENT,str);
                        intent.putExtra("width", width);
                        intent.putExtra("height", height);
                        intent.putExtra("type", typeFlag);
                        intent.putExtra("isSnap",isSnap);
                    startActivity(intent);}

                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "add_text");
                    map.put(EXTRA_CONTENT, str);
                    map.put(EXTRA_POSITION, position);
                    EventBus.getDefault().post(map);
                }
                    overridePendingTransition(0, 0);
                    finish();

            }
        }


    @Override
    public void finish() {
        // Every finish, including the close button's, skips the exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtext_edit_layout);
        content = getIntent().getStringExtra(EXTRA_CONTENT);
        height = getIntent().getIntExtra("height", 0);
        width = getIntent().getIntExtra("width", 0);
        isSnap = getIntent().getBooleanExtra("isSnap", true);
        // On notched screens the status bar is made transparent, so the edit root and preview are
        // padded down by its height.
        if (NotchUtils.hasNotch(this)) {
            statusBarHeight=  StatusBarUtils.getStatusBarHeight(this);
            StatusBarUtils.setTransparentStatusBar(this, false, true);
            findViewById(R.id.addtext_edit_root).setPadding(0, statusBarHeight, 0, 0);
            findViewById(R.id.addtext_edit_iv).setPadding(0,statusBarHeight,0,0);
        }
        // emojis and typeFlag are read before initViews, which uses both.
        emojis = getResources().getStringArray(R.array.myemoji);
        typeFlag = getIntent().getBooleanExtra("type", false);
        initViews();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }
}
