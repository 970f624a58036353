package com.talrerix.dms.domain.netservice.common.model;

import com.talrerix.dms.domain.model.AppBackgroundBean;
import com.talrerix.dms.domain.model.H5URLSBean;
import com.talrerix.dms.domain.model.HomeDialogBean;
import com.talrerix.dms.domain.model.Navigations;
import com.talrerix.dms.domain.model.ProductBean;

import java.util.List;

/**
 * 首页数据: navigation grid and its background, the pop-up ad, the H5 page URLs and the goods
 * picked for the user.
 */
public class HomeResult {

    private List<Navigations> navigations;
    private AppBackgroundBean appBackground;
    private HomeDialogBean homeDialog;
    private H5URLSBean h5Urls;
    private List<ProductBean> selectForYou;

    public List<Navigations> getNavigations() {
        return navigations;
    }

    public AppBackgroundBean getAppBackground() {
        return appBackground;
    }

    public HomeDialogBean getHomeDialog() {
        return homeDialog;
    }

    public H5URLSBean getH5Urls() {
        return h5Urls;
    }

    public List<ProductBean> getSelectForYou() {
        return selectForYou;
    }
}
