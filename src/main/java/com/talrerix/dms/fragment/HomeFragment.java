/*
 * Builds the home tab from three independent presenter requests: home data, image modules and live
 * rooms. Each result comes back through its own HomeView callback and fills its own view. loadData
 * fires all three when the view is created and again on every pull-to-refresh, and only
 * onLoadHomeData ends the refresh spinner. onLoadHomeData also stores the H5 addresses and picked
 * goods in SPUtils and decides whether to show the pop-up ad. The presenter made in onCreateView
 * is released in onDestroyView.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.model.AdvModule;
import com.talrerix.dms.domain.model.BrandStory;
import com.talrerix.dms.domain.model.H5URLSBean;
import com.talrerix.dms.domain.model.HomeDialogBean;
import com.talrerix.dms.domain.model.LiveRoom;
import com.talrerix.dms.domain.netservice.common.model.HomeResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.HomePresenter;
import com.talrerix.dms.presenter.impl.HomePreseterImpl;
import com.talrerix.dms.view.HomeBottomView;
import com.talrerix.dms.view.HomeDialog;
import com.talrerix.dms.view.HomeGridView;
import com.talrerix.dms.view.HomeLiveView;
import com.talrerix.dms.view.HomeModuleView;
import com.talrerix.dms.view.HomeOriginalDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 首页 tab: navigation grid, image modules, live rooms and the goods picked for the user, with the
 * pop-up ad. The H5 page addresses and the picked goods are kept in SPUtils for the other tabs.
 */
public class HomeFragment extends TabFragment implements HomePresenter.HomeView {

    private SmartRefreshLayout home_refresh;
    private HomeGridView home_grid_view;
    private HomeModuleView home_module_view;
    private HomeLiveView home_live_view;
    private HomeBottomView home_bottom_view;
    private HomePreseterImpl mHomePresenter;
    /**
     * Nothing here resets this flag, so after the ad has shown once a refresh on this fragment
     * object never shows it again.
     */
    private boolean dialogShown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        home_refresh = findView(view, R.id.home_refresh);
        home_grid_view = findView(view, R.id.home_grid_view);
        home_module_view = findView(view, R.id.home_module_view);
        home_live_view = findView(view, R.id.home_live_view);
        home_bottom_view = findView(view, R.id.home_bottom_view);
        // A new presenter is made each time the view is created, matching the onDestroy call in
        // onDestroyView.
        mHomePresenter = new HomePreseterImpl(getActivity(), this);
        home_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // The first load starts here, without waiting for a pull.
        loadData();
        return view;
    }

    private void loadData() {
        mHomePresenter.loadHomeData();
        mHomePresenter.getModuleList();
        mHomePresenter.loadLiveRooms();
    }

    @Override
    public void onLoadHomeData(HomeResult data) {
        // The spinner stops before the null check, so a failed load (data null) still ends the
        // refresh.
        home_refresh.finishRefresh();
        if (data == null) {
            // A failed load clears the grid; the other views keep what they showed.
            home_grid_view.setData(null, null);
            return;
        }
        home_grid_view.setData(data.getNavigations(), data.getAppBackground());
        // When the picked-goods list is missing, both the stored copy and the bottom view keep
        // their earlier goods.
        if (data.getSelectForYou() != null) {
            SPUtils.putObject("selectforyou", data.getSelectForYou());
            home_bottom_view.setData(data.getSelectForYou());
        }
        H5URLSBean h5Urls = data.getH5Urls();
        // When the address block is missing, the addresses stored earlier stay as they are for the
        // other tabs.
        if (h5Urls != null) {
            SPUtils.putObject("earning", h5Urls.earning);
            SPUtils.putObject("myGroupPurchase", h5Urls.myGroupPurchase);
            SPUtils.putObject("userProfile", h5Urls.userProfile);
            SPUtils.putObject("myScore", h5Urls.myScore);
            SPUtils.putObject("myStore", h5Urls.myStore);
            SPUtils.putObject("shareContent", h5Urls.shareContent);
        }
        showHomeDialog(data.getHomeDialog());
    }

    /**
     * Shows the ad at most showCount times per ad id: "isChange" holds the last id seen and the id
     * itself the shows left. A signed-in user gets HomeDialog (its link opens WebActivity), anyone
     * else HomeOriginalDialog (NoLoginWebActivity).
     */
    private void showHomeDialog(HomeDialogBean bean) {
        // Nothing shows without a bean, after a show on this fragment, or when the ad has no id or
        // no image.
        if (bean == null || dialogShown || TextUtils.isEmpty(bean.getId()) || TextUtils.isEmpty(bean.getAdvertis_img())) {
            return;
        }
        String seenId = SPUtils.getObject("isChange", "");
        // Worked example for a signed-out user with showCount 2. First load: isChange differs, so
        // left is 2; the ad shows, isChange becomes the id and 1 is stored. Second load: left is
        // 1; the ad shows and 0 is stored. Third load: left is 0, so nothing shows. Only the
        // signed-out branch writes isChange here. For a signed-in user, left therefore comes from
        // showCount unless isChange already holds this id.
        int left = seenId.equals(bean.getId()) ? SPUtils.getObject(bean.getId(), 0) : bean.getShowCount();
        if (left <= 0) {
            return;
        }
        dialogShown = true;
        // "Signed in" here means a non-empty string saved under the key token in SPUtils.
        if (!TextUtils.isEmpty(SPUtils.getObject("token", ""))) {
            HomeDialog dialog = new HomeDialog();
            dialog.show(getChildFragmentManager(), "homeDialog");
            // This runs the pending show transaction now, so the dialog fragment is attached
            // before setData runs.
            getChildFragmentManager().executePendingTransactions();
            dialog.setData(bean);
        } else {
            SPUtils.putObject("isChange", bean.getId());
            new HomeOriginalDialog(getActivity(), R.style.showHomeDialog, bean).show();
        }
        // The count of shows left is stored under the ad id itself, in both branches.
        SPUtils.putObject(bean.getId(), left - 1);
    }

    @Override
    public void getModuleList(BaseResponse<List<AdvModule>> data) {
        // A failed or empty answer leaves the modules from the previous load on screen.
        if (data != null && data.getData() != null) {
            home_module_view.setData(data.getData());
        }
    }

    @Override
    public void loadLiveRooms(BaseResponse<List<LiveRoom>> data) {
        // Unlike the modules, a failed answer passes null on, so the live view decides what to
        // show.
        home_live_view.setData(data == null ? null : data.getData());
    }

    /**
     * loadData never requests brand stories, so this callback does nothing.
     */
    @Override
    public void onLoadBrandStory(BaseResponse<List<BrandStory>> data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the presenter with the view; the next onCreateView builds a new one.
        mHomePresenter.onDestroy();
    }
}
