/*
 * Shows a bottom sheet where the shopper picks one value per spec tag of a product, sees price and
 * stock for the matching SKU, and then adds it to the cart or starts checkout. The constructor
 * reads tags and SKUs from the product data, and onCreate builds the rows through initView and
 * addView. Half a second later onCreate builds the fly-to-cart animation. Each row's tap handler
 * updates the per-value states in selectList and the chosen values in changeSpecsGroupList, then
 * getSetting recomputes which values every row can still reach. Cart taps send the chosen SKU to
 * the cart service, while checkout chains checkOrderPre into getOrderTotalPrice before opening the
 * order screen.
 */
package com.talrerix.dms.gg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.AddOrderActivity;
import com.talrerix.dms.activity.ChatActivity;
import com.talrerix.dms.activity.ShopPingCarActivity;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.ShopDetailsMode;
import com.talrerix.dms.domain.model.Sku;
import com.talrerix.dms.domain.model.SkusBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.gg.url.AddCarList;
import com.talrerix.dms.gg.widgets.CustomListView;
import com.talrerix.dms.gg.widgets.OnItemClickListener;
import com.talrerix.dms.view.NumberButton;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Selection state lives in three parallel structures indexed by tag position: specKeyList holds
 * the tags, selectList holds each value's state, and changeSpecsGroupList holds the chosen value
 * or the unselected marker. Every SKU's value list is read with the same indexing.
 */
