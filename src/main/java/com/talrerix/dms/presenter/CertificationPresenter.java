/*
 * Declares an image upload by path and int type, and a save of a name, a code and front and back
 * image strings; the view has two IdCardUpBean callbacks and one save callback.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.IdCardUpBean;

public interface CertificationPresenter extends BasePresenter {

    interface CertificationView{
        void onLoadImage(IdCardUpBean imageId);

        void onSaveIDCard(BaseBean result);
        void onLoadImageBack(IdCardUpBean imageId);
    }

    void saveIDCard(String name, String code, String frontImage,String backImage);
    void upLoadImage(String imagePath,int type);
}
