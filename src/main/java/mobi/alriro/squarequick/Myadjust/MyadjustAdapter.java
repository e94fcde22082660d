/*
 * Binds Bean_Myadjust entries to 80 dp wide item_myadjust rows in the horizontal adjust strip,
 * showing each entry's icon, label and change marker. A click on a row passes the row's adapter
 * position and its bean to the registered MyOnClickListener. setList swaps the whole list and
 * refreshes every row.
 */
package mobi.alriro.squarequick.Myadjust;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import midatix.github.com.base_libs.Utils.AppHelper;

import nocrop.photoeditor.squarequick.R;

public class MyadjustAdapter extends
		RecyclerView.Adapter<MyadjustAdapter.Holder> {
	private Context context;
	private List<Bean_Myadjust> list;
	private MyOnClickListener onClickListener ;
	

	public MyadjustAdapter(Context context) {
		super();
		this.context = context;
	}
	public void setOnClickListener(MyOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	private String getString(int id) {
		return context.getResources().getString(id);
	}
	public void setList(List<Bean_Myadjust> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated without a parent, so its layout params are set by hand: a fixed 80
		// dp width and the full height of the parent.
		View convertView=LayoutInflater.from(context).inflate(R.layout.item_myadjust, null);
		convertView.setLayoutParams(new  RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(context,80), ViewGroup.LayoutParams.MATCH_PARENT));
		Holder holder=new Holder(convertView);
		return holder;
	}
	class Holder extends RecyclerView.ViewHolder {
		public Holder(View itemView) {
			super(itemView);
			adjustsrc=(ImageView) itemView.findViewById(R.id.adjustsrc);
			adjusttv=(TextView) itemView.findViewById(R.id.adjusttv);
			adjusttv.setTypeface(AppHelper.bodyTypeface);
			haschange=(ImageView) itemView.findViewById(R.id.haschange);
		}
		ImageView adjustsrc,haschange;
		TextView adjusttv;
	}
	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final  Bean_Myadjust myadjust=list.get(position);
		if(myadjust.isHaschange()){
			holder.haschange.setVisibility(View.VISIBLE);
		}else{
			holder.haschange.setVisibility(View.INVISIBLE);
		}
		holder.adjustsrc.setBackgroundResource(myadjust.getSrc());
		holder.adjusttv.setText(myadjust.getName());
		// A click handler is attached only if a listener was set before binding. The handler reads
		// onClickListener when tapped, so replacing the listener also affects rows that are
		// already bound.
		if (onClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the holder's current adapter position rather than the position at bind
					// time, which can differ after items move.
					onClickListener.onClick(holder.getAdapterPosition(),myadjust);
				}
			});
		}
	}


	@Override
	public int getItemCount() {
		// the last three entries of the list are not shown
		return list==null?0:list.size()-3;
	}
	public interface MyOnClickListener {
		void onClick(int position,Bean_Myadjust myadjust);
	}
}