public class ShopSelectMoreDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ln_add_view, Lin_addcar;
    private Context context;
    private ShopDetailsMode data;
    /**
     * Screen width in pixels, read in the constructor and applied as the window width in onCreate
     * so the sheet spans the full width.
     */
    private int w;
    private TextView tv_goods_price;
    /**
     * One entry per spec tag. Index i of every SKU value list refers to tag i, and each tag's
     * tagValues give the order of the value buttons in that row.
     */
    private List<ShopDetailsMode.DataBean.SkuTagsBean> specKeyList;
    private List<SkusBean> specsGroupList;// 所有信息
    private List<String> selectSpecsGroupList;// 选择数据
    private List<List<String>> allSpecsGroupList;// 规格数据
    private List<String> changeSpecsGroupList;// 当前选择
    /**
     * One adapter per tag row, in the same order as specKeyList, so the redraw loops can index
     * both with the same j.
     */
    private ArrayList<SpecsGroupAdapter> adapterList;
    private ArrayList<List<Integer>> selectList;// 各规格值状态：0未选 1已选 2不可选
    String imgUri = "";
    String goodsId = "";
    ImageView g_img, g_sheng;
    TextView car;
    private TextView g_num, g_yj;
    /**
     * Chosen values of the last in-stock full match, each prefixed with a colon, e.g. ":red:S". It
     * stays empty until such a match is found, and addCart then falls back to the chosen SKU's
     * values.
     */
    String str = "";
    int i = 0;// 0加入购物车 1立即购买 其它显示Lin_g按钮组
    /**
     * Starts with the first SKU, and every in-stock full match is appended. The whole list is
     * handed to the order screen.
     */
    private List<SkusBean> expressGroup = new ArrayList<>();
    private LinearLayout back;
    private TextView te_guige;
    /**
     * Starts false and changes only when a favorite or unfavorite request succeeds, so it decides
     * which of the two requests the next tap sends.
     */
    private boolean Isshouchang = false;
    private ImageView shouchang;
    private View te_addcar, goumaiBtn;
    private LinearLayout Lin_g;
    NumberButton number_button;
    /**
     * SKU used by the cart and order requests. It is the first SKU at start and is replaced only
     * by an in-stock full match.
     */
    private SkusBean choosedSkubean;
    /**
     * Badge icons indexed by member level minus one, so levels 1 to 3 map to the three entries.
     */
    private int[] pics = new int[]{R.mipmap.icon_vip, R.mipmap.icon_svip, R.mipmap.icon_daili};

    private View container;

    /**
     * Stores the arguments and reads tags and SKUs from data, so data.getData() must not be null.
     * The mode argument i decides which buttons initView shows.
     */
    public ShopSelectMoreDialog(Context context, ShopDetailsMode data, String imgUri,
                                String goodsId, int i, ShopDetailsMode.DataBean dataBean) {
        super(context, R.style.SizeDialog);
        this.context = context;
        // Window features must be requested before content is set, so the title bar is removed
        // here rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.data = data;
        this.imgUri = imgUri;
        this.goodsId = goodsId;
        this.dataBean = dataBean;
        this.i = i;

        specKeyList = data.getData().getSkuTags();
        specsGroupList = data.getData().getSkus();

        getWindow().setGravity(Gravity.BOTTOM);
        w = context.getResources().getDisplayMetrics().widthPixels;
    }

    ShopDetailsMode.DataBean dataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_moreshop);
        initView();
        // Stretches the window to the full screen width read in the constructor.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = w;// 设置宽度
        getWindow().setAttributes(layoutParams);

        // Animation setup reads g_img's position in the window and its drawable, so it is delayed
        // 500 ms to run after the first layout. Until it runs, set stays null and the cart paths
        // just dismiss.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initAnim();//动画
            }
        }, 500);

    }


    private void initView() {
        ln_add_view = findViewById(R.id.ln_add_view);
        tv_goods_price = findViewById(R.id.g_xj);
        g_num = findViewById(R.id.g_num);
        g_yj = findViewById(R.id.g_yj);
        g_sheng = findViewById(R.id.g_sheng);
        Lin_addcar = findViewById(R.id.Lin_addcar);
        Lin_addcar.setOnClickListener(this);


        number_button = findViewById(R.id.number_button);

        g_img = findViewById(R.id.g_img);
        back = findViewById(R.id.back);
        te_guige = findViewById(R.id.te_guige);
        car = findViewById(R.id.car);

        Lin_g = findViewById(R.id.Lin_g);
        //购物车按钮
        te_addcar = findViewById(R.id.img_car);
        te_addcar.setOnClickListener(this);
        //立即购买按钮
        goumaiBtn = findViewById(R.id.goumai);
        goumaiBtn.setOnClickListener(this);
        //客服按钮
        findViewById(R.id.tv_contact_kefu).setOnClickListener(this);
        //加入购物车按钮
        findViewById(R.id.te_addcar).setOnClickListener(this);

        shouchang = findViewById(R.id.shouchang);
        shouchang.setOnClickListener(this);

        back.setOnClickListener(this);


        container = findViewById(R.id.out_touch_area);
        container.setOnClickListener(this);

        //图片
        Glide.with(context)
                .load(imgUri)
                .centerCrop()
                .placeholder(R.mipmap.place_holder)//占位图
                .into(g_img);

        //处理选中规格
        if (specsGroupList != null && specsGroupList.size() > 0) {
            // Every display field defaults to the first SKU until a full selection picks another.
            selectSpecsGroupList = specsGroupList.get(0).getGoodsSkus();
            SpannableString spannableString = new SpannableString(specsGroupList.get(0).getUniformprice());
            AbsoluteSizeSpan proportion = new AbsoluteSizeSpan(12, true);
            // The last three characters of the price are shrunk to 12 dp, e.g. "128.50" shows
            // ".50" smaller, so the price string needs at least three characters.
            spannableString.setSpan(proportion, spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_goods_price.setText(spannableString);
            g_num.setText("剩余" + specsGroupList.get(0).getStocknum());
            g_yj.setText("¥" + specsGroupList.get(0).getMarketprice());
            // Market price is drawn struck through. Later selections only change its text, so the
            // flag stays set.
            g_yj.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
            choosedSkubean = specsGroupList.get(0);
            expressGroup.add(specsGroupList.get(0));
            // The member badge shows only when the product allows member discount and a user is
            // logged in. The level is parsed from the cached user, and a level of 0 or below hides
            // the badge.
            if (dataBean.enjoyMemberDiscount == 1 && ViewUtils.isLogin(context)) {
                int user_level = Integer.valueOf(UserCache.getInstance().getUser().level);
                if (user_level > 0) {
                    g_sheng.setImageResource(pics[user_level - 1]);
                } else {
                    g_sheng.setImageDrawable(null);
                }
            } else {
                g_sheng.setImageDrawable(null);
            }
            // A stock of zero or less still yields an inventory of 1 so the counter can start at
            // one. The buy limit is the SKU's maxCount when positive, else that inventory.
            // Example: stock 0 and maxCount 0 give a limit of 1 and an inventory of 1.
            int inventory = 1;
            if (specsGroupList.get(0).getStocknum() > 0) {
                inventory = specsGroupList.get(0).getStocknum();
            }
            number_button.setBuyMax(specsGroupList.get(0).getMaxCount() > 0 ? specsGroupList.get(0).getMaxCount() : inventory)
                    .setInventory(inventory).setCurrentNumber(1).setOnWarnListener(warnListener);
        }


        // Modes 0 and 1 share the single confirm button with different labels. Any other value
        // hides it and shows the separate cart and buy buttons.
        Lin_addcar.setVisibility(View.VISIBLE);
        Lin_g.setVisibility(View.GONE);
        if (i == 0) {

            car.setText("加入购物车");
        } else if (i == 1) {
            car.setText("立即购买");
        } else {
            Lin_addcar.setVisibility(View.GONE);
            Lin_g.setVisibility(View.VISIBLE);
        }

        addView();
    }

    /**
     * Builds one row per tag and wires each row's tap handler. It relies on specsGroupList and
     * specKeyList from the constructor and on changeSpecsGroupList being filled here before
     * getSetting runs.
     */
    private void addView() {
        adapterList = new ArrayList<>();

        if (specsGroupList != null && specsGroupList.size() > 0) {
            selectSpecsGroupList = specsGroupList.get(0).getGoodsSkus();
            changeSpecsGroupList = new ArrayList<>();
            changeSpecsGroupList.addAll(selectSpecsGroupList);
            str = "";
            // Starts with nothing chosen. The copy of the first SKU only fixes the length, one
            // slot per value of that SKU, and every slot is then replaced by the unselected
            // marker.
            for (int i = 0; i < changeSpecsGroupList.size(); i++) {
                changeSpecsGroupList.set(i, "未选");
            }
        }
        // Snapshot of each SKU's value list, which getSetting filters on every recompute.
        allSpecsGroupList = new ArrayList<>();
        for (SkusBean specsGroupEntity : specsGroupList) {
            List<String> goodsSkus = specsGroupEntity.getGoodsSkus();
            allSpecsGroupList.add(goodsSkus);
        }

        // Every value starts in state 0. getSetting below then marks values that no SKU can reach
        // as 2.
        selectList = new ArrayList<>();
        for (int i = 0; i < specKeyList.size(); i++) {
            List<Integer> integers = new ArrayList<>();

            List<String> tagValues = specKeyList.get(i).getTagValues();
            for (int j = 0; j < tagValues.size(); j++) {
                if (tagValues.get(j).equals(selectSpecsGroupList.get(i))) {
                    integers.add(j, 0);
                } else {
                    integers.add(j, 0);
                }
            }
            selectList.add(i, integers);
        }

        for (int i = 0; i < specKeyList.size(); i++) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_specs_key, null);
            TextView specKey = inflate.findViewById(R.id.tv_spec_key);
            CustomListView lv = inflate.findViewById(R.id.custom_list_view);

            ShopDetailsMode.DataBean.SkuTagsBean skusbean = specKeyList.get(i);
            // Marks unreachable values before the adapter first draws the row.
            getSetting(i, skusbean);//设置状态
            specKey.setText(skusbean.getTag());
            SpecsGroupAdapter adapter = new SpecsGroupAdapter(context, skusbean.getTagValues(), selectList.get(i));

            adapterList.add(adapter);
            lv.setAdapter(adapter);

            // Row index captured for the listener, which runs later, when the loop variable is
            // gone.
            final int finalI = i;
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShopDetailsMode.DataBean.SkuTagsBean skuTagsBean = specKeyList.get(finalI);
                    int onItemState = selectList.get(finalI).get(position);
                    // A tap on a value in state 2 changes nothing in this row. Otherwise the loop
                    // sets the tapped value to 1 if it was 0 and clears any value at 1, so tapping
                    // the chosen value again deselects it. Example: [1,0,2] tapped at 1 gives
                    // [0,1,2], and tapped at 0 gives [0,0,2].
                    if (onItemState != 2) {
                        for (int j = 0; j < selectList.get(finalI).size(); j++) {

                            switch (selectList.get(finalI).get(j)) {
                                case 0:
                                    if (j == position) {
                                        selectList.get(finalI).set(j, 1);
                                    }
                                    break;
                                case 1:
                                    selectList.get(finalI).set(j, 0);
                                    break;
                            }
                        }

                    }
                    List<String> tagValues = skuTagsBean.getTagValues();
                    // Copies the value in state 1, if any, into this row's slot of
                    // changeSpecsGroupList, or resets the slot to the unselected marker.
                    boolean contains = selectList.get(finalI).contains(1);
                    if (contains) {
                        for (int j = 0; j < selectList.get(finalI).size(); j++) {
                            if (selectList.get(finalI).get(j) == 1) {
                                changeSpecsGroupList.set(finalI, tagValues.get(j));
                            }
                        }
                    } else {
                        changeSpecsGroupList.set(finalI, "未选");
                    }
                    // The SKU lookup below runs only when no slot holds the unselected marker.
                    Boolean shifou = changeSpecsGroupList.contains("未选");

                    //规格全部选中时展示对应数据
                    if (!shifou) {
                        // Join the choices as "a,b," with a trailing comma. Each SKU is joined the
                        // same way, and a SKU matches when its string equals the selection
                        // string. Example: the selection "red,S," matches the SKU [red,S].
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String str : changeSpecsGroupList) {
                            stringBuilder.append(str);
                            stringBuilder.append(",");
                        }
                        String changeIMeiString = stringBuilder.toString();
                        for (SkusBean item : specsGroupList) {
                            StringBuilder allIMeiString = new StringBuilder();
                            List<String> allKeys = item.getGoodsSkus();
                            for (String str : allKeys) {
                                allIMeiString.append(str);
                                allIMeiString.append(",");
                            }
                            if (changeIMeiString.equals(allIMeiString.toString())) {
                                // A sold-out match shows a toast and clears the choice in the
                                // tapped row. The labels and choosedSkubean below are then left
                                // as they were.
                                if (item.getStocknum() <= 0) {
                                    ViewUtils.showToastInfo("该商品已售罄，请收藏等待后续补货");
                                    for (int j = 0; j < selectList.get(finalI).size(); j++) {
                                        if (selectList.get(finalI).get(j) == 1) {
                                            selectList.get(finalI).set(j, 0);
                                        }
                                    }
                                    changeSpecsGroupList.set(finalI, "未选");
                                    break;
                                }
                                // An in-stock match refreshes price, stock and market price the
                                // same way initView does and records the SKU for later requests.
                                // It also builds str from colon-prefixed values, e.g. [red,S]
                                // gives ":red:S" and the label "已选择:red:S".
                                SpannableString spannableString = new SpannableString(item.getUniformprice());
                                AbsoluteSizeSpan proportion = new AbsoluteSizeSpan(12, true);
                                spannableString.setSpan(proportion, spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_goods_price.setText(spannableString);
                                g_num.setText("剩余" + item.getStocknum());
                                g_yj.setText("¥" + item.getMarketprice());
                                expressGroup.add((item));
                                choosedSkubean = item;
                                str = "";
                                for (int j = 0; j < changeSpecsGroupList.size(); j++) {
                                    str = str + ":" + changeSpecsGroupList.get(j);
                                }
                                te_guige.setText("已选择" + str);
                                // Only the counter's inventory changes here. Its buy limit stays
                                // what initView set from the first SKU.
                                int inventory = 1;
                                if (item.getStocknum() > 0) {
                                    inventory = item.getStocknum();
                                }
                                number_button.setInventory(inventory);
                            }
                        }
                    }
                    //更新全部状态（重绘）

                    for (int j = 0; j < specKeyList.size(); j++) {
                        // Every row is recomputed, not just the tapped one, because a choice in
                        // one row changes which values the other rows can reach.
                        ShopDetailsMode.DataBean.SkuTagsBean skuTagsBean1 = specKeyList.get(j);
                        getSetting(j, skuTagsBean1);//设置状态
                        adapterList.get(j).notifyDataSetChanged();
                    }
                }
            });
            ln_add_view.addView(inflate);
        }
        // Redraws all rows again 100 ms later on the main thread, after every row has been added
        // to ln_add_view.
        Flowable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //更新全部状态（重绘）

                        for (int i = 0; i < specKeyList.size(); i++) {
                            adapterList.get(i).notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * 判断所有key规格当前的状态，是否可能存在
     */
    private void getSetting(int path, ShopDetailsMode.DataBean.SkuTagsBean skuTagsBean) {
        // Starts from every SKU and drops those that disagree with a chosen value in any other
        // row. Unselected rows and the row being computed are skipped, so a row's own choice never
        // narrows its own options.
        List<List<String>> list = new ArrayList<>();
        list.addAll(allSpecsGroupList);
        List<List<String>> remove_list = new ArrayList<>();
        //移除list中不满足的数据
        for (int ii = 0; ii < list.size(); ii++) {
            List<String> strings = list.get(ii);
            for (int i = 0; i < changeSpecsGroupList.size(); i++) {
                if (i != path) {
                    if (!changeSpecsGroupList.get(i).equals(strings.get(i))) {
                        if (!changeSpecsGroupList.get(i).equals("未选")) {
                            // An SKU is added once per mismatching row. removeAll drops every
                            // equal entry, so the repeats do no harm.
                            remove_list.add(list.get(ii));
                        }
                    }
                }
            }
        }
        Log.e("young", "remove_list===" + remove_list.toString());
        list.removeAll(remove_list);
        Log.e("young", "list===" + list.toString());


        // Values this row can take among the SKUs that remain.
        List<String> aloneString = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            aloneString.add(list.get(i).get(path));
        }

        Log.e("young", "aloneString===" + aloneString.toString());


        // Values absent from that set become 2, a value at 2 that is reachable again returns to 0,
        // and values at 0 or 1 keep their state. Example: with SKUs [red,S], [red,M] and [blue,S]
        // and blue chosen in row 0, only [blue,S] remains for row 1, so M becomes 2 and S stays
        // selectable. Stock is not checked, so sold-out SKUs still count here.
        List<String> tagValues = skuTagsBean.getTagValues();
        for (int j = 0; j < tagValues.size(); j++) {
            if (!aloneString.contains(tagValues.get(j))) {
                selectList.get(path).set(j, 2);
            } else {

                switch (selectList.get(path).get(j)) {
                    case 0:
                        selectList.get(path).set(j, 0);
                        break;
                    case 1:
                        selectList.get(path).set(j, 1);
                        break;
                    case 2:
                        selectList.get(path).set(j, 0);
                        break;
                }

            }
        }
    }


    /**
     * 动画终点位置
     */
    private int[] endLocation;

    /**
     * Takes window coordinates, x then y. setAnim subtracts the image's start position from them,
     * so this must be called before the delayed initAnim runs.
     */
    public void setEndLocation(int[] endLocation) {
        this.endLocation = endLocation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Lin_addcar:
                // The confirm button requires a value in every row. The separate cart and buy
                // buttons skip this check and use choosedSkubean as it stands.
                for (int i = 0; i < changeSpecsGroupList.size(); i++) {
                    if (changeSpecsGroupList.get(i).equals("未选")) {
                        ViewUtils.showToastInfo("请选择商品规格");
                        return;
                    }
                }
                if (this.i == 0) {
                    if (rootView != null) {
                        rootView.invalidate();
                    }
                    // Cart body is {"goodsList":[{"productId","buyNum","skuId"}]}, with buyNum
                    // sent as a string.
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    JSONObject obj = new JSONObject();
                    try {

                        object.put("productId", dataBean.getIds());
                        object.put("buyNum", number_button.getNumber() + "");
                        object.put("skuId", choosedSkubean.getSkuId());
                        array.add(object);
                        obj.put("goodsList", array);
                        //执行动画
                        if (set != null) {
                            animView.startAnimation(set);
                        } else {
                            dismiss();
                        }
                        // The fly-to-cart animation starts together with the request; its end
                        // listener, or the click itself while the animation is not built yet,
                        // dismisses the dialog, whatever the request does.
                        addCart(obj.toString());
                    } catch (Exception e) {
                    }
                } else {
                    // Other modes start checkout. 108273 is posted and the button disabled here,
                    // and the request chain re-enables it and posts 108274 on every error or
                    // response path except a successful pre-check, which hands over to
                    // getOrderTotalPrice.
                    RxBus.getDefault().post(108273);
                    Lin_addcar.setEnabled(false);
                    checkOrderPre();
                }
                break;
            case R.id.back:
                this.dismiss();
                break;
            case R.id.goumai://立即购买
                // Goes straight to checkout without the selection check and without disabling the
                // confirm button.
                checkOrderPre();
                break;
            case R.id.img_car:
                //进入购物车详情页面
                Intent intent = new Intent(getContext(), ShopPingCarActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.out_touch_area:
                this.dismiss();
                break;
            case R.id.shouchang: //收藏
                collectGoods();
                break;
            // Sends the same request as the mode 0 confirm path, but without the selection check.
            case R.id.te_addcar:
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                JSONObject obj = new JSONObject();
                try {

                    object.put("productId", dataBean.getIds());
                    object.put("buyNum", number_button.getNumber() + "");
                    object.put("skuId", choosedSkubean.getSkuId());
                    array.add(object);
                    obj.put("goodsList", array);
                    if (set != null) {
                        animView.startAnimation(set);
                    } else {
                        dismiss();
                    }

                    addCart(obj.toString());
                } catch (Exception e) {
                }
                break;
            case R.id.tv_contact_kefu:
                context.startActivity(new Intent(context, ChatActivity.class));
                break;
        }
    }

    /**
     * 加入购物车
     */
    public void addCart(String car) {
        // The phone header is the cached user's cellphone, or empty when there is no user or no
        // number. The token comes from shared preferences, and every request in this class sends
        // the same header set.
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.postString()
                .url(ApiConfig.ADD_GOOD_CART)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .content(car)
                .build()
                .execute(new DataCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // Response data is read as a JSON array and only its first object is used.
                        // Its id becomes the cart id.
                        JSONArray paser = JSON.parseArray(data);
                        OnLineCart onLineCart = new OnLineCart();
                        JSONObject jsonObject = (JSONObject) paser.get(0);
                        onLineCart.productId = jsonObject.getString("productId");
                        onLineCart.skuId = jsonObject.getString("skuId");
                        onLineCart.cartId = jsonObject.getString("id");
                        // Quantity is read from the counter when the response arrives, not when
                        // the request was sent.
                        onLineCart.buyNum = number_button.getNumber();
                        onLineCart.productPic = imgUri; //商品照片
                        onLineCart.productName = dataBean.getGoodsname();//商品名称
                        onLineCart.group = choosedSkubean.getGroup();
                        onLineCart.expressGroup = choosedSkubean.getExpressGroups();
                        onLineCart.skuValues = new ArrayList<>();
                        // The stored SKU text is str without its leading colon, e.g. "red:S", or
                        // the chosen SKU's values joined the same way when str is empty.
                        onLineCart.skuValues.add(str.length() > 0 ? str.substring(1) : TextUtils.join(":", choosedSkubean.getGoodsSkus()));
                        onLineCart.marketPriceText = choosedSkubean.getMarketprice();
                        onLineCart.actualPriceText = choosedSkubean.getUniformprice();
                        // Hands the entry to the AddCarList singleton. The success listener passed
                        // here does nothing.
                        AddCarList.getInstance().addcar(onLineCart, new AddCartSuccessListener() {
                            @Override
                            public void onAddSuccess() {
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        ViewUtils.showToastInfo(errorMessage);
                    }

                    @Override
                    public void onNetworkError(String NetworkError) {
                        // Network failures show a fixed string resource instead of the server
                        // message used by onFailed.
                        ViewUtils.showToastError(R.string.connect_server_failed);
                    }
                });
    }

    /**
     * 收藏商品
     */
    public void getfavorite(String id) {
        // Form post with type 1 and favoriteId. Code "1" marks the product favorited and swaps the
        // icon, other codes show the server message, and network errors are only logged.
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.post()
                .url(ApiConfig.favorite)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("type", "1")
                .addParams("favoriteId", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("wh", "===" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        HashMap<String, String> map = AnalyticalJSON.getHashMap(response);
                        if (map.get("code").equals("1")) {
                            ViewUtils.showToastSuccess("商品已收藏成功,可在我的收藏中查看");
                            Isshouchang = true;
                            shouchang.setImageResource(R.mipmap.collected);
                        } else {
                            ViewUtils.showToastError(map.get("message"));
                        }
                    }
                });
    }

    /**
     * 取消收藏
     */
    public void getunfavorite(String id) {
        // Mirrors getfavorite, except that the id goes in the favoriteIds parameter and success
        // shows no toast.
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.post()
                .url(ApiConfig.unfavorite)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("type", "1")
                .addParams("favoriteIds", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("wh", "===" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("wh", "取消搜藏==" + response);
                        HashMap<String, String> map = AnalyticalJSON.getHashMap(response);
                        if (map.get("code").equals("1")) {
                            Isshouchang = false;
                            shouchang.setImageResource(R.mipmap.collect);
                        } else {
                            ViewUtils.showToastError(map.get("message"));

                        }
                    }
                });
    }

    /**
     * 是否已搜藏，调用搜藏方法
     */
    private void collectGoods() {
        // Logged-out users are sent to login and no request is made.
        if (!ViewUtils.isLogin(context)) {
            ViewUtils.goLogin(context);
            return;
        }

        if (!Isshouchang) {
            getfavorite(goodsId);
        } else {
            getunfavorite(goodsId);
        }

    }

    private Goods goods;

    /**
     * First step of checkout. It builds the Goods entry that getOrderTotalPrice later sends to the
     * order screen, then asks the server whether the order can be placed.
     */
    public void checkOrderPre() {
        goods = new Goods();
        List<Sku> skus = new ArrayList<>();
        Sku sku = new Sku();

        // Stores the counter's quantity on the chosen SKU, and that quantity feeds the single Sku
        // entry.
        choosedSkubean.setBuyNum(number_button.getNumber());
        sku.setSkuId(choosedSkubean.getSkuId());

        sku.setNumber(choosedSkubean.getBuyNum());
        skus.add(sku);
        goods.setIds(dataBean.getIds());
        goods.setSupercoverpath(dataBean.getSupercoverpath());
        goods.setGoodsname(dataBean.getGoodsname());
        goods.setGoodsdesc(dataBean.getGoodsdesc());
        // The Goods entry itself carries quantity 1. The real quantity is on its Sku.
        goods.setBuyNum(1);
        goods.setSkus(skus);

        // Stock and prices come from dataBean's first SKU, not the chosen one. The price strings
        // must parse as numbers, or parseDouble throws before any request is sent.
        goods.setStocknum(dataBean.getSkus().get(0).getStocknum());
        goods.setUniformprice(Double.parseDouble(dataBean.getSkus().get(0).getUniformprice()));
        goods.setMarketprice(Double.parseDouble(dataBean.getSkus().get(0).getMarketprice()));


        // mGoodsList is rebuilt on every call and read only by getOrderTotalPrice, so that method
        // relies on this one having run first.
        mGoodsList = new ArrayList<>();
        mGoodsList.add(goods);
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        JSONObject obj = new JSONObject();
        try {

            object.put("goodsId", dataBean.getIds());
            object.put("num", number_button.getNumber() + "");
            object.put("skuId", choosedSkubean.getSkuId());
            array.add(object);
            // The checkout endpoints use the key goodslist with goodsId and num, unlike the cart
            // body.
            obj.put("goodslist", array);

        } catch (Exception e) {
        }
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.postString().url(ApiConfig.preCheckOrder)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0").content(obj.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("wh", "==" + e.getLocalizedMessage());
                        Lin_addcar.setEnabled(true);
                        RxBus.getDefault().post(108274);
                    }

                    @Override
                    public void onResponse(String response, int i) {

                        HashMap<String, String> map = AnalyticalJSON.getHashMap(response);
                        // Only code "1" with data "true" continues to the price request. Code
                        // "-10008" also opens the login screen before the message is shown.
                        if (map.get("code").equals("1")) {
                            if (map.get("data").equals("true")) {
                                getOrderTotalPrice();
                            } else {
                                Lin_addcar.setEnabled(true);
                                RxBus.getDefault().post(108274);
                                ViewUtils.showToastError(map.get("message"));
                            }
                        } else {
                            Lin_addcar.setEnabled(true);
                            RxBus.getDefault().post(108274);
                            if (map.get("code").equals("-10008")) {
                                ViewUtils.goLogin(context);
                            }
                            ViewUtils.showToastError(map.get("message"));
                        }
                    }
                });
    }

    private List<Goods> mGoodsList;

    /**
     * Second step of checkout. It sends the same body as the pre-check and, on code "1", parses
     * data into a PriceBean and opens AddOrderActivity with the price, mGoodsList and
     * expressGroup.
     */
    public void getOrderTotalPrice() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        JSONObject obj = new JSONObject();
        try {

            object.put("goodsId", dataBean.getIds());
            object.put("num", number_button.getNumber() + "");
            object.put("skuId", choosedSkubean.getSkuId());
            array.add(object);
            obj.put("goodslist", array);

        } catch (Exception e) {
        }
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.postString().url(ApiConfig.getOrderTotalPrice)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0").content(obj.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("wh", "==" + e.getLocalizedMessage());
                        Lin_addcar.setEnabled(true);
                        RxBus.getDefault().post(108274);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        HashMap<String, String> map = AnalyticalJSON.getHashMap(response);
                        // The button is re-enabled and 108274 posted before the code is checked,
                        // so this happens on success and failure alike.
                        Lin_addcar.setEnabled(true);
                        RxBus.getDefault().post(108274);
                        if (map.get("code").equalsIgnoreCase("1")) {
                            PriceBean priceBean = JSON.parseObject(map.get("data"), PriceBean.class);
                            Intent intent = new Intent();
                            intent.setClass(context, AddOrderActivity.class);
                            intent.putExtra("totalPrice", priceBean);
                            // mGoodsList is created as an ArrayList in checkOrderPre, which is
                            // what this cast depends on, and Goods has to be Parcelable for the
                            // extra.
                            intent.putParcelableArrayListExtra("goodList", (ArrayList<? extends Parcelable>) mGoodsList);
                            intent.putExtra("expressGroup", (Serializable) expressGroup);
                            context.startActivity(intent);
                        } else {
                            ViewUtils.showToastError(map.get("message"));
                        }
                    }
                });
    }


    /**
     * Built by setAnim and null until the delayed initAnim has run. The cart paths test it to
     * choose between animating and dismissing at once.
     */
    private AnimationSet set;
    private View animView;
    private ImageView animImageView;
    private ViewGroup anim_mask_layout;
    /**
     * Parent of out_touch_area, set in createAnimLayout. The overlay layer for the animation is
     * added to it.
     */
    private ViewGroup rootView;

    /**
     * Takes g_img's window position as the start point and makes a hidden copy of its current
     * image, scaled to 300 dp square. The placeholder is used when no image has loaded yet.
     */
    public void initAnim() {
        int[] start_location = new int[2];
        g_img.getLocationInWindow(start_location);
        Log.e("pos", start_location[0] + "------" + start_location[1]);
        animImageView = new ImageView(context);
        animImageView.setVisibility(View.GONE);
        Drawable drawable = g_img.getDrawable();
        if (drawable != null) {
            drawable = zoomDrawable(drawable, dip2Px(context, 300), dip2Px(context, 300));//设置图片大小
        } else {
            drawable = zoomDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.mipmap.place_holder)), dip2Px(context, 300), dip2Px(context, 300));
        }
        animImageView.setBackgroundDrawable(drawable);
        setAnim(animImageView, start_location);
    }

    /**
     * @param v               要做动画的View
     * @param start_location  动画起始位置
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        animView = addViewToAnimLayout(v, start_location);
        anim_mask_layout.addView(animView);
        //-----------开始动画---

        int xEnd = endLocation[0] - start_location[0];
        int yEnd = endLocation[1] - start_location[1];

        // Offsets are end minus start in window pixels, e.g. start (100, 1200) and end (900, 80)
        // give xEnd 800 and yEnd -1120. Horizontal motion is linear while vertical motion
        // accelerates, so the image travels on a curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, xEnd, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, yEnd);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Shrinks to nothing around the view's top-left corner, since no pivot is given.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);

        // Passing false lets each child keep its own interpolator. The 500 ms duration set on the
        // set applies to all three children.
        set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);//动画的执行时间
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                //动画开始之前的事件
                v.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                //动画结束后的事件
                v.setVisibility(View.GONE);
                // On the animated cart paths this is where the dialog closes. The cart request
                // started alongside keeps running without it.
                dismiss();
            }

        });
    }


    /**
     * 创建动画层
     *
     * @return
     */
    private ViewGroup createAnimLayout() {
        // container's parent must be a RelativeLayout for this cast. Every call adds one more
        // full-size transparent layer to it.
        rootView = (RelativeLayout) container.getParent();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundColor(Color.TRANSPARENT);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将View添加到动画层上
     *
     * @param view
     * @return
     */
    private View addViewToAnimLayout(final View view, int[] start_location) {
        // Places the view inside the layer by using the start coordinates as its left and top
        // margins.
        int x = start_location[0];
        int y = start_location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 缩放图片
     */
    public Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // Scale factors are target size over intrinsic size, e.g. an intrinsic 150 px scaled to
        // 900 px gives 6.0 on each axis. The drawable needs a positive intrinsic size, or the
        // bitmap cannot be created.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);// 将Drawable转化为Bitmap
        Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
        float sx = ((float) w / width);// 计算缩放比例
        float sy = ((float) h / height);
        matrix.postScale(sx, sy);// 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);// 建立新的bitmap，其内容是对原bitmap的缩放后的图
        return new BitmapDrawable(newbmp);
    }


    /**
     * drawable转bitmap
     *
     * @param drawable
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 and all others ARGB_8888, so transparency survives the
        // copy.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;        // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        // Bounds are set to the intrinsic size on the passed drawable itself before it is drawn
        // into the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Shows the buy-limit toast with the limit in it. Reaching the inventory shows nothing.
     */
    private NumberButton.OnWarnListener warnListener = new NumberButton.OnWarnListener() {
        @Override
        public void onWarningForBuyMax(int buyMax) {
            ViewUtils.showToastWarning("该商品每次最多可购买" + buyMax + "件");
        }

        @Override
        public void onWarningForInventory(int inventory) {

        }
    };

    /**
     * dip转pix
     *
     * @param context
     * @param dip
     * @return
     */
    public static int dip2Px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 13 dp at density 2.75
        // gives 35.75 + 0.5 = 36.25, returned as 36.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }


}
