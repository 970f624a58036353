/*
 * Shows a bottom-anchored, screen-wide dialog where the user picks one value per SKU tag group,
 * sees the price, stock and struck-through market price of the matching SKU, and sends the choice
 * to the cart service. initView shows the first SKU as the default and calls addView, which builds
 * one row per tag group. Each row's adapter shares a status list with this dialog (0 selectable, 1
 * selected, 2 unavailable). A click updates that list and the per-group chosen values, then
 * getSetting recomputes availability for every group from all SKUs. Add-to-cart checks that every
 * group has a value, starts a fly-to-cart animation that dismisses the dialog when it ends, and
 * posts the item, recording an OnLineCart entry on success.
 */
package com.talrerix.dms.gg;

import android.app.Dialog;
import android.content.Context;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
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
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.domain.model.SkusBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.gg.url.AddCarList;
import com.talrerix.dms.gg.widgets.CustomListView;
import com.talrerix.dms.gg.widgets.OnItemClickListener;
import com.talrerix.dms.view.NumberButton;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;

public class SelectMoreDialog extends Dialog implements View.OnClickListener {
    /**
     * End point of the fly-to-cart animation; setAnim aims at the centre of this view.
     */
    private View shopCart;
    /**
     * Rebuilt by each setAnim call as a full-size transparent layer over the dialog's root layout.
     */
    private ViewGroup anim_mask_layout;// 动画层
    ProductBean bean;
    private Bean data;
    private TextView te_guige;
    private int h;
    /**
     * Non-null once initAnim has built the animation, so the delayed task in onCreate and the
     * add-to-cart click both check it before building.
     */
    private AnimationSet set;
    private ImageView animImageView;
    ImageView g_img;
    /**
     * The image copy that flies to the cart, placed at g_img's window position by margins.
     */
    private View actionView;
    private TextView tv_goods_price,g_num,g_yj;
    ImageView g_sheng;
    NumberButton number_button;
    private LinearLayout back,Lin_addcar;
    private ViewGroup rootView;
    /**
     * Selected values joined with a leading ":" (for example ":red:S"), rebuilt whenever a SKU
     * fully matches; addCart drops the first character.
     */
    String str = "";
    /**
     * Member badges indexed by user level minus one, so level 1 maps to the first icon and level 3
     * to the last.
     */
    private int[] pics = new int[]{R.mipmap.icon_vip, R.mipmap.icon_svip, R.mipmap.icon_daili};
    private Context context;
    private List<Bean.DataBean.SkuTagsBean> specKeyList;
    /**
     * One inner list per tag group with one status per tag value; the same inner list objects are
     * handed to the adapters, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<List<Integer>> selectList;//规格状态集合
    private int screenWidth;
    /**
     * Current value for each tag group by position, holding the "未选" marker while that group has
     * no choice.
     */
    private List<String> changeSpecsGroupList;//可改变的规格组集
    private List<SkusBean> specsGroupList;//所有规格组
    private List<List<String>> allSpecsGroupList;
    private List<String> selectSpecsGroupList;
    private ArrayList<SpecsGroupAdapter> adapterList;
    /**
     * Starts as the first SKU and is replaced only when a full selection matches an in-stock SKU.
     */
    private SkusBean choosedSkubean;

