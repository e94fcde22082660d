/*
 * A panel holding a horizontal list driven by LightLeakAdapter, a close button and a tip view. The
 * selection state lives in the adapter: getselnum reads it and setselpos changes it. setClick
 * routes close-button clicks to Listener.close and row clicks to Listener.onItemSelected. It must
 * run before either of those can reach a caller. release drops the list and adapter; after that,
 * only setselpos checks for the missing adapter.
 */
package mobi.alriro.suqarequicklite.LeakLight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.recycler.SpaceItemDecoration;

import nocrop.photoeditor.squarequick.R;

import mobi.alriro.suqarequicklite.LeakLight.adapter.LightLeakAdapter;

public class LightLeakPanel extends RelativeLayout {
    private LightLeakAdapter adapter;
    private View closeButton;
    private RecyclerView recyclerView;
    private View tipView;

    public LightLeakPanel(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.light_leak_panel, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.itemList);
        TextView tvTip = (TextView) findViewById(R.id.tipText);
        tipView = findViewById(R.id.tipView);
        closeButton = findViewById(R.id.closeButton);

        // 水平布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // Items scroll horizontally in their natural order, not reversed.
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adapter
        adapter = new LightLeakAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Adds SpaceItemDecoration spacing between rows.
        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(dividerItemDecoration);
    }


    public void release() {
        recyclerView = null;
        adapter = null;
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    public int getselnum() {
        return  adapter.getSelectedPosition();
    }

    /**
     * Both handlers read the listener field when clicked, so a later setClick call replaces where
     * events go.
     */
    public void setClick(Listener listener) {
        this.listener = listener;
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LightLeakPanel.this.listener.close();
            }
        });
        //样式选择
        adapter.setOnItemClickListener(new LightLeakAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // By this point the adapter has already moved its selection to this position.
                LightLeakPanel.this.listener.onItemSelected(position);
            }
        });
    }

    /**
     * Goes through setSelected, so the old and new rows are both rebound.
     */
    public void setselpos(int position) {
        if (adapter != null) {
            adapter.setSelected(position);
        }
    }

    public interface Listener {
        void onItemSelected(int pos);

        void close();
    }

    private Listener listener;
}
