/*
 * Shows the shipment tracking for one order. On creation it posts the order number and date from
 * the launching intent, appends the returned packages to datas, and lists them through
 * ExpressAdapter. Only the package at chooseIndex is expanded, and its route entries appear in an
 * inner list backed by one shared DetailAdapter, which is rebound to whichever package is
 * expanded. Tapping a package header swaps chooseIndex and oldIndex and redraws the list, and each
 * row's copy button puts its tracking number on the clipboard. If no package has any route
 * entries, an empty-state view is shown.
 */
package com.talrerix.dms.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.LogisticsBean;
import com.talrerix.dms.domain.model.ShipMessageBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.view.ListViewInScollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class ExpressDetailActivity extends BaseActivity {

    private ListView express;
    private ExpressAdapter adapter;
    /**
     * Both adapters inflate rows with this context, so it is set before anything else in onCreate.
     */
    private ExpressDetailActivity mContext;
    private List<LogisticsBean> datas = new ArrayList<>();
    /**
     * Position of the single expanded package. A value outside 0..datas.size()-1, such as -1,
     * leaves every package collapsed.
     */
    private int chooseIndex = 0;
    /**
     * The package that was expanded before the current one. It is restored when the expanded
     * package is tapped again.
     */
    private int oldIndex = 0;
    private View emptyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // datas is still empty here, so this gives -1 and no row is expanded until the response
        // resets the index.
        chooseIndex = datas.size() - 1;
        setContentView(R.layout.activity_express_detai);
        initToolBar();
        setTitle("物流详情");
        initView();
            // Runs after initView because the response callback uses adapter and emptyData.
            getOrderLogistics();
    }

    private void initView() {
        express = (ListView) findViewById(R.id.list_express);
        adapter = new ExpressAdapter();
        express.setAdapter(adapter);
        emptyData = findViewById(R.id.ll_empty);
    }

    private void getOrderLogistics(){
        User user = UserCache.getInstance().getUser();
        // Falls back to an empty string when there is no cached user or the phone is blank, so the
        // header value is never null.
        String cellphone = "";
        if (user != null) {
            cellphone = TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone();
        }
        String token = SPUtils.getObject("token", "");

        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiConfig.getOrderLogitics)
                .addHeader("phone", cellphone)
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0");
        // orderNo and orderDate come from the intent extras that started this screen.
        builder.addParams("orderNo",getIntent().getStringExtra("orderNo"))
                .addParams("orderDate",getIntent().getStringExtra("orderDate"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ViewUtils.showToastInfo(R.string.connect_server_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                // The "data" field of the response is parsed into a list of LogisticsBean.
                List<LogisticsBean> value = JsonUtil.jsonToArray(jsonObject.getString("data"), LogisticsBean[].class);
                boolean empty = true;
                if (value != null && value.size() > 0) {
                    // Packages are appended, not replaced. chooseIndex then points at the last
                    // one, so with three packages index 2 starts expanded.
                    datas.addAll(value);
                    chooseIndex = datas.size() - 1;

                    // empty stays true unless at least one package has a non-null, non-empty
                    // routeTracks. A null or empty response also leaves it true.
                    for (LogisticsBean bean : datas) {
                        if(bean.routeTracks != null){
                            if(bean.routeTracks.size() > 0){
                                empty = false;
                                break;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                if(empty){
                    emptyData.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private class ExpressAdapter extends BaseAdapter {

        /**
         * One inner adapter serves every row. Only the row at chooseIndex binds it, which is why
         * just one package can be expanded at a time.
         */
        DetailAdapter detailAdapter = new DetailAdapter();

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows read datas by position directly, so getItem is not used.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            // A new row inflates its layout and stores a Holder in the tag. A recycled row reuses
            // the stored Holder.
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.item_express,null);
                holder = new Holder(view);
                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }
            // initData resets every view and listener, because a recycled row may have shown a
            // different package before.
            holder.initData(i);
            return view;
        }

        class Holder {
            TextView name;
            TextView no;
            TextView copyBtn;
            TextView boxNum;
            ListViewInScollView detail;
            ImageView clickTips;
            View convertView;

            public Holder (View view){
                convertView = view;
                name = (TextView) view.findViewById(R.id.express_name);
                no = (TextView) view.findViewById(R.id.express_no);
                copyBtn = (TextView) view.findViewById(R.id.tv_copy);
                boxNum = (TextView) view.findViewById(R.id.num_list);
                clickTips = (ImageView) view.findViewById(R.id.click_tips);
                detail = (ListViewInScollView) view.findViewById(R.id.list_detail);
            }

            public void initData(final int pos){
                final LogisticsBean bean = datas.get(pos);
                name.setText(bean.logisticName);
                no.setText(bean.logisticsNum);
                // Package labels count from 1, so position 0 shows as package 1.
                boxNum.setText("包裹" + (pos + 1));
                if(pos == chooseIndex){
                    clickTips.setImageResource(R.drawable.arrow_up);
                    detail.setVisibility(View.VISIBLE);
                    detailAdapter.setData(bean.routeTracks);
                    detail.setAdapter(detailAdapter);
                }else {
                    detail.setVisibility(View.GONE);
                    clickTips.setImageResource(R.drawable.arrow_down);
                }

                // Tapping a collapsed package opens it and remembers the previous one. Tapping the
                // open one reopens the remembered package. Trace: chooseIndex 2, oldIndex 0; tap 0
                // gives oldIndex 2, chooseIndex 0; tap 0 again gives chooseIndex 2.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(chooseIndex != pos){
                            oldIndex = chooseIndex;
                            chooseIndex = pos;
                        }else{
                            chooseIndex = oldIndex;
                        }

                        // Redrawing runs initData again on the visible rows, so the arrows and the
                        // inner list follow the new chooseIndex.
                        adapter.notifyDataSetChanged();
                    }
                });

                copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the text shown in this row, which is the bound package's
                        // logisticsNum.
                        cmb.setText(no.getText().toString());
                        ViewUtils.showToastInfo("复制成功");
                    }
                });


            }

        }

    }

    /**
     * Lists the route entries of one package, newest first, with a timeline icon and connector
     * lines on each row. When there are no entries it shows one placeholder row.
     */
    private class DetailAdapter extends BaseAdapter{
        private List<ShipMessageBean> messageBeans = new ArrayList<>();

        @Override
        public int getCount() {
            // Reports one row for an empty list so the placeholder message can be drawn.
            return messageBeans.size() == 0 ? 1 : messageBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Copies the given list instead of holding it, so reversing it does not change the
         * package's own routeTracks. A null list clears the rows.
         */
        public void setData(List<ShipMessageBean> data){
            messageBeans.clear();
            if (data != null) {
                messageBeans.addAll(data);
            }
            // Reversed so the last entry of the server list becomes row 0, which gets the newest
            // icon.
            Collections.reverse(messageBeans);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.item_express_detail,null);
                holder = new Holder(view);
                view.setTag(holder);
            }else{
                holder = (Holder) view.getTag();
            }
            holder.initData(i);
            return view;
        }

        class Holder{
            TextView message;
            TextView time;
            ImageView showIcon;
            View lineHead;
            View lineFooter;

            public Holder(View view){
                message = (TextView) view.findViewById(R.id.express_message);
                time = (TextView) view.findViewById(R.id.update_time);
                showIcon = (ImageView) view.findViewById(R.id.show_icon);
                lineHead = view.findViewById(R.id.line_head);
                lineFooter = view.findViewById(R.id.line_footer);
            }

            public void initData(int pos){
                // Placeholder row: only the message is set, and the time and icons keep whatever
                // the layout or a recycled row held.
                if(messageBeans.size() == 0){
                    message.setText("暂无物流信息");
                }else {
                    ShipMessageBean bean = messageBeans.get(pos);
                    message.setText(bean.remark);
                    time.setText(bean.time);
                    // The top entry gets the newest icon and hides the connector above it.
                    if(pos == 0){
                        showIcon.setImageResource(R.drawable.icon_logistics_newest);
                        lineHead.setVisibility(View.INVISIBLE);
                    }else{
                        showIcon.setImageResource(R.drawable.icon_logistics_old);
                        lineHead.setVisibility(View.VISIBLE);
                    }
                    // The list is non-empty here, so getCount() - 1 is the last entry, which hides
                    // the connector below it.
                    if(pos == getCount() - 1){
                        lineFooter.setVisibility(View.INVISIBLE);
                    }else{
                        lineFooter.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

    }
}
