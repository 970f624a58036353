/*
 * Shows a user's coupons, styled according to the list state set through setState. State 1 shows
 * usable coupons, colored by coupon type, with an end date and a use button. States 2 and 3 show a
 * grey coupon with a start and end date range and no use button. getItemViewType always returns 1,
 * so every row is built as a ViewHolder and bound through setCoupon. A tap on the use button is
 * passed to the listener set through setListener.
 */
package com.talrerix.dms.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.OnItemClickListener;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.presenter.CouponPresenter;

/**
 * 优惠券 可用 不可用
 */
public class CouponAdapter2 extends BaseRVAdapter<Coupon.ListBean> {
    private Activity mActivity;
    private CouponPresenter couponPresenter;
    private boolean isPop;
    private OnItemClickListener listener;
    private double shopPrice;
    /**
     * The list state read by setCoupon on every bind. It must be set before the rows are bound.
     * Values other than 1, 2 and 3 leave the background, date and use button as the recycled view
     * last had them.
     */
    private int state = 1;

    public CouponAdapter2(Activity activity, CouponPresenter couponPresenter, boolean isPop, double shopPrice) {
        mActivity = activity;
        this.couponPresenter = couponPresenter;
        this.isPop = isPop;
        this.shopPrice = shopPrice;
    }

    public void setState(int s) {
        state = s;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates coupon_item2 and any other type inflates coupon_item3. Because
        // getItemViewType always returns 1, the first branch is the one taken.
        if (viewType == 1) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.coupon_item2, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.coupon_item3, parent, false);
            return new LineHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both the coupon definition and the user's copy of it are read for every row. setCoupon
        // takes its dates from the user's copy and its type, rule, name and description from the
        // definition.
        Coupon.ListBean listBean = getItem(position);
        Coupon.ListBean.CouponBean couponBean = listBean.getCoupon();
        Coupon.ListBean.CouponUserBean couponUserBean = listBean.getCouponUser();
        switch (getItemViewType(position)) {
            case 0:
                LineHolder lineHolder = (LineHolder) holder;
                break;
            case 1:
                ViewHolder viewHolder = (ViewHolder) holder;
                setCoupon(couponBean, couponUserBean, viewHolder);
                break;
        }
    }

    /**
     * 绑定优惠券的view
     *
     * @param couponBean
     * @param couponUserBean
     * @param viewHolder
     */
    private void setCoupon(Coupon.ListBean.CouponBean couponBean, Coupon.ListBean.CouponUserBean couponUserBean, ViewHolder viewHolder) {
        switch (state) {
            case 1:
                // Type 1 and type 2 coupons get their own background and use-button color. Any
                // other type keeps the colors from the view's previous binding.
                switch (couponBean.getType()) {
                    case 1:
                        viewHolder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg1);
                        viewHolder.tv_coupon_use.setTextColor(Color.parseColor("#f97373"));
                        break;
                    case 2:
                        viewHolder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg3);
                        viewHolder.tv_coupon_use.setTextColor(Color.parseColor("#f9cf85"));
                        break;
                }
                viewHolder.tv_coupon_time.setText("有效期至:" + DateUtils.StingSimpleDateFormat2(couponUserBean.getEndDate()));
                viewHolder.tv_coupon_use.setVisibility(View.VISIBLE);
                break;
            case 2:
                // States 2 and 3 are styled the same way: a grey background and a date range
                // running from the user's copy's create date to its end date.
                viewHolder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg5);
                viewHolder.tv_coupon_use.setVisibility(View.GONE);
                viewHolder.tv_coupon_time.setText(DateUtils.StingSimpleDateFormat2(couponUserBean.getCreateDate()) + "-" +
                        DateUtils.StingSimpleDateFormat2(couponUserBean.getEndDate()));
                break;
            case 3:
                viewHolder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg5);
                viewHolder.tv_coupon_use.setVisibility(View.GONE);
                viewHolder.tv_coupon_time.setText(DateUtils.StingSimpleDateFormat2(couponUserBean.getCreateDate()) + "-" +
                        DateUtils.StingSimpleDateFormat2(couponUserBean.getEndDate()));
                break;
        }
        // Types other than 1 and 2 leave the type label with the text from its previous binding.
        switch (couponBean.getType()) {
            case 1:
                viewHolder.tv_coupon_type.setText("优惠券");
                break;
            case 2:
                viewHolder.tv_coupon_type.setText("抵邮券");
                break;
        }
        // Concatenating with an empty string turns the rule into its string form, whatever its
        // type.
        viewHolder.tv_coupon_money.setText("" + couponBean.getRule());
        viewHolder.tv_coupon_type2.setText(couponBean.getName() == null ? "" : couponBean.getName());
        // A null description hides the whole details block. A null name shows an empty label.
        viewHolder.ll_detils.setVisibility(couponBean.getDescription() == null ? View.GONE : View.VISIBLE);
        viewHolder.tv_detils.setText(couponBean.getDescription() == null ? "" : couponBean.getDescription());
        viewHolder.tv_coupon_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener always receives position 0, whichever row was tapped.
                    listener.OnItemClick(v, 0);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout fl_coupon;
        private ImageView iv_choose;
        private TextView tv_coupon_money;
        private TextView tv_coupon_time;
        private TextView tv_coupon_use;
        private TextView tv_why_nouse;
        private LinearLayout ll_detils;
        private TextView tv_detils;
        private TextView tv_coupon_type;
        private TextView tv_coupon_type2;

        public ViewHolder(View itemView) {
            super(itemView);
            fl_coupon = (LinearLayout) itemView.findViewById(R.id.fl_coupon);
            tv_coupon_money = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            tv_coupon_type = (TextView) itemView.findViewById(R.id.tv_coupon_type);
            tv_coupon_type2 = (TextView) itemView.findViewById(R.id.tv_coupon_type2);
            tv_coupon_time = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            tv_coupon_use = (TextView) itemView.findViewById(R.id.tv_coupon_use);
            tv_why_nouse = (TextView) itemView.findViewById(R.id.tv_why_nouse);
            ll_detils = (LinearLayout) itemView.findViewById(R.id.ll_detils);
            tv_detils = (TextView) itemView.findViewById(R.id.tv_detils);
            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);
        }
    }

    class LineHolder extends RecyclerView.ViewHolder {

        public LineHolder(View itemView) {
            super(itemView);
        }
    }
}
