/*
 * Declares registering a registration id together with a user id, a device type and a switch type,
 * all passed as strings.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;

public interface JpushRegisterPresenter extends BasePresenter {
    interface JpushRegisterView {
        void result(BaseBean worksBean);
    }

    void registerJpush(String registrationId,String userId, String deviceType,String switchType);
}
