/*
 * Feeds a list of FeedbackOption into a ListView, one row per option showing the label and a
 * checkbox for its checked flag. The adapter keeps the caller's list by reference, so changes to
 * checked flags appear after notifyDataSetChanged. Rows are recycled through a ViewHolder stored
 * in each row's tag.
 */
package midatix.github.com.base_libs.evaluation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import midatix.github.com.base_libs.R;

import java.util.List;

public class FeedbackOptionAdapter extends BaseAdapter {
    private Context context;
    private List<FeedbackOption> options;

    public FeedbackOptionAdapter(List<FeedbackOption> options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return no real data, so callers must work from the position, as
        // the click listener in EvaluationView does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its ViewHolder cached in the tag; a recycled row reuses the
        // cached lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.evaluation_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeedbackOption option = options.get(position);
        holder.contentText.setText(option.text);
        // The checkbox is set from the model on every bind, so a recycled row does not keep the
        // previous row's tick.
        holder.checkBox.setChecked(option.checked);

        return convertView;
    }

    public static class ViewHolder {
        public View root;
        public TextView contentText;
        public CheckBox checkBox;

        public ViewHolder(View root) {
            this.root = root;

            checkBox = root.findViewById(R.id.evaluation_item_checkbox);
            contentText = root.findViewById(R.id.evaluation_item_content);
        }
    }
}
