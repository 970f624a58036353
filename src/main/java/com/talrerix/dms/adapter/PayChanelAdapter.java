/*
 * Shows payment channels as a single-choice list, each row with an icon, name, optional tip and
 * check mark. The caller fills the rows with setDatas and supplies the wallet permission and
 * balance with setCanUseWallet. getView reuses row views through Holder, and each bind attaches a
 * click listener for that row's bean. A tap clears every bean's checked flag, checks the tapped
 * one and records its value for getChoosedValue. The wallet row is refused with a toast when the
 * cached user's idcard status is not "1" or the wallet flag is false.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.PayChennelBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PayChanelAdapter extends BaseAdapter {
    /**
     * The adapter keeps its own list, so later changes to the list passed to setDatas do not
     * change the rows.
     */
    private List<PayChennelBean> datas = new ArrayList<>();
    private Context mContext;
    /**
     * Starts false, so the wallet row can't be selected until setCanUseWallet(true, ...) is
     * called.
     */
    private boolean canUseWallet = false;
    private String myMoney;
    /**
     * Stays empty until a row is tapped; beans that arrive already checked through setDatas do not
     * set it.
     */
    private String choosedValue = "";


    public PayChanelAdapter(Context context) {
        mContext = context;
    }

    /**
     * Redraws so the wallet row's tip shows the new balance.
     */
    public void setCanUseWallet(boolean canUseWallet, String myMoney) {
        this.canUseWallet = canUseWallet;
        this.myMoney = myMoney;
        notifyDataSetChanged();
    }

    public void setDatas(List<PayChennelBean> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PayChennelBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already holds a Holder in its tag, so the view lookups are done only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_channel, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rebinding runs on every call because a recycled row still shows the previous position's
        // bean.
        holder.initData(position);
        return convertView;
    }

    public String getChoosedValue() {
        return choosedValue;
    }

    private class Holder {

        View itemView;
        ImageView icon;
        ImageView check;
        TextView name;
        TextView tips;

        public Holder(View view) {
            itemView = view;
            name = (TextView) itemView.findViewById(R.id.channel_name);
            icon = (ImageView) itemView.findViewById(R.id.channel_image);
            check = (ImageView) itemView.findViewById(R.id.is_checked);
            tips = (TextView) itemView.findViewById(R.id.channel_tips);
        }

        public void initData(int position) {
            final PayChennelBean bean = datas.get(position);
            name.setText(bean.name);
            Glide.with(mContext)
                    .load(bean.iconUrl)
                    .placeholder(R.drawable.hd_default_image)
                    .crossFade()
                    .into(icon);
            // Cleared first so a recycled row from the wallet or "0" channel does not keep its old
            // tip text.
            tips.setText("");
            // Matching ignores case, so "wallet_pay" also gets the balance tip, and the value "0"
            // gets a fixed promotional tip.
            if (bean.value.equalsIgnoreCase("WALLET_PAY")) {
                tips.setTextColor(mContext.getResources().getColor(R.color.red));
                tips.setText("剩余: ¥" + myMoney);
            } else if (bean.value.equalsIgnoreCase("0")) {
                tips.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                tips.setText("支付优惠: 立减5元");
            }
            if (bean.checked) {
                check.setImageResource(R.drawable.btn_check_sel);
            } else {
                check.setImageResource(R.drawable.btn_check_nor);
            }
            // The listener is replaced on each bind so that it captures this position's bean, not
            // the bean a recycled row last showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The identity check runs before the balance check, and either failure returns
                    // before any flag changes, so the earlier selection stays.
                    if ("WALLET_PAY".equalsIgnoreCase(bean.value)) {
                    	if (!UserCache.getInstance().getUser().getIdcardstatus().equals("1")) {
                            ViewUtils.showToastInfo("您还不是实名认证用户，无法使用钱包支付");
                            return;
                        }
                        if (!canUseWallet) {
                            ViewUtils.showToastInfo("钱包余额不足!!");
                            return;
                        }

                    }
                    // Clearing all flags before setting one keeps at most one bean checked.
                    for (PayChennelBean c : datas) {
                        c.checked = false;
                    }
                    bean.checked = true;
                    choosedValue = bean.value;
                    // Redraws every row so the previously checked row switches back to the
                    // unchecked icon.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
