/*
 * Lists coupons in a RecyclerView with two row types: an entry whose isUseNum is 100 gets the
 * plain coupon_item3 layout with nothing bound, and every other entry gets coupon_item2 filled by
 * setCoupon. The state field, 1 or 2, picks the background, the date text and which coupon type in
 * the cart drives the selection tick. Selection lives in the static CouponCart: binding reads the
 * cart lists to set each bean's cb_choose, and a click on a usable coupon flips cb_choose, adds it
 * to or removes it from CouponCart, then rebinds every row.
 */
package com.talrerix.dms.adapter;

import android.app.Activity;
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
import com.talrerix.dms.domain.cache.CouponCart;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.presenter.CouponPresenter;

public class ChooseCouponAdapter extends BaseRVAdapter<Coupon.ListBean> {

    private Activity mActivity;
    private CouponPresenter couponPresenter;
    private boolean isPop;
    /**
     * Starts at 1; a value other than 1 or 2 skips the state switch in setCoupon, so a recycled
     * row keeps its old background, date and tick.
     */
    private int state = 1;
    private OnItemClickListener listener;
    private double shopPrice;//商品价格

    public ChooseCouponAdapter(Activity mActivity, CouponPresenter couponPresenter, boolean isPop, double shopPrice) {
        this.mActivity = mActivity;
        this.couponPresenter = couponPresenter;
        this.isPop = isPop;
        this.shopPrice = shopPrice;
    }

    /**
     * The value is read at each bind, so rows already on screen keep their old look until they are
     * bound again.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for any entry whose isUseNum is not 100.
        if (viewType == 1) {
            View holder = LayoutInflater.from(mActivity).inflate(R.layout.coupon_item2, parent, false);
            return new ViewHolder(holder);
        } else {
            View holder2 = LayoutInflater.from(mActivity).inflate(R.layout.coupon_item3, parent, false);
            return new LineHolder(holder2);
        }
    }


    @Override
    public int getItemViewType(int position) {
        Coupon.ListBean listBean = getItem(position);
        // an isUseNum of 100 marks a separator line item
        return listBean.getIsUseNum() != 100 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Coupon.ListBean listBean = getItem(position);
        // Separator rows (type 0) have no data to bind.
        switch (getItemViewType(position)) {
            case 0:
                LineHolder viewHolder3 = (LineHolder) holder;
                break;
            case 1:
                ViewHolder viewHolder2 = (ViewHolder) holder;
                setCoupon(listBean, viewHolder2);
                break;
        }
    }

    private void setCoupon(final Coupon.ListBean coupon, ViewHolder holder) {

        // Picks the background below and decides whether a click on the coupon does anything.
        boolean use = coupon.isUse();//是否可用

        final Coupon.ListBean.CouponUserBean couponUserBean = coupon.getCouponUser();

        Coupon.ListBean.CouponBean couponBean = coupon.getCoupon();

        switch (state) {
            case 1:
                holder.iv_choose.setVisibility(View.GONE);

                if (use) {
                    holder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg1);
                } else {
                    holder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg5);
                }

                // State 1 shows only the end date, while state 2 shows the create-to-end range.
                holder.tv_coupon_time.setText("有效期至:" + DateUtils.StingSimpleDateFormat2(couponUserBean.getEndDate()));//有效期

                holder.tv_coupon_use.setVisibility(View.GONE);

                for (int i = 0; i < CouponCart.getCouponlists().size(); i++) {
                    /**
                     * 类型 1优惠券  2抵邮券
                     */
                    int type = CouponCart.getCouponlists().get(i).getCoupon().getType();
                    String couserid = CouponCart.getCouponlists().get(i).getCouponUser().getId();