    public SelectMoreDialog(Context context,Bean bea, ProductBean be) {
        super(context, R.style.SizeDialog);
        this.context = context;
        // Must come before setContentView, which only runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        data=bea;
        bean = be;
        specKeyList = bea.getData().getSkuTags();
        specsGroupList = bea.getData().getSkus();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Kept for onCreate, which widens the window to this value.
        screenWidth = dm.widthPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_more);
        initView();
        // Widening happens after setContentView so the dialog spans the full width measured in the
        // constructor.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参值
        p.width = screenWidth;   //宽度设置为屏幕
        getWindow().setAttributes(p);
        // The 500 ms delay lets the views get laid out first, because getLocationInWindow reads
        // zero positions before layout and initAnim needs the real start and end points.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (set == null) {
                    initAnim();
                }
            }
        }, 500);
    }
    /**
     * Container that receives one inflated row per tag group from addView.
     */
    private LinearLayout ln_add_view;
    private void initView() {
        shopCart = findViewById(R.id.tab_shopcart);
        ln_add_view = (LinearLayout) findViewById(R.id.ln_add_view);
        tv_goods_price = (TextView) findViewById(R.id.g_xj);
        g_num = (TextView) findViewById(R.id.g_num);
        g_yj = (TextView) findViewById(R.id.g_yj);
        g_sheng = (ImageView) findViewById(R.id.g_sheng);
        Lin_addcar = (LinearLayout) findViewById(R.id.Lin_addcar);
        Lin_addcar.setOnClickListener(this);
        number_button = (NumberButton) findViewById(R.id.number_button);
        te_guige = (TextView) findViewById(R.id.te_guige);
        g_img = (ImageView)findViewById(R.id.g_img);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        findViewById(R.id.out_touch_area).setOnClickListener(this);
        Glide.with(context).load(bean.picUrl).crossFade().into(g_img);
        // With no SKUs, prices, stock and the number button are left unset, and only addView runs.
        if (specsGroupList != null && specsGroupList.size() > 0) {
            selectSpecsGroupList = specsGroupList.get(0).getGoodsSkus();
            // The last three characters are drawn at 12dp, for example "128.00" shows ".00" small,
            // so the price string needs at least three characters.
            SpannableString string = new SpannableString(specsGroupList.get(0).getUniformprice());
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
            string.setSpan(ass, string.length() - 3, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_goods_price.setText(string);
            g_num.setText("剩余" +specsGroupList.get(0).getStocknum());
            g_yj.setText("¥" + specsGroupList.get(0).getMarketprice());
            g_yj.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            choosedSkubean = specsGroupList.get(0);
            // Stock of zero or below falls back to 1, so the number button never gets an inventory
            // under 1.
            int inventory = 1;
            if(specsGroupList.get(0).getStocknum()>0){
                inventory=specsGroupList.get(0).getStocknum();

            }
            // A positive per-order limit wins; otherwise the limit is the inventory, for example
            // maxCount 0 and stock 5 give a buy max of 5.
            number_button.setBuyMax(specsGroupList.get(0).getMaxCount() > 0 ? specsGroupList.get(0).getMaxCount() : inventory)
                    .setInventory(inventory)
                    .setCurrentNumber(1)
                    .setOnWarnListener(warnListener);
            // The badge appears only when the product takes member discounts and a user is logged
            // in; the level is parsed from the cached user's string field.
            if (bean.enjoyMemberDiscount == 1 && ViewUtils.isLogin(context)) {
                int level = Integer.valueOf(UserCache.getInstance().getUser().level);
                if (level > 0) {
                    g_sheng.setImageResource(pics[level - 1]);
                } else {
                    g_sheng.setImageDrawable(null);
                }
            } else {
                g_sheng.setImageDrawable(null);
            }
        }
        addView();

    }

    private void addView() {
        adapterList = new ArrayList<>();
        if (specsGroupList != null && specsGroupList.size() > 0) {
            selectSpecsGroupList = specsGroupList.get(0).getGoodsSkus();
            // The copy of the first SKU's values is used only for its length, giving one slot per
            // group, all set to the marker. Positions here, in each SKU's value list and in
            // specKeyList are taken to refer to the same group.
            changeSpecsGroupList = new ArrayList<>();
            changeSpecsGroupList.addAll(selectSpecsGroupList);
            for (int a = 0; a < changeSpecsGroupList.size(); a++) {
                changeSpecsGroupList.set(a, "未选");
            }
        }
        // Value lists of every SKU, which getSetting filters to decide availability.
        allSpecsGroupList = new ArrayList<>();
        for (SkusBean skusBean : specsGroupList) {
            List<String> goods = skusBean.getGoodsSkus();
            allSpecsGroupList.add(goods);
        }
        selectList = new ArrayList<>();
        // Every value starts as selectable (0) before getSetting runs.
        for (int i = 0; i < specKeyList.size(); i++) {
            List<Integer> list = new ArrayList<>();
            List<String> goods = specKeyList.get(i).getTagValues();
            for (int j = 0; j < goods.size(); j++) {
                list.add(j, 0);
            }
            selectList.add(i, list);
        }
        for (int i = 0; i < specKeyList.size(); i++) {
            final int keyPosition = i;
            View view = LayoutInflater.from(context).inflate(R.layout.item_specs_key, null);
            TextView tv_spec_key = (TextView) view.findViewById(R.id.tv_spec_key);
            CustomListView custom_list_view = (CustomListView) view.findViewById(R.id.custom_list_view);
            Bean.DataBean.SkuTagsBean specsKey = specKeyList.get(i);
            // Runs before the adapter is created, so the first draw already marks values no SKU
            // has at that position as 2.
            getSetting(i, specsKey);
            tv_spec_key.setText(specsKey.getTag());
            SpecsGroupAdapter adapter = new SpecsGroupAdapter(context, specsKey.getTagValues(), selectList.get(i));
            adapterList.add(adapter);
            custom_list_view.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                    // A click on an unavailable value (2) leaves the statuses alone. Otherwise the
                    // clicked 0 becomes 1 and any 1 becomes 0, so [1,0,2] clicked at 1 gives
                    // [0,1,2], and clicking the already selected value gives [0,0,2], clearing the
                    // group.
                    int keyP = keyPosition;
                    final Bean.DataBean.SkuTagsBean specsKey = specKeyList.get(keyP);
                    int clickedPStatus = selectList.get(keyP).get(position);
                    if (clickedPStatus != 2) {
                        for (int a = 0; a < selectList.get(keyP).size(); a++) {
                            int currentStatus = selectList.get(keyP).get(a);
                            switch (currentStatus) {
                                case 0:
                                    if (a == position) {
                                        selectList.get(keyP).set(a, 1);
                                    }
                                    break;
                                case 1:
                                    selectList.get(keyP).set(a, 0);
                                    break;
                                case 2:
                                    break;
                            }
                        }
                    }
                    List<String> groups = specsKey.getTagValues();
                    // Copies the group's selected value into changeSpecsGroupList, or puts the
                    // marker back when nothing in the group is selected.
                    if (selectList.get(keyP).contains(1)) {
                        for (int b = 0; b < selectList.get(keyP).size(); b++) {
                            int status = selectList.get(keyP).get(b);
                            if (status == 1) {
                                changeSpecsGroupList.set(keyP, groups.get(b));
                            }
                        }
                    } else {
                        changeSpecsGroupList.set(keyP, "未选");
                    }
                    // A SKU is matched only when every group has a value. Values are comma-joined
                    // with a trailing comma, and a SKU matches when its own joined list is
                    // equal, e.g. selection "red,S," matches SKU "red,S,".
                    if (!changeSpecsGroupList.contains("未选")) {
                        StringBuilder chooedString = new StringBuilder();
                        for (String s : changeSpecsGroupList) {
                            chooedString.append(s + ",");
                        }
                        String string = chooedString.toString();
                        for (SkusBean buffer : specsGroupList) {
                            StringBuilder bufferString = new StringBuilder();
                            List<String> mm = buffer.getGoodsSkus();
                            for (String a : mm) {
                                bufferString.append(a + ",");
                            }
                            String aimString = bufferString.toString();
                            if (string.equals(aimString)) {
                                // A sold-out match disables add-to-cart, clears this group's value
                                // and returns, so the availability refresh below does not run for
                                // this click.
                                if (buffer.getStocknum() <= 0) {
                                    Lin_addcar.setClickable(false);
                                    changeSpecsGroupList.set(keyP, "未选");
                                    ViewUtils.showToastInfo("该商品已售罄，请收藏等待后续补货");
                                    return;
                                } else {
                                    // An in-stock match re-enables add-to-cart and shows that
                                    // SKU's price, with the same 12dp span on the last three
                                    // characters, plus its stock and market price.
                                    Lin_addcar.setClickable(true);
                                    SpannableString string1 = new SpannableString(buffer.getUniformprice());
                                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                                    string1.setSpan(ass, string1.length() - 3, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv_goods_price.setText(string1);
                                    g_num.setText("剩余" + buffer.getStocknum());
                                    g_yj.setText("¥" + buffer.getMarketprice());
                                    choosedSkubean = buffer;
                                    // For values ["red","S"] this builds ":red:S".
                                    str = "";
                                    for (int k = 0; k < changeSpecsGroupList.size(); k++) {
                                        str = str + ":" + changeSpecsGroupList.get(k);
                                    }
                                    te_guige.setText("已选择" + str);
                                    // Only the inventory follows the new SKU; the buy max keeps
                                    // the value set in initView.
                                    number_button.setInventory(buffer.getStocknum() > 0 ? buffer.getStocknum() : 1);
                                }
                            }
                        }
                    }
                    // A choice in one group can narrow or widen the others, so every group's
                    // statuses are recomputed and redrawn after each click.
                    for (int i = 0; i < specKeyList.size(); i++) {
                        Bean.DataBean.SkuTagsBean tagsBean = specKeyList.get(i);
                        getSetting(i, tagsBean);
                        SpecsGroupAdapter adapter = adapterList.get(i);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            ln_add_view.addView(view);
        }
        // Redraws every row once more, 100 ms later on the main thread, using the statuses
        // computed above.
        Flowable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        for (int i = 0; i < specKeyList.size(); i++) {
                            SpecsGroupAdapter adapter = adapterList.get(i);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    //设置具体每个规格值的是否可用状态0可选 1已选 2不可选
    private void getSetting(int i, Bean.DataBean.SkuTagsBean specsKey) {
        // Keeps the SKUs that agree with the choices of every other group (group i itself and
        // unselected groups are ignored), gathers their values at position i, and marks any value
        // of group i not among them as 2. For SKUs [red,S] and [blue,M] with red chosen in group
        // 0, group 1 keeps only [red,S], so M becomes 2 and S stays 0 or 1.
        List<List<String>> temAllSpecsGroupList = new ArrayList<>();
        // Works on a copy so the removals never touch allSpecsGroupList.
        temAllSpecsGroupList.addAll(allSpecsGroupList);
        List<List<String>> removeList = new ArrayList<>();
        for (int a = 0; a < temAllSpecsGroupList.size(); a++) {
            List<String> list = temAllSpecsGroupList.get(a);
            for (int b = 0; b < changeSpecsGroupList.size(); b++) {
                if (b != i && !changeSpecsGroupList.get(b).equals(list.get(b)) && !changeSpecsGroupList.get(b).equals("未选")) {
                    // A SKU that conflicts in several groups is added more than once; removeAll
                    // drops every equal list, so duplicates make no difference.
                    removeList.add(temAllSpecsGroupList.get(a));
                }
            }
        }
        temAllSpecsGroupList.removeAll(removeList);
        List<String> temOptional = new ArrayList<>();
        for (int x = 0; x < temAllSpecsGroupList.size(); x++) {
            temOptional.add(temAllSpecsGroupList.get(x).get(i));
        }
        for (int j = 0; j < specsKey.getTagValues().size(); j++) {
            if (!temOptional.contains(specsKey.getTagValues().get(j))) {
                selectList.get(i).set(j, 2);//不可选 —
            } else {
                int currentItemStatus = selectList.get(i).get(j);
                switch (currentItemStatus) {
                    case 0:
                        selectList.get(i).set(j, 0);//可选
                        break;
                    case 1:
                        selectList.get(i).set(j, 1);//已选
                        break;
                    case 2:
                        selectList.get(i).set(j, 0);//恢复可选
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Lin_addcar:
                // Blocks add-to-cart until every group has a real value instead of the marker.
                if (changeSpecsGroupList.size() == 0) {
                    ViewUtils.showToastInfo("请选择商品规格");
                    return;
                }
                for (int a = 0; a < changeSpecsGroupList.size(); a++) {
                    if (changeSpecsGroupList.get(a).equals("未选")) {
                        ViewUtils.showToastInfo("请选择商品规格");
                        return;
                    }
                }
                // Builds the animation here when the user taps before the delayed task in onCreate
                // has run.
                if (set == null) {
                    initAnim();
                }
                rootView.invalidate();
                // Request body has the form
                // {"goodsList":[{"productId":…,"buyNum":"2","skuId":…}]}, with the quantity sent
                // as a string.
                JSONArray jsonArray = new JSONArray();
                JSONObject object = new JSONObject();
                JSONObject  jsonObject = new JSONObject();
                try {
                    object.put("productId",bean.id);
                    object.put("buyNum", number_button.getNumber() + "");
                    object.put("skuId", choosedSkubean.getSkuId());
                    jsonArray.add(object);
                    jsonObject.put("goodsList", jsonArray);
                    // The animation starts before the request is sent, and its end dismisses the
                    // dialog after 500 ms whatever the request returns.
                    actionView.startAnimation(set);
                    addCart(jsonObject.toString());
                } catch (Exception e) {
                }
                break;
            // Both the back button and the area outside the panel close the dialog.
            case R.id.back:
                dismiss();
                break;
            case R.id.out_touch_area:
                dismiss();
                break;
            default:
                break;
        }

    }
    public void addCart(String json){

        // The phone header is empty when there is no cached user or the user has no cellphone; the
        // token defaults to an empty string.
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token","");
        PostStringBuilder builder = OkHttpUtils
                .postString()
                .url(ApiConfig.ADD_GOOD_CART)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json);
        builder.addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone());
        builder.addHeader("token", token);
        builder.addHeader("device", "android");
        builder.addHeader("version","3.0");
        builder.build().execute(new DataCallBack() {

            @Override
            public void onSuccess(String response) {

                // The response is read as a JSON array whose first element supplies productId,
                // skuId and the cart id; the rest of the entry comes from this dialog's current
                // state.
                JSONArray arry = JSON.parseArray(response);
                OnLineCart c=new OnLineCart();
                JSONObject ob= (JSONObject) arry.get(0);
                c.productId=ob.getString("productId");
                c.skuId=     ob.getString("skuId");
                c.cartId=ob.getString("id");
                c.buyNum=number_button.getNumber();
                c.productPic=bean.picUrl;
                c.productName=bean.name ;
                c.group=choosedSkubean.getGroup();
                c.expressGroup=choosedSkubean.getExpressGroups();
                c.skuValues= new ArrayList<String>();
                // Drops the leading ":", so ":red:S" is stored as "red:S".
                c.skuValues.add(str.substring(1));
                c.marketPriceText = choosedSkubean.getMarketprice();
                c.actualPriceText = choosedSkubean.getUniformprice();
                // The entry is handed to the cart list with a listener that does nothing on
                // success.
                AddCarList.getInstance().addcar(c, new AddCartSuccessListener() {
                    @Override
                    public void onAddSuccess() {

                    }
                });



            }

            @Override
            public void onFailed(String message) {
                    // Shows the failure message passed to the callback.
                    ViewUtils.showToastInfo(message);


            }

            @Override
            public void onNetworkError(String message) {
                // Network errors show a fixed resource string instead of the callback's message.
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }


    /**
     * Hitting the inventory limit is silent; hitting the per-order limit shows a toast with that
     * limit.
     */
    private NumberButton.OnWarnListener warnListener = new NumberButton.OnWarnListener() {
        @Override
        public void onWarningForInventory(int maxInventory) {
        }

        @Override
        public void onWarningForBuyMax(int maxCount) {
            ViewUtils.showToastWarning("该商品每次最多可购买" + maxCount + "件");
        }
    };

    /**
     * Reads g_img's window position as the start point and makes a 300dp square copy of its image,
     * using a placeholder when Glide has not set a drawable yet.
     */
    public void initAnim() {
        int[] location = new int[2];
        g_img.getLocationInWindow(location);
        Log.e("pos", location[0] + "------" + location[1]);
        int i = 300;
        animImageView = new ImageView(context);
        // Hidden until the animation starts, when the listener makes it visible.
        animImageView.setVisibility(View.GONE);
        Drawable image = g_img.getDrawable();
        Drawable res = null;
        if (image == null) {
            image = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.mipmap.place_holder));
            res = zoomDrawable(image, dip2Px(context, i), dip2Px(context, i));
        } else {
            res = zoomDrawable(image, dip2Px(context, i), dip2Px(context, i));
        }
        animImageView.setBackgroundDrawable(res);
        setAnim(animImageView, location);
    }

    /**
     * For example, a start of (100,800) and a cart at (500,1700) sized 80x60 give an end of
     * (540,1730), so the offsets are endX 440 and endY 930.
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();//创建动画层
        actionView = addViewToAnimLayout(v, start_location);
        anim_mask_layout.addView(actionView);
        int[] end_location = new int[2];
        shopCart.getLocationInWindow(end_location);// shop_cart  的 坐标图
        end_location[0] += shopCart.getWidth() / 2;
        end_location[1] += shopCart.getHeight() / 2;
        Log.e("loc", end_location[0] + "---" + end_location[1]);

        int endX = end_location[0] - start_location[0];// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        // X moves linearly while Y accelerates, so the combined path curves down toward the cart.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);//横轴方向
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        //在开始和结束的时间内，从哪儿移动到哪(四个参数分别表示 ： 起始点X坐标，结束点X坐标，起始点Y坐标，结束点Y坐标)。

        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//设置重复次数
        translateAnimationX.setFillAfter(true);


        // The four-argument form scales about the view's top-left corner, shrinking from full size
        // to nothing.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.0f, 1f, 0.0f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setRepeatCount(0);//设置重复次数
        scaleAnimation.setFillAfter(true);


        // false lets each child keep its own interpolator, while the 500 ms duration set below
        // applies to all three.
        set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);// 动画的执行时间
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // 动画刚开始的时候就让imageview可见
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the copy and dismissing the dialog both wait for the flight to end.
                v.setVisibility(View.GONE);
                dismiss();
            }
        });

    }

    private ViewGroup createAnimLayout() {
        // The parent of the tab bar is cast to RelativeLayout, and each call adds a new full-size
        // transparent layer to it.
        rootView = (RelativeLayout) findViewById(R.id.tab_bar).getParent();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundColor(Color.TRANSPARENT);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View addViewToAnimLayout(final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins place the view at the start point's window coordinates inside the full-size
        // layer.
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @param drawable 缩放的图片
     * @param w        新的宽
     * @param h        新的高
     */
    public Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // Scale factors come from the intrinsic size, for example 100x50 scaled to 900x900 gives
        // sx 9 and sy 18; the drawable needs a positive intrinsic width and height.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float sx = ((float) w / width);
        float sy = ((float) h / height);
        matrix.postScale(sx, sy);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbmp);
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static int dip2Px(Context context, float f) {

        // Adding 0.5 before truncating rounds to the nearest pixel, for example 300dp at density
        // 2.625 gives 787.5 + 0.5, so 788.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (f * scale + 0.5f);

    }
}
