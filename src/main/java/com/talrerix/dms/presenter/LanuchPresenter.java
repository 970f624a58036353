/*
 * Declares a no-argument image list fetch, answered by onLanuchImg with a BaseBean that wraps
 * LanuchBean.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.LanuchBean;

public interface LanuchPresenter extends BasePresenter {
    void getimglist();

    interface LanuchView {
        void onLanuchImg(BaseBean<LanuchBean> sysImageBaseBean);
    }
}
