/*
 * A floating editor for sticker text. It inflates a layout with an EditText, a horizontal emoji
 * strip, an opacity SeekBar and a confirm image. Call setSelectText to edit an existing TextView,
 * or skip it to create new text, then call showEditView to focus the field and open the keyboard.
 * Pressing confirm or the keyboard's Done key runs doneEditText, which reports to the
 * SnapEditListener. onSizeChanged also reports changeText when the view grows back to its first
 * measured height.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.alriro.lib.instatextview.utils.SelectorImageView;

import nocrop.photoeditor.squarequick.R;

/**
 * 编辑贴纸字体的view
 */

public class SnapEditView extends FrameLayout {

    /**
     * Input field; its background is black with alpha textAlpha, so the SeekBar previews opacity
     * here.
     */
    private EditText editText;
    private SeekBar seekBar;
    private SelectorImageView finishImage;
    private TextView selectText;
    private InputMethodManager imm;

    /**
     * First height seen in onSizeChanged, treated as the height with no keyboard; later heights
     * are compared with it.
     */
    private int topViewHeight = 0;
    /**
     * Created on the constructing thread, so its posted runnables run on that thread's looper.
     */
    private Handler handler = new Handler();
    private View editLayout;

    /**
     * Current background alpha passed to every listener callback; 170 is also the default returned
     * by getSelectSnapAlpha when no text is selected.
     */
    private int textAlpha = 170;

   private  SnapEditListener listener;

    /**
     * Stays false until the first posted size callback gets past its imm check, so that first
     * callback never reports changeText.
     */
    private boolean onCreateFlag = false;

    private String[] emojis;



    private RecyclerView myrec;
    private  MyrecAdapter2 adapter;

    /**
     * Kept from the constructor because iniView and the adapter need it for resources and toasts.
     */
    private Context context;



    public SnapEditView(Context context) {
        super(context);
        this.context=context;
        iniView();
    }

    /**
     * Builds the view tree in a fixed order: inflate first so findViewById can find children, then
     * load emojis before the adapter reads them for getItemCount.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_snap_edit, this, true);
        emojis = context.getResources().getStringArray(R.array.myemoji);

        editText =(EditText)findViewById(R.id.edit_tag_text);
        myrec=(RecyclerView)findViewById(R.id.myrec);

        adapter=new MyrecAdapter2(context);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        myrec.setLayoutManager(linearLayoutManager);
        adapter.setMyOnClick(new MyOnClick() {
            @Override
            public void onclick(int pos) {
                // Refuses to append when the text is already longer than 28 chars. For example, at
                // 29 chars a toast is shown and nothing is added; at 28 chars the emoji is
                // appended.
                if (editText.getText().length()>28){
                    Toast.makeText(context,context.getResources().getString(R.string.numtoast),Toast.LENGTH_SHORT).show();
                    return ;
                }
                editText.append(unicodeToString(emojis[pos]));
            }
        });
        myrec.setAdapter(adapter);



        // Returns true for every editor action, so the IME never handles one itself; only
        // IME_ACTION_DONE finishes the edit.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    doneEditText();
                }
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only warns once the length reaches 30; it does not block or trim input typed
                // from the keyboard.
                if (charSequence.length() >=30)
                    Toast.makeText(context, context.getResources().getString(R.string.numtoast), Toast.LENGTH_LONG).show();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        seekBar = (SeekBar) findViewById(R.id.snap_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the progress as the alpha, so what the listeners later receive is exactly
                // the slider value passed to Color.argb.
                textAlpha=progress;
                editText.setBackgroundColor(Color.argb(textAlpha, 0, 0, 0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        finishImage = (SelectorImageView) findViewById(R.id.snap_edit_ok2);
        finishImage.setImgPath("text/text_ui/img_confirm.png");
        finishImage.setImgPressedPath("text/text_ui/img_confirm.png");
        finishImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doneEditText();
            }
        });

        editLayout = findViewById(R.id.edit_tag_layout);


        //初始化软键盘
      imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * Makes the field focusable and focused, applies the current alpha to the field and slider,
     * and loads the confirm image that doneEditText releases.
     */
    public void showEditView() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setBackgroundColor(Color.argb(textAlpha, 0, 0, 0));

        seekBar.setProgress(textAlpha);
        finishImage.loadImage();

