/*
 * Binds a list of strings to full-width rows, each showing the text and a separator view that is
 * hidden on the last row. The string is also stored as the text view's tag. A tap on the text
 * hands that view and its position to the OnItemClickListener set through setOnItemClickListener.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

public class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ViewHolder> {
    /**
     * Held by reference rather than copied; its size gives the item count.
     */
    private List<String> stringList;
    private Context mContext;
    private OnItemClickListener listener;
    public ClipListAdapter(Context context, List<String> stringList){
        mContext=context;
        this.stringList=stringList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView txtClipItem;
        private View boundary;
        public ViewHolder(View itemView) {
            super(itemView);
            txtClipItem=(TextView)itemView.findViewById(R.id.txt_clip_item);
            boundary=itemView.findViewById(R.id.boundary);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null root, so attachToRoot has no effect and layout params
        // are set explicitly: match parent width, wrap content height.
        View converView=LayoutInflater.from(mContext).inflate(R.layout.item_clip_list,null,true);
        converView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));
        ViewHolder holder=new ViewHolder(converView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String clipContent=stringList.get(position);
        holder.txtClipItem.setText(clipContent);
        // Tagging the text view lets the click receiver read the clip string from the view alone.
        holder.txtClipItem.setTag(clipContent);
        holder.txtClipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap, since none is checked for here.
                listener.itemClick(holder.txtClipItem,position);
            }
        });
        holder.txtClipItem.setTypeface(AppHelper.bodyTypeface);
        // The separator is hidden only on the last row. With 3 strings, row 2 hides it and rows 0
        // and 1 show it. INVISIBLE keeps its space, so row heights match.
        if(position==stringList.size()-1){
            holder.boundary.setVisibility(View.INVISIBLE);
        }else{
            holder.boundary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public interface OnItemClickListener{
        void itemClick(View view,int pos);
    }
}
