/*
 * RecyclerView adapter over MyRetailBean.SalesBean rows kept in BaseRVAdapter's list: each row
 * shows the goods name, order number, nickname, time and amount, the amount with a label picked by
 * type. Rows are inflated from item_my_retail, and their views are looked up once in ViewHolder.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.domain.model.MyRetailBean;

import java.text.SimpleDateFormat;

/**
 * Sales rows of the retail income screens. type 0 lists income still to come, type 1 income
 * already paid; it only changes the label of the amount.
 */
public class MyRetailAdapter extends BaseRVAdapter<MyRetailBean.SalesBean> {

    private final Context context;
    /**
     * Only 0 chooses the finishing label; every other value, not just 1, gets the finished one.
     */
    private final int type;

    public MyRetailAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_retail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyRetailBean.SalesBean bean = getItem(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_goods_name.setText(bean.getGoodsName());
        viewHolder.tv_order_no.setText(context.getString(R.string.retail_order_no, bean.getOrderNo()));
        viewHolder.tv_nickname.setText(bean.getNickname());
        // A new formatter per bind, showing the time to the minute.
        viewHolder.tv_time.setText(DateUtils.longToStr(bean.getCreateDate(), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
        // Amounts come in cents, e.g. "1250" shows as 12.50.
        double amount = bean.getAmount() == null ? 0 : Double.valueOf(bean.getAmount()) / 100;
        // A null amount counts as 0; any other amount must be numeric text, since Double.valueOf
        // throws on anything else.
        viewHolder.tv_amount.setText(context.getString(type == 0 ? R.string.myretail_finishing : R.string.myretail_finish)
                + " ¥" + DecimalUtils.wodecimal(amount));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_goods_name;
        private TextView tv_order_no;
        private TextView tv_nickname;
        private TextView tv_time;
        private TextView tv_amount;

        ViewHolder(View view) {
            super(view);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_order_no = view.findViewById(R.id.tv_order_no);
            tv_nickname = view.findViewById(R.id.tv_nickname);
            tv_time = view.findViewById(R.id.tv_time);
            tv_amount = view.findViewById(R.id.tv_amount);
        }
    }
}
