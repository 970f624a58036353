/*
 * Shows the cart held by the AddCarList singleton as ListView rows, and row taps edit those same
 * OnLineCart objects. Each row flips either the checkout flag choosed or the edit flag editChooed,
 * depending on isEditMode. Quantities change through the +/- buttons and the count dialog, which
 * report to the OnChildClickListener. Each accepted selection tap posts 10087 on RxBus. The
 * adapter keeps no list of its own, so getCount, getItem and getView read the singleton on every
 * call. PlaceOrder walks the checked items that have a positive quantity to build the order's
 * Goods list, and appends each one's SKU and express groups to selectSkus.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.common.SetChooseNum;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.db.RepositoryFactory;
import com.talrerix.dms.domain.model.ExclusiveGroups;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.domain.model.Sku;
import com.talrerix.dms.domain.model.SkusBean;
import com.talrerix.dms.gg.url.AddCarList;
import com.talrerix.dms.view.ShoppingCartInputNumDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShoppingCarAdapter extends BaseAdapter {
    /**
     * Chooses which flag the checkbox shows and flips: editChooed while editing, choosed
     * otherwise. It also decides whether the delete button is visible.
     */
    private boolean isEditMode;
    /**
     * Only PlaceOrder writes here, adding one SkusBean per ordered item; callers read it through
     * getSelectSkus.
     */
    public List<SkusBean> selectSkus = new ArrayList<>();
    Context context;


    public ShoppingCarAdapter(Context context, boolean isEditMode) {
        this.context = context;
        this.isEditMode = isEditMode;
    }

    /**
     * Returns whatever the AddCarList singleton hands out, the same source every row is drawn
     * from.
     */
    public List<OnLineCart> getDatas() {
        return AddCarList.getInstance().getCartList();
    }


    /**
     * Rebinds every visible row so the checkbox icons switch to the other flag and the delete
     * button shows or hides.
     */
    public void setMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public List<SkusBean> getSelectSkus() {
        return selectSkus;
    }

    /**
     * Builds one Goods per cart item that is checked (choosed) and has buyNum above zero, each
     * holding a single Sku with that quantity and an empty seckill id. For example, item A
     * (checked, 2) and item B (unchecked, 5) give one Goods for A with number 2. If no item
     * qualifies, it shows an error toast and returns null, so callers must check for null before
     * submitting.
     */
    public List<Goods> PlaceOrder() {

        List<Goods> detail = new ArrayList<>();
        for (OnLineCart item : AddCarList.getInstance().getCartList()) {
            if (item.choosed && item.buyNum > 0) {
                SkusBean im = new SkusBean();
                im.setExpressGroups(item.expressGroup);
                im.setSkuId(item.skuId);
                selectSkus.add(im);
                Goods goods = new Goods();
                List<Sku> skus = new ArrayList<>();
                Sku sku = new Sku();
                sku.setSkuId(item.skuId);
                sku.setNumber(item.buyNum);
                sku.setSecondKillGoodsId("");
                skus.add(sku);
                goods.setIds(item.productId);
                goods.setSkus(skus);
                detail.add(goods);

            }
        }
        if (detail.size() == 0) {
            ViewUtils.showToastError("您还未选择商品，请选择后下单");
            return null;
        }

        return detail;
    }



    @Override
    public int getCount() {

        return AddCarList.getInstance().getCartList().size();
    }

    @Override
    public OnLineCart getItem(int posiotion) {
        return AddCarList.getInstance().getCartList().get(posiotion);
    }

    @Override
    public long getItemId(int posiotion) {
        // The position doubles as the row id, so ids move when items before a row are removed.
        return posiotion;
    }

    /**
     * Reuses the ViewHolder stored in a recycled row's tag, then rebinds every field and listener
     * for the item at this position. A recycled row still carries the previous item's text, icons
     * and listeners.
     */
    @Override
    public View getView(final int posiotion, View conterView, ViewGroup parent) {
        ViewHolder hoder;
        if (conterView == null) {
            hoder = new ViewHolder();
            // Inflated without a parent, so the root layout params from the XML are not applied
            // here.
            conterView = LayoutInflater.from(context).inflate(R.layout.stoppingcar_item, null);
            hoder.img_select = (ImageView) conterView.findViewById(R.id.img_select);
            hoder.img_goods = (ImageView) conterView.findViewById(R.id.img_goods);
            hoder.tv_name = (TextView) conterView.findViewById(R.id.tv_name);
            hoder.tv_type = (TextView) conterView.findViewById(R.id.tv_type);
            hoder.tv_xianjia = (TextView) conterView.findViewById(R.id.tv_xianjia);
            hoder.tv_yuanjia = (TextView) conterView.findViewById(R.id.tv_yuanjia);
            hoder.ed_input = (TextView) conterView.findViewById(R.id.ed_input);
            hoder.iv_add = (TextView) conterView.findViewById(R.id.iv_add);
            hoder.iv_sub = (TextView) conterView.findViewById(R.id.iv_sub);
            hoder.deleteBtn = (ImageView) conterView.findViewById(R.id.delete_btn);
            hoder.ms = (TextView) conterView.findViewById(R.id.ms);
            conterView.setTag(hoder);
        } else {
            hoder = (ViewHolder) conterView.getTag();
        }
        final OnLineCart bean = AddCarList.getInstance().getCartList().get(posiotion);

        hoder.tv_name.setText(bean.productName);
        // Drops any query string from the picture URL and requests a 200x200 variant instead;
        // "a.jpg?x=1" becomes "a.jpg?imageView2/0/w/200/h/200".
        Glide.with(context).load(bean.productPic.split("\\?")[0] + "?imageView2/0/w/200/h/200").centerCrop().placeholder(R.mipmap.place_holder).into(hoder.img_goods);

        SpannableString spannableStr = new SpannableString(bean.actualPriceText);//字体大小
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        // Shrinks the last three characters of the price text to 12dp (true means dip units); for
        // "12.50" the span covers ".50" from index 2. actualPriceText needs at least three
        // characters, or setSpan throws.
        int index = spannableStr.length() - 3;
        spannableStr.setSpan(sizeSpan, index, spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hoder.tv_xianjia.setText(spannableStr);
        // The strike-through marks the market price as the old price next to the actual price.
        hoder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        hoder.tv_yuanjia.setText("¥" + bean.marketPriceText);
        // Joins the SKU values with a space after each; ["Red", "L"] gives "Red L ".
        StringBuilder sb = new StringBuilder();
        for (String item : bean.skuValues) {
            sb.append(item).append(" ");
        }
        hoder.tv_type.setText(sb);

        hoder.ed_input.setText(bean.buyNum + "");
        // A final copy so the anonymous dialog callback can update this row's count label.
        final ViewHolder finalHoder = hoder;
        hoder.ed_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog writes the new count straight into the cart item and its label, then
                // tells the listener like the +/- buttons do.
                new ShoppingCartInputNumDialog(context, bean.buyNum, new SetChooseNum() {
                    @Override
                    public void getChoose(int number) {
                        bean.buyNum = number;
                        finalHoder.ed_input.setText(String.valueOf(number));
                        if (listener != null) {
                            listener.onAdd(bean);
                        }
                    }
                }).show();

            }
        });
        // Reports the position rather than the item, so the listener resolves it against the cart
        // list.
        hoder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(posiotion);
                }
            }
        });

        // Fresh listeners are bound on each getView so a recycled row acts on the item it now
        // shows.
        hoder.iv_add.setOnClickListener(new AddNum(bean));
        hoder.iv_sub.setOnClickListener(new SubNum(bean));
        hoder.ms.setVisibility(View.GONE);
        hoder.img_select.setOnClickListener(new Onclick(bean));
        hoder.img_select.setImageResource(R.mipmap.btn_choice);

        // In edit mode the icon reflects editChooed and delete is shown; otherwise it reflects
        // choosed, the flag PlaceOrder reads.
        if (isEditMode) {
            hoder.deleteBtn.setVisibility(View.VISIBLE);
            if (bean.editChooed) {
                hoder.img_select.setImageResource(R.mipmap.btn_cart_xuanzhong);
            } else {
                hoder.img_select.setImageResource(R.mipmap.btn_choice);
            }
        } else {
            hoder.deleteBtn.setVisibility(View.GONE);
            if (bean.choosed) {
                hoder.img_select.setImageResource(R.mipmap.btn_cart_xuanzhong);
            } else {
                hoder.img_select.setImageResource(R.mipmap.btn_choice);
            }
        }

        // A tap elsewhere on the row opens the product details, passing productId as "goodsId".
        conterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailsActicvity.class);
                intent.putExtra("goodsId", bean.productId);
                context.startActivity(intent);
            }
        });


        return conterView;
    }

    /**
     * Holds the row's views so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        ImageView img_select;
        ImageView img_goods;
        TextView tv_name;
        TextView tv_type;
        TextView tv_xianjia;
        TextView tv_yuanjia;
        TextView ed_input;
        TextView iv_add;
        TextView iv_sub;
        ImageView deleteBtn;
        TextView ms;
    }

    /**
     * 接收 增加商品 删除商品 减少商品 三种操作
     */
    public interface OnChildClickListener {
        void onAdd(OnLineCart bean);

        void onSub(OnLineCart bean);

        void onDelete(int pos);
    }

    /**
     * With no listener set, + and - change nothing and delete does nothing; the count dialog still
     * sets buyNum but reports it to no one.
     */
    public void setChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    private OnChildClickListener listener;

    /**
     * Lowers the count by one but stops at one: buyNum 2 becomes 1, and buyNum 1 stays 1 and shows
     * an error toast.
     */
    public class SubNum implements View.OnClickListener {
        OnLineCart bean;

        public SubNum(OnLineCart bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean.buyNum <= 1) {
                ViewUtils.showToastError("最少购买一件");
            } else {
                if (listener != null) {
                    // The count changes before the rows are rebound and the listener is told, so
                    // both see the new value.
                    bean.buyNum -= 1;
                    notifyDataSetChanged();
                    listener.onSub(bean);
                }
            }
        }

    }


    /**
     * Raises the count by one, with no upper limit in this class.
     */
    public class AddNum implements View.OnClickListener {
        OnLineCart skuBean;
        boolean iskill;

        public AddNum(OnLineCart skuBean) {
            this.skuBean = skuBean;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                skuBean.buyNum += 1;
                notifyDataSetChanged();
                listener.onAdd(skuBean);
            }
        }

    }

    /**
     * Flips the checkbox flag for the current mode, unless isExclusive reports a clash for this
     * item together with the checked items.
     */
    public class Onclick implements View.OnClickListener {
        OnLineCart shop;

        public Onclick(OnLineCart shop) {
            this.shop = shop;
        }

        @Override
        public void onClick(View v) {
            // Wraps the single tapped item in a list because isExclusive takes a list.
            List<OnLineCart> list  = new ArrayList<>();
            list.add(shop);
            if (isExclusive(list)){
                ViewUtils.showToastError("已选择商品不可同时下单！");
                return;
            }
            if (isEditMode) {
                if (shop.editChooed) {
                    shop.editChooed = false;
                } else {
                    shop.editChooed = true;
                }
            } else {
                if (shop.choosed) {
                    shop.choosed = false;
                } else {
                    shop.choosed = true;
                }
            }

            // Posts 10087 so RxBus subscribers can react to the selection change.
            RxBus.getDefault().post(10087);

            notifyDataSetChanged();

        }
    }

    /**
     * Collects the group names of the checked cart items (choosed only, not editChooed) and of the
     * given items, splitting comma lists. It returns true if any stored exclusive set has all of
     * its comma-separated names in that collection. For example, checked groups {a, b} plus tapped
     * {c} against set "a,c" give true, and against "a,d" give false. Sets with an empty value are
     * skipped.
     */
    private boolean isExclusive(List<OnLineCart> skuBeans) {
        // Reads every exclusive set from the local repository on each call.
        List<ExclusiveGroups>  exclusiveGroups =RepositoryFactory.getInstance().getExclusiveGroupRepository().queryAllBank();
        Set<String> groups =new HashSet<>();
        for (OnLineCart sku: AddCarList.getInstance().getCartList()){
            if (sku.choosed && !TextUtils.isEmpty(sku.group)){
                groups.addAll(Arrays.asList(sku.group.split(",")));
            }
        }
        for (OnLineCart sku: skuBeans){
            if (!TextUtils.isEmpty(sku.group)) {
                groups.addAll(Arrays.asList(sku.group.split(",")));
            }
        }
        for(ExclusiveGroups  exclusiveGroup:exclusiveGroups){
            if (!TextUtils.isEmpty(exclusiveGroup.getValue())){
                boolean  isExclusive = true ;
                for (String sku: exclusiveGroup.getValue().split(",")){
                    if (!groups.contains(sku)) {
                        isExclusive = false;
                        break;
                    }
                }
                if (isExclusive){
                    return true;
                }
            }
        }
        return false;
    }
}
