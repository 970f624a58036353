/*
 * Binds products to cards. Each card's cart button loads the product's SKU data and opens a
 * selection dialog. setmode picks the layout for holders inflated later, and setdata replaces the
 * list. Each bind fills the image, tip, live badge, sales count, prices and member-level icon. A
 * tap on the card is reported through OnItemClickListener using the position stored in its tag,
 * while the cart button goes through Click to getSku. getSku runs a GET request with user headers
 * and passes the parsed Bean and the product to SelectMoreDialog on a success code.
 */
package com.talrerix.dms.gg;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.view.LoadingDialog;
import com.talrerix.dms.view.NiceImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;

public class ShoppingAdapter1 extends RecyclerView.Adapter<ShoppingAdapter1.MyHoder> implements View.OnClickListener {

    Activity context;
    List<ProductBean> list;

    /**
     * Read only in onCreateViewHolder, so a change affects only holders created after it.
     */
    private int mResouceId = R.layout.shopdetail_2;// 设置默认用为两个
    int k = 1;// 1代表为子类1，2代表为子类2

    public ShoppingAdapter1(Activity context, List<ProductBean> list) {
        this.context = context;
        this.list = list;


    }


    public void setdata(List<ProductBean> goodsBeans ) {
        list = goodsBeans;
        notifyDataSetChanged();
    }

    /**
     * Modes 1 and 2 switch both the layout and k. Any other value falls back to shopdetail_2 and
     * leaves k unchanged. Only that fallback calls notifyDataSetChanged itself.
     */
    public void setmode(int mode) {
        switch (mode) {
            case 1:

                mResouceId = R.layout.shopdetail_1;
                k = 1;
                break;
            case 2:
                mResouceId = R.layout.shopdetail_2;
                k = 2;
                break;
            default:
                mResouceId = R.layout.shopdetail_2;
                notifyDataSetChanged();
                break;
        }
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(mResouceId, parent, false);
        MyHoder hoder = new MyHoder(view);
        // The adapter itself listens on the card, and its onClick reads the position that
        // onBindViewHolder stores in the item's tag.
        view.setOnClickListener(this);
        return hoder;

    }


