/*
 * At start-up, if the agree_secret_protocol flag is stored, it goes straight to loading the start
 * images. Otherwise it shows AgreeDialog and decides once the dialog is dismissed.
 * LanuchPresenterImpl answers through onLanuchImg, which always opens LaunchActivity and finishes.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.talrerix.dms.common.AgreeDialog;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.LanuchBean;
import com.talrerix.dms.presenter.LanuchPresenter;
import com.talrerix.dms.presenter.impl.LanuchPresenterImpl;

/**
 * The launcher: asks for consent at the first start, then loads the start-page images and hands
 * them to LaunchActivity, which shows them and goes on to MainActivity.
 */
public class SplashActivity extends AppCompatActivity implements LanuchPresenter.LanuchView {

    private LanuchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LanuchPresenterImpl(this, this);
        // The flag is read through SPUtils with false as the default, so a first start shows the
        // dialog.
        if (SPUtils.getObject("agree_secret_protocol", false)) {
            presenter.getimglist();
            return;
        }
        AgreeDialog dialog = new AgreeDialog(this);
        // The flag is read again after dismissal: true loads the images, and anything else
        // finishes this activity without going on.
        dialog.setOnDismissListener(d -> {
            if (SPUtils.getObject("agree_secret_protocol", false)) {
                presenter.getimglist();
            } else {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onLanuchImg(BaseBean<LanuchBean> sysImageBaseBean) {
        Intent intent = new Intent(this, LaunchActivity.class);
        // A null bean, null data or an empty image list leaves the extra unset, and LaunchActivity
        // still starts without it.
        if (sysImageBaseBean != null && sysImageBaseBean.getData() != null
                && !TextUtils.isEmpty(sysImageBaseBean.getData().getImgList())) {
            intent.putExtra("imglist", sysImageBaseBean.getData().getImgList());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after super.onDestroy().
        presenter.onDestroy();
    }
}
