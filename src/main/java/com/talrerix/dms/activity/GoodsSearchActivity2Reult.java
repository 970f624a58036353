/*
 * Shows goods search results for the keyword passed in the "search_text" extra, sending "isHotKey"
 * (default 0) along as text. onCreate reads the extras and sets up the list in init, then initdata
 * asks the presenter to search; the presenter answers through result. result builds a two-column
 * grid of may-like goods with the direct search matches placed above them as a header view.
 * Tapping a grid item opens the goods detail screen, and tapping its add_car child fetches SKU
 * data over HTTP and, on success, opens a selection dialog.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ShopShow2BottomAdapter;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.domain.model.SearchGoodsBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.gg.Bean;
import com.talrerix.dms.gg.SelectMoreDialog;
import com.talrerix.dms.presenter.SearchGoodsPresenter;
import com.talrerix.dms.presenter.impl.SearchGoodsPresenterImpl;
import com.talrerix.dms.view.SearchResultView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class GoodsSearchActivity2Reult extends BaseActivity implements View.OnClickListener, SearchGoodsPresenter.SearchGoodsView {
    /**
     * Only a TextView that shows the keyword it received; this screen offers no editing.
     */
    private TextView mEtGoodsKey;//输入框
    private String search_text;
    private int isHotKey;
    private  ShopShow2BottomAdapter adapter; //猜你喜欢商品


    SearchGoodsPresenter searchGoodsPresenter;

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefresh;
    private LinearLayout ll_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search2result);
        // init has to run first, since it reads search_text and isHotKey, which initdata passes to
        // the presenter.
        init();
        initdata();

    }

    private void initdata() {
        searchGoodsPresenter=new SearchGoodsPresenterImpl(this,this);
        searchGoodsPresenter.searchGoods(search_text,isHotKey+"");
    }

    private void init() {
        search_text=getIntent().getStringExtra("search_text");
        isHotKey=getIntent().getIntExtra("isHotKey",0);
        findView(R.id.ll_backsearch).setOnClickListener(this);
        mEtGoodsKey = (TextView)findView(R.id.et_goods_key);

        mEtGoodsKey.setText(search_text);


        EmptyViewUtil.initData(mActivity, R.string.empty_search_result);

        smartRefresh = (SmartRefreshLayout)findView(R.id.smartRefresh);
        recyclerView = (RecyclerView)findView(R.id.recyclerView);


        // Pull-to-refresh and load-more are both off, so the one result call fills the whole
        // screen.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_backsearch:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void result(BaseBean<SearchGoodsBean> result) {
        // A null result shows the empty placeholder and an error toast; any non-null result hides
        // the placeholder first, even when a negative code means only the server message is shown.
        if (result == null) {
            EmptyViewUtil.show(this);
            ViewUtils.showToastError(R.string.error);
        } else {
            EmptyViewUtil.hide(this);
            if (result.getCode() < 0) {
                ViewUtils.showToastError(result.getMessage());
            } else {
                // The adapter and layout manager are rebuilt on each successful result; the grid
                // holds the may-like goods, while the search matches go into SearchResultView as
                // the header.
                adapter=new ShopShow2BottomAdapter(R.layout.shopdetail_2,result.getData().getMayLikeGoods());


                final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.recyclerView.setLayoutManager(layoutManager);


                SearchResultView searchResultView=new SearchResultView(this,result.getData().getSearchGoods());

                adapter.addHeaderView(searchResultView);
                this.recyclerView.setAdapter(adapter);

                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.add_car) {
                            // The clicked product comes from the adapter's own data, which is the
                            // may-like list it was built with.
                            getsku((ProductBean) adapter.getData().get(position));
                        }
                    }
                });
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The goods id is read from the may-like list at the clicked position and
                        // passed as the "goodsId" extra.
                        String goodsId = result.getData().getMayLikeGoods().get(position).id;
                        Intent detailsActicvity = new Intent(GoodsSearchActivity2Reult.this, CommodityDetailsActicvity.class);
                        detailsActicvity.putExtra("goodsId", goodsId);
                        startActivity(detailsActicvity);
                    }
                });
            }

        }
    }

    /**
     * Loading is shown before the request and hidden in both callbacks. The URL is the getsku
     * endpoint with the product id appended; the phone header is the current user's cellphone, or
     * empty when there is no user or no number, and the token header is the stored token, empty by
     * default.
     */
    public void getsku(ProductBean good) {
        showLoading();
        User currentUser = UserCache.getInstance().getUser();
        String card = SPUtils.getObject("token", "");
        OkHttpUtils.get().url(ApiConfig.getsku + good.id).addHeader("phone", (currentUser == null ? "" : (TextUtils.isEmpty(currentUser.getCellphone()) ? "" : currentUser.getCellphone()))).addHeader("token", card).addHeader("device", "android").addHeader("version", "3.0").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The loading state is cleared on failure as well, and an error message is shown.
                hideLoading();
                ViewUtils.showToastError(R.string.error);
            }

            @Override
            public void onResponse(String s, int i) {
                hideLoading();
                // The body is parsed as Bean; code 1 opens SelectMoreDialog with that bean and the
                // product, and any other code shows the bean's message.
                Bean bean = new Gson().fromJson(s, Bean.class);
                if (bean.getCode() == 1) {
                    SelectMoreDialog selectMoreDialog = new SelectMoreDialog(mActivity, bean, good);
                    selectMoreDialog.show();
                } else {
                    ViewUtils.showToastError(bean.getMessage());
                }


            }
        });
    }

}
