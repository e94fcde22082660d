/*
 * A horizontal strip that picks a scale or aspect option, with a confirm button. initLayout
 * inflates the layout and builds a ScaleEditAdapter from isSquare, so isSquare must already be set
 * when initLayout runs. The public setters only pass listeners and the selected position on to
 * that adapter or to the confirm button.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import nocrop.photoeditor.squarequick.R;

public class SquareScaleEditBar extends FrameLayout {

    /**
     * Defaults to true for the XML constructors; only the boolean constructor changes it, and it
     * is read once, when the adapter is built.
     */
    private boolean isSquare = true;
    private RecyclerView recylerView;
    private LinearLayoutManager layoutManager;
    private ScaleEditAdapter adapter;
    private FrameLayout btnConfrim;


    public SquareScaleEditBar(@NonNull Context context) {
        this(context, null);
    }

    public SquareScaleEditBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors lead here, so XML-inflated bars always build the
     * adapter with isSquare true.
     */
    public SquareScaleEditBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    /**
     * Assigns isSquare before initLayout, so the adapter is built with the caller's value.
     */
    public SquareScaleEditBar(@NonNull Context context, boolean isSquare) {
        super(context);
        this.isSquare = isSquare;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_scale_edit, this, true);

        btnConfrim = (FrameLayout) findViewById(R.id.btn_confirm);

        recylerView = (RecyclerView) findViewById(R.id.scale_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerView.setLayoutManager(layoutManager);

        adapter = new ScaleEditAdapter(getContext(), isSquare);

        recylerView.setAdapter(adapter);
    }

    public void setConfirmClickListener(View.OnClickListener lisenter) {
        btnConfrim.setOnClickListener(lisenter);
    }

    /**
     * Valid any time after construction, because initLayout has already created the adapter.
     */
    public void setOnItemClickListener(ScaleEditAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setSelectPos(int position) {
        adapter.setSelectPos(position);
    }
}
