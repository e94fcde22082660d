/*
 * Shows a titled, vertically scrolling list of the strings held in
 * SquareQuickApplication.stringList, with a back button. All three constructors funnel into
 * initView. initView inflates layout_clip_list, sets the title typeface, and attaches a
 * ClipListAdapter over that application-wide list. The two setters forward the back-button and
 * item-click listeners to the children.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.squarequick.application.SquareQuickApplication;
import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

public class ClipHistoryLayout extends FrameLayout {
    private FrameLayout btnClipBck;
    private TextView txtClipTitle;
    private RecyclerView clipListView;
    private LinearLayoutManager layoutManager;
    private ClipListAdapter adapter;


    private Context mContext;

    public ClipHistoryLayout(Context context) {
        this(context,null);
    }

    public ClipHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs once per instance.
     */
    public ClipHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        mContext=context;
        initView();
    }

    private void initView(){
        LayoutInflater layoutInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_clip_list,this,true);
        layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        btnClipBck=(FrameLayout)findViewById(R.id.btn_clip_back);
        clipListView=(RecyclerView)findViewById(R.id.clip_list);
        txtClipTitle=(TextView)findViewById(R.id.txt_clip_title);
        txtClipTitle.setTypeface(AppHelper.bodyTypeface);
        clipListView.setLayoutManager(layoutManager);
        // The adapter keeps a reference to the application-wide list itself, so it shows whatever
        // that list holds when its items bind.
        adapter=new ClipListAdapter(mContext, SquareQuickApplication.stringList);
        clipListView.setAdapter(adapter);
        // The ripple background is applied only on Lollipop (API 21) and later; older versions
        // keep the layout's own background.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            btnClipBck.setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    public void setBtnClipBckClickListener(OnClickListener listener){
        btnClipBck.setOnClickListener(listener);
    }

    /**
     * This must be called before any item is tapped, because the adapter invokes its listener
     * without a null check.
     */
    public void setClipListViewOnItemClcikListener(ClipListAdapter.OnItemClickListener listener){
        adapter.setOnItemClickListener(listener);
    }

}
