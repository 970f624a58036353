/*
 * Shows ExpressInfo tracking entries from the data list held by BaseRVAdapter. Each entry is split
 * into a date part, a clock-time part and the entry's text.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.ExpressInfo;

public class ExpressStateAdapter extends BaseRVAdapter<ExpressInfo> {

    private Context context;
    public ExpressStateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so its layout params apply, but not attached, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.exprss_state_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressInfo info = mDataList.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // The time string must be at least 10 characters long. For text shaped like YYYY-MM-DD
        // hh:mm:ss (19 characters), the first 10 give the date and the last 8 give hh:mm:ss;
        // shorter input throws StringIndexOutOfBoundsException.
        itemViewHolder.tv_year.setText(info.getTime().substring(0,10));
        itemViewHolder.tv_time.setText(info.getTime().substring(info.getTime().length()-8,info.getTime().length()));
        itemViewHolder.tv_express_speed.setText(info.getContext());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_year;
        private TextView tv_time;
        private TextView tv_express_speed;
        public ItemViewHolder(View view) {
            super(view);
            tv_year = view.findViewById(R.id.tv_year);
            tv_time = view.findViewById(R.id.tv_time);
            tv_express_speed = view.findViewById(R.id.tv_express_speed);
        }
    }
}
