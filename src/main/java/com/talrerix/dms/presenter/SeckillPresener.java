/*
 * Declares two requests for a flash-sale item, both keyed by its id: loading its detail and asking
 * to be notified. Each answer goes to its own SeckillView callback.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;

public interface SeckillPresener extends BasePresenter {

    void getGoodsDetail(String id);

    void notifyMe(String id);

    interface SeckillView {
        void resultDetail(BaseBean<SecondKillActivitiesBean.SeckillGoodsBean> bean);

        void resultNotifyMe(BaseBean bean);
    }
}
