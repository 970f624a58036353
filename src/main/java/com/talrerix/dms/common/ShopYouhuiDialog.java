/*
 * Shows a titleless dialog listing discount items, each row with its title and its amount divided
 * by 100 after a minus-yuan sign. The constructor copies the items into the dialog's own list.
 * onCreate then attaches an inner BaseAdapter over that list to the list view and makes the OK
 * button dismiss the dialog. Clicks go through a fast-click guard first.
 */
package com.talrerix.dms.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.DiscountItem;
import com.talrerix.dms.view.ListViewInScollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopYouhuiDialog extends Dialog implements View.OnClickListener{

    public ShopYouhuiDialog(Activity mActivity, List<DiscountItem> list) {
        super(mActivity, R.style.ConfirmDialog);
        this.mActivity = mActivity;
        // datas is already initialized when this line runs, and copying means later changes to the
        // caller's list do not reach the dialog.
        datas.addAll(list);
    }

    private boolean mHideCancel;
    /**
     * Nothing in this class sets it to false, so outside touches and the back key close the
     * dialog.
     */
    private boolean mCloseAble = true;
    ListViewInScollView listView;
    private Adapter adapter;
    private List<DiscountItem> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.shop_youhui_dialog);
        setCanceledOnTouchOutside(mCloseAble);
        listView = (ListViewInScollView) findViewById(R.id.lv_goods);
        adapter = new Adapter();
        listView.setAdapter(adapter);
        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any view handling.
        if (ViewUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_ok: {
                dismiss();
                break;
            }
            default: {
                // Other views hide rather than dismiss, so the dialog can be shown again with its
                // state kept.
                hide();
                break;
            }
        }
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public DiscountItem getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                // A row is inflated only when no recycled view is offered, and the holder tag
                // avoids repeated findViewById calls.
                view = LayoutInflater.from(mActivity).inflate(R.layout.shop_dailog_adapter_item, null);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.initData(i);
            return view;
        }

        class Holder {
            TextView name;
            TextView price;

            public Holder(View v) {
                name = (TextView) v.findViewById(R.id.name);
                price = (TextView) v.findViewById(R.id.price);
            }

            public void initData(int position) {
                DiscountItem item = datas.get(position);
                name.setText(item.title);
                // The amount is divided by 100 before display, so 1250 becomes 12.5 and is shown
                // as "-¥" followed by DecimalUtils.wodecimal(12.5).
                double amount = new BigDecimal(item.amount).doubleValue() / 100;
                price.setText("-¥" + DecimalUtils.wodecimal(amount));
            }

        }
    }


    public void setOnConfirmDialogListener(OnConfirmDialogListener l) {
        // Replaces any earlier listener; only one is kept.
        mOnConfirmDialogListener = l;
    }

    public interface OnConfirmDialogListener {
        void onOKClick(View view);
    }

    /**
     * Adds a cancel callback for listeners that also need one.
     */
    public interface OnConfirmDialogListener2 extends OnConfirmDialogListener {
        void onCancelClick(View view);
    }

    private OnConfirmDialogListener mOnConfirmDialogListener;
    private Activity mActivity;

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes the back key only while mCloseAble is false; otherwise the base class handles
        // it.
        if (!mCloseAble && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
