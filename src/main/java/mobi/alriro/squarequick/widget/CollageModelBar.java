/*
 * A horizontal bar listing collage layouts. It reuses the background bar's layout and list id, and
 * fills the list with a CollageModelAdapter. Only the constructor that takes an image count
 * creates the adapter and sets up the list. The other methods forward selection, click handling,
 * scrolling and disposal to that adapter and list.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import nocrop.photoeditor.squarequick.R;

public class CollageModelBar extends FrameLayout {

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private CollageModelAdapter modelAdapter;
    private int imgNumber;

	/**
	 * This chains through the three-argument constructor, which only calls super. The adapter must
	 * exist before initView, because initView attaches it to the list.
	 */
	public CollageModelBar(Context context, int imgNumber) {
		this(context, null);
        this.imgNumber = imgNumber;
        modelAdapter = new CollageModelAdapter(context, imgNumber);
        initView();
	}

	public CollageModelBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollageModelBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_collage_bg, this, true);
        layoutManager = new LinearLayoutManager(getContext());
        listView = (RecyclerView) findViewById(R.id.bg_list_view);
        listView.setAdapter(modelAdapter);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
	}

    /**
     * Click handling stays with the adapter. This bar only passes the listener along.
     */
    public void setOnItemClickListener(CollageModelAdapter.OnItemClickListener listener) {
        if (modelAdapter != null) {
            modelAdapter.setOnItemClickListener(listener);
        }
    }
    public void setModelSelected(int pos){
        if(modelAdapter!=null){
            modelAdapter.setSelectpos(pos);
        }
    }

    public int getModelCount() {
        // Returns 0 when no adapter was built, meaning the bar was not created with an image
        // count.
        return modelAdapter != null ? modelAdapter.getItemCount() : 0;
    }

    /**
     * Jumps to the position exactly as given, without animation or the offset that CollageBgBar
     * applies.
     */
    public void scrollToPos(int pos) {
        listView.scrollToPosition(pos);
    }

    public void dispose() {
        if (modelAdapter != null) {
            modelAdapter.dispose();
        }
    }
}
