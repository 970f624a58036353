/*
 * Shows the user's store and a short list of brand questions, and can open a WeChat mini program.
 * onCreate fires three independent requests: the store list, the mini program path and the brand
 * questions through the presenter. The first store fills the header; an empty list shows the
 * opening prompt instead. The shared WXLaunchMiniProgram request only gets its userName and path
 * when the path call succeeds. Until then, sendMiniProgramReq shows an error toast and asks for
 * the path again.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.BrandQuestion;
import com.talrerix.dms.domain.model.StoreBean;
import com.talrerix.dms.domain.netservice.common.model.PageResult;
import com.talrerix.dms.presenter.BrandQuestionPresenter;
import com.talrerix.dms.presenter.impl.BrandQuestionPresenterImpl;
import com.talrerix.dms.view.GlideCircleTransform;
import com.talrerix.dms.view.ListViewInScollView;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MyStoreListActivity extends BaseActivity implements View.OnClickListener, BrandQuestionPresenter.BrandQuestionView {

    /**
     * These fields are filled by MyStoreListActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and are null before that.
     */
    @BindView(R.id.recyclerView)
    ListViewInScollView recyclerView;
    private IWXAPI api;
    /**
     * Shared between getFOWARD_PATH, which fills it, and sendMiniProgramReq, which sends it.
     */
    private WXLaunchMiniProgram.Req req;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.store_name)
    TextView storeName;
    @BindView(R.id.store_phone)
    TextView storePhone;
    @BindView(R.id.add_icon)
    ImageView addIcon;
    @BindView(R.id.kaidian_tips)
    TextView kaidianTips;


    private List<BrandQuestion> questions = new ArrayList<>();
    private QuestionAdapter adapter;
    private BrandQuestionPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_list);
        // Must come before initView, which uses addIcon and recyclerView.
        ButterKnife.bind(this);
        initToolBar();
        setTitle("我的店铺");
        presenter = new BrandQuestionPresenterImpl(this, this);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        req = new WXLaunchMiniProgram.Req();
        req.miniprogramType = 0;
        initView();
        // These three requests run without any ordering between them, so the path may arrive
        // before or after the store list.
        getStoreList();
        getFOWARD_PATH();
        presenter.getBrandQuestion(1, 2);

    }


    private void initView() {
        adapter = new QuestionAdapter();
        addIcon.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.store_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMiniProgramReq();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_icon:
                sendMiniProgramReq();
                break;

        }
    }

    private void sendMiniProgramReq() {
        // A null field means no path response has arrived yet. The tap is refused and the path is
        // requested again, so a later tap can succeed once it lands.
        if (req.userName == null || req.path == null) {
            ViewUtils.showToastInfo(R.string.error);
            getFOWARD_PATH();
            return;
        }
        api.sendReq(req);
    }

    private void getStoreList() {
        // Hidden again in onSuccess, onFailed and onNetworkError.
        showLoading();
        TBY.http().post(ApiConfig.GET_STORE_LIST, null, new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                // Only the first store is displayed, even when the response holds several.
                List<StoreBean> response = JsonUtil.jsonToArray(json, StoreBean[].class);
                if (response.size() > 0) {
                    storePhone.setVisibility(View.VISIBLE);
                    storeName.setVisibility(View.VISIBLE);
                    kaidianTips.setVisibility(View.GONE);
                    Glide.with(mActivity).load(response.get(0).storeAvatar)
                            .transform(new GlideCircleTransform(mActivity))
                            .into(avatar);
                    storeName.setText(response.get(0).storeName);
                    storePhone.setText(response.get(0).storePhone);
                } else {
                    // addIcon is set visible only in this empty branch; the non-empty branch
                    // leaves it in its layout state.
                    addIcon.setVisibility(View.VISIBLE);
                    storePhone.setVisibility(View.GONE);
                    storeName.setVisibility(View.GONE);
                    kaidianTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
            }
        });
    }

    private void getFOWARD_PATH() {
        TBY.http().post(ApiConfig.GET_FOWARD_PATH, null, new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                // userName is a fixed literal, and path takes the raw response body unchanged.
                req.userName = "gh_placeholder";
                req.path = json;
            }

            // On failure or network error req stays unset, so sendMiniProgramReq keeps refusing
            // and re-requesting.
            @Override
            public void onFailed(String msg) {
                hideLoading();
            }

            @Override
            public void onNetworkError(String e) {
            }
        });
    }

    @Override
    public void onGetBrandQuestion(PageResult<BrandQuestion> response) {
        // A null response or list keeps the current rows; otherwise the rows are replaced with the
        // new list, not appended.
        if (response != null && response.list != null) {
            questions.clear();
            questions.addAll(response.list);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGetBrandQuestionDetail(BrandQuestion response) {

    }

    /**
     * Reads the activity's questions list directly. getItem returns null, so rows are addressed
     * only by position.
     */
    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BrandQuestion question = questions.get(i);
            // A new row is inflated only when there is no recycled view; both branches then bind
            // the title and brief the same way.
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.store_question_item, null);
                TextView title = view.findViewById(R.id.title);
                TextView content = view.findViewById(R.id.content);
                title.setText(question.getBrandTitle());
                content.setText(question.getBrandBrief());
            } else {
                TextView title = view.findViewById(R.id.title);
                TextView content = view.findViewById(R.id.content);
                title.setText(question.getBrandTitle());
                content.setText(question.getBrandBrief());
            }


            return view;
        }
    }
}