                    if (type == 1) {//优惠券
                        if (couponUserBean.getId().equals(couserid)) {
                            coupon.getCoupon().setCb_choose(true);
                            // The tick follows the cart entry's own cb_choose, not this row's
                            // bean.
                            holder.iv_choose.setVisibility(CouponCart.getCouponlists().get(i).getCoupon().isCb_choose() ? View.VISIBLE : View.GONE);
                        } else {
                            coupon.getCoupon().setCb_choose(false);
                            holder.iv_choose.setVisibility(View.GONE);
                        }
                    }

                }

                break;
            case 2:
                // State 2 uses a different background for usable coupons; unusable ones share
                // coupon_bg5 with state 1.
                holder.iv_choose.setVisibility(View.GONE);

                if (use) {
                    holder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg3);
                } else {
                    holder.fl_coupon.setBackgroundResource(R.drawable.coupon_bg5);
                }
                holder.tv_coupon_time.setText(DateUtils.StingSimpleDateFormat2(couponUserBean.getCreateDate()) + "-" + DateUtils.StingSimpleDateFormat2(couponUserBean.getEndDate()));//有效期

                holder.tv_coupon_use.setVisibility(View.GONE);


                // Sets cb_choose and the tick from CouponCart entries of type 2 only, as state 1
                // does from type 1.
                for (int i = 0; i < CouponCart.getCouponlists().size(); i++) {
                    /**
                     * 类型 1优惠券  2抵邮券
                     */
                    int type = CouponCart.getCouponlists().get(i).getCoupon().getType();
                    String couserid = CouponCart.getCouponlists().get(i).getCouponUser().getId();

                    if (type == 2) {//抵邮券
                        if (couponUserBean.getId().equals(couserid)) {
                            coupon.getCoupon().setCb_choose(true);
                            holder.iv_choose.setVisibility(CouponCart.getCouponlists().get(i).getCoupon().isCb_choose() ? View.VISIBLE : View.GONE);
                        } else {
                            coupon.getCoupon().setCb_choose(false);
                            holder.iv_choose.setVisibility(View.GONE);
                        }
                    }

                }


                break;
        }


        // A type other than 1 or 2 leaves tv_coupon_type with whatever text the recycled view last
        // held.
        switch (couponBean.getType()) {
            case 1://优惠券
                holder.tv_coupon_type.setText("优惠券");
                break;
            case 2://抵邮券
                holder.tv_coupon_type.setText("抵邮券");
                break;
        }


        // Concatenating with "" turns the rule value into text, whatever its type.
        holder.tv_coupon_money.setText("" + couponBean.getRule());

        holder.tv_coupon_type2.setText(couponBean.getName() == null ? "" : couponBean.getName());//标题

        // A null description hides the whole detail block and also clears its text.
        holder.ll_detils.setVisibility(couponBean.getDescription() == null ? View.GONE : View.VISIBLE);
        //说明
        holder.tv_detils.setText(couponBean.getDescription() == null ? "" : couponBean.getDescription());


        // A new listener is set on each bind, so a recycled view only acts on the coupon it shows
        // now.
        holder.fl_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on an unusable coupon changes nothing, but it still reaches
                // notifyDataSetChanged below.
                if (coupon.isUse()) {

                    int type = coupon.getCoupon().getType();
                    if (type == 2) {//抵邮券
                        // The flag passed to CouponCart is true when the coupon was chosen before
                        // the tap and false when it was not.
                        if (coupon.getCoupon().isCb_choose()) {//是否已选选中
                            coupon.getCoupon().setCb_choose(false);
                            CouponCart.AddRemoveExpressCoupon(coupon, true);
                        } else {
                            coupon.getCoupon().setCb_choose(true);
                            CouponCart.AddRemoveExpressCoupon(coupon, false);
                        }
                    } else {//优惠券
                        if (coupon.getCoupon().isCb_choose()) {//是否已选选中
                            coupon.getCoupon().setCb_choose(false);
                            CouponCart.AddRemoveGoodsCoupon(coupon, true);
                        } else {
                            coupon.getCoupon().setCb_choose(true);
                            CouponCart.AddRemoveGoodsCoupon(coupon, false);
                        }
                    }


                }
                // Rebinding all rows runs the cart loops again, so ticks in other rows follow the
                // new CouponCart contents.
                notifyDataSetChanged();
            }
        });


    }


    /**
     * Caches the coupon_item2 views so binding does not repeat the lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout fl_coupon;

        private TextView tv_coupon_money, tv_coupon_type, tv_coupon_type2, tv_coupon_time, tv_coupon_use, tv_why_nouse;

        private LinearLayout ll_detils;

        private TextView tv_detils;

        private ImageView iv_choose;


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

    /**
     * Holds no views, because separator rows are never bound.
     */
    class LineHolder extends RecyclerView.ViewHolder {

        public LineHolder(View holder) {
            super(holder);

        }
    }


}