    @Override
    public void onBindViewHolder(@NonNull MyHoder hoder, int position) {

        ProductBean bean = list.get(position);

        //设置图片
        Glide.with(context).load(bean.picUrl).placeholder(R.mipmap.place_holder).crossFade().dontAnimate().into(hoder.s_img);

        // The tip is shown only when it is non-empty. Otherwise the view is removed from the
        // layout.
        if (bean.tip != null && bean.tip.length() > 0) {
            hoder.vip_tips.setText(bean.tip);
            hoder.vip_tips.setVisibility(View.VISIBLE);
        } else {
            hoder.vip_tips.setVisibility(View.GONE);
        }
        // The live badge needs both a liveId and a non-empty path.
        if (bean.liveId != null && bean.path != null && bean.path.length() > 0) {
            Glide.with(context).load(R.drawable.live).asGif().into(hoder.live_img);
            hoder.live_img.setVisibility(View.VISIBLE);
        } else {
            hoder.live_img.setVisibility(View.GONE);
        }
        hoder.like_name.setText(bean.name);
        // A count with five or more characters is shown in units of ten thousand. For example,
        // "12345" becomes 1.2345, goes through DecimalUtils.wodecimal and gets the 万件 suffix. A
        // shorter count is shown as it is.
        if (!TextUtils.isEmpty(bean.productTotalSaleCount) && bean.productTotalSaleCount.trim().length() >= 5) {
            BigDecimal decimal1 = new BigDecimal(bean.productTotalSaleCount);
            double sale = decimal1.doubleValue();
            sale = sale / 10000;
            hoder.te_yishou.setText("已售" + DecimalUtils.wodecimal(sale) + "万件");
        } else {
            hoder.te_yishou.setText("已售" + bean.productTotalSaleCount + "件");
        }


        // An empty description falls back to the product name.
        if (TextUtils.isEmpty(bean.description)) {
            hoder.like_context.setText(bean.name);
        } else {
            hoder.like_context.setText(bean.description);
        }
        SpannableString xj = new SpannableString(bean.tradePrice + "");
        // Shrinks the last three characters to 12dp, e.g. "59.90" gets a smaller ".90". A shorter
        // tradePrice is shrunk whole.
        xj.setSpan(new AbsoluteSizeSpan(12, true), Math.max(0, xj.length() - 3), xj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hoder.like_xj.setText(xj);
        // marketPrice is parsed and formatted to two decimals, so "59.9" becomes "59.90". This
        // formatted text, not the raw field, is compared with tradePrice below.
        String y = String.format("%.2f", Double.parseDouble(bean.marketPrice));
        hoder.like_y.setText("¥" + y);
        hoder.like_y.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //如果相同不显示原价格
        if (bean.tradePrice.equalsIgnoreCase(y)) {
            // INVISIBLE hides the struck-through price but keeps its space in the layout.
            hoder.like_y.setVisibility(View.INVISIBLE);
        } else {
            hoder.like_y.setVisibility(View.VISIBLE);
        }


        // The level icon appears only for a discount-enabled product and a logged-in user. Level 1
        // maps to pics[0], 2 to pics[1] and 3 to pics[2], and a level of 0 or less clears the
        // icon.
        if (bean.enjoyMemberDiscount == 1 && ViewUtils.isLogin(context)) {
            int level = Integer.parseInt(UserCache.getInstance().getUser().level);
            if (level > 0) {
                hoder.like_sheng.setImageResource(pics[level - 1]);
            } else {
                hoder.like_sheng.setImageDrawable(null);
            }
        } else {
            hoder.like_sheng.setImageDrawable(null);
        }

        //列表上多规格
        hoder.itemView.setTag(position);
        // Each bind attaches a new Click holding this position, so a recycled button targets its
        // current row.
        hoder.add_car.setOnClickListener(new Click(position, hoder.add_car));


    }

    /**
     * Indexed by user level minus one. Field initializers run at construction, so the array is
     * filled before any bind.
     */
    private int[] pics = {R.mipmap.icon_vip, R.mipmap.icon_svip, R.mipmap.icon_daili};

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Card taps are ignored until setItemClickListener is called.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick((int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mItemClickListener;

    /**
     * Holds the latest SKU response, and each getSku reply overwrites it.
     */
    private Bean bean;


    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public class MyHoder extends RecyclerView.ViewHolder {
        NiceImageView s_img;
        LinearLayout add_car;
        TextView new_type;
        TextView type_hot;
        TextView tj_type;
        TextView like_name;
        TextView like_context;
        TextView like_xj;
        TextView like_y;
        ImageView like_sheng;
        LinearLayout Lin_context;
        TextView te_yishou;
        TextView vip_tips;
        ImageView live_img;

        public MyHoder(@NonNull View itemView) {
            super(itemView);
            s_img = itemView.findViewById(R.id.s_img);
            add_car = itemView.findViewById(R.id.add_car);
            new_type = itemView.findViewById(R.id.new_type);//存放新品展示
            type_hot = itemView.findViewById(R.id.type_hot);//存放热卖展示
            tj_type = itemView.findViewById(R.id.tj_type);//存放推广展示
            like_name = itemView.findViewById(R.id.like_name);
            like_context = itemView.findViewById(R.id.like_context);//description
            like_xj = itemView.findViewById(R.id.like_xj);//本站价格
            like_y = itemView.findViewById(R.id.like_y);//市场价格(显示删除线)
            like_sheng = itemView.findViewById(R.id.like_sheng);//会员等级图标
            Lin_context = itemView.findViewById(R.id.Lin_context);
            te_yishou = itemView.findViewById(R.id.te_yishou);
            vip_tips = itemView.findViewById(R.id.vip_tips);
            live_img = itemView.findViewById(R.id.live_img);

        }
    }


    /**
     * Keeps the bind-time position and looks up the product id in the current list at tap time.
     */
    public class Click implements View.OnClickListener {
        int i;
        LinearLayout add_car;

        public Click(int i, LinearLayout add_car) {
            this.i = i;
            this.add_car = add_car;


        }

        @Override
        public void onClick(View v) {
            String skuId = list.get(i).id;
            getSku(skuId, i);
        }
    }

    /**
     * Created on the first showLoading and reused for every later request.
     */
    private LoadingDialog mLoadingDialog;

    protected void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }

        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The product is captured before the request, so the dialog gets this product even if the list
     * is replaced while the call runs.
     */
    public void getSku(String skuId, int position) {
        final ProductBean product = list.get(position);
        showLoading();

        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        GetBuilder getBuilder = OkHttpUtils.get();
        // The skuId is appended to the getsku URL. The phone header is empty when no user is
        // cached or the user has no cellphone.
        getBuilder.url(ApiConfig.getsku + skuId)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0");

        // Both callbacks hide the loading dialog first, so it closes whether the request fails or
        // succeeds.
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                ViewUtils.showToastError(R.string.error);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();

                Gson gson = new Gson();
                bean = gson.fromJson(response, Bean.class);
                // Code 1 opens SelectMoreDialog with the SKU data and the product. Any other code
                // shows the server message as an error toast.
                if (bean.getCode() == 1) {
                    SelectMoreDialog dialog = new SelectMoreDialog(context, bean, product);
                    dialog.show();

                } else {
                    ViewUtils.showToastError(bean.getMessage());
                }
            }
        });
    }


}