        // The keyboard is requested 60 ms later, so that the request comes after the focus request
        // above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(editText, 0);
            }
        }, 60);
    }

    /**
     * Hides the keyboard, then picks one callback. With no selected text: non-empty input calls
     * doneEdit and empty input calls changeText. With selected text: non-empty input is copied
     * into it and changeText is called, while empty input calls remove. With no listener, only the
     * keyboard and the image are dealt with.
     */
    private void doneEditText() {
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        if (listener != null) {
            if (selectText == null) {
                if (editText.getText().length() > 0)
                    listener.doneEdit(editText.getText(), textAlpha);
                else
                    listener.changeText(textAlpha);
            } else {
                if(editText.getText().length()>0) {
                    selectText.setText(editText.getText());
                    listener.changeText(textAlpha);
                }else{
                    listener.remove();
                }
            }
        }
        finishImage.releaseImage();
    }

    /**
     * Stores the first height and then posts the rest, so it runs after the current layout pass.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        if (topViewHeight == 0)
            topViewHeight = h;

        //在view的layout方法的循环后执行
        handler.post(new Runnable() {
            @Override
            public void run() {
                //显示状态下的View大小更新
                if (imm == null || !imm.isActive()) return;
                // Makes the edit layout match the new size; its parent must accept RelativeLayout
                // params.
                RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(w, h);
                editLayout.setLayoutParams(editParams);

                // Height lost to the keyboard. For example, with topViewHeight 1800 and the
                // keyboard open at h 1000 it is 800; when h returns to 1800 it is 0 and changeText
                // fires.
                int listHeight = topViewHeight - h;

                if (onCreateFlag && getVisibility() == View.VISIBLE) {
                    if (listHeight == 0 && listener != null) {//软键盘消失
                        listener.changeText(textAlpha);
                    }
                }
                if (!onCreateFlag) {
                    onCreateFlag = true;
                }
            }
        });
    }


    public void setListener(SnapEditListener listener) {
        this.listener = listener;
    }

    /**
     * The TextView's tag must hold an Integer alpha, because getSelectSnapAlpha casts it;
     * otherwise that cast throws.
     */
    public void setSelectText(TextView textView) {
        selectText = textView;
        editText.setText(textView.getText());
        textAlpha = getSelectSnapAlpha();
        seekBar.setProgress(textAlpha);
    }

    /**
     * Returns 170 when nothing is selected, otherwise the alpha stored in the selected TextView's
     * tag.
     */
    public int getSelectSnapAlpha() {
        int alpha = 170;
        if (selectText != null) {
            alpha = (int) selectText.getTag();
        }
        return alpha;
    }

    /**
     * doneEdit carries new text, changeText reports an alpha change for existing or empty text,
     * and remove asks for the selected text to be deleted.
     */
    public interface  SnapEditListener{
        void changeText(int alpha);
        void doneEdit(CharSequence content, int alpha);
        void remove();
    }

  public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    private String code = "\\ud83d\\ude";
    StringBuilder sb = new StringBuilder();

    /**
     * Increments position, writes it in hex after the prefix in code, and pads values below 16
     * with a leading 0. For example, position 0 becomes 1 and appends "01", while position 15
     * becomes 16 and appends "10". The shared sb is cleared first, so results from earlier calls
     * do not build up.
     */
    private String getcode(int position) {
        position++;
        this.sb.setLength(0);
        this.sb.append(this.code);
        String Sposition = Integer.toHexString(position);
        if (position < 16) {
            this.sb.append(0);
        }
        this.sb.append(Sposition);
        return unicodeToString(this.sb.toString());
    }

    /**
     * Inner adapter that reads the outer emojis array for both item count and labels.
     */
    class MyrecAdapter2 extends  RecyclerView.Adapter <MyrecAdapter2.ViewHolder>{

        private Context context;

        public MyrecAdapter2(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = View.inflate(context, R.layout.item_user, null);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public ViewHolder(View itemView) {

                super(itemView);

                textView = (TextView) itemView.findViewById(R.id.txt_user_name);
                // Emoji labels are drawn at 20dp no matter what text size the item layout sets.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            }

        }

        MyOnClick myOnClick;
        public void setMyOnClick(MyOnClick myOnClick){
            this.myOnClick = myOnClick;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView.setText(unicodeToString(emojis[position]));
            // The listener is attached only if myOnClick is already set when the item binds;
            // SnapEditView sets it before attaching the adapter. The captured position is the
            // position at bind time.
            if (myOnClick != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myOnClick.onclick(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }
    }

    /**
     * Reports the index of the tapped emoji in the emojis array.
     */
    public interface MyOnClick{
    public void onclick(int pos);
     }
}
