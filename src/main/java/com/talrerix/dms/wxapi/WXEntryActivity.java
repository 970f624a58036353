/*
 * Receives WeChat's replies. Each launch or new intent is handed to the SDK, which calls onReq or
 * onResp. Login answers go out on RxBus and share answers go to WXShare. The activity closes
 * itself in every case without showing anything.
 */
package com.talrerix.dms.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat SDK callback. A granted login posts its auth code on RxBus as 1011 (MethodLoginActivity
 * logs in with it); a share response goes to WXShare's listener.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), false);
        // handleIntent returns false for an intent that is not a WeChat message, and the activity
        // then closes at once.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest message.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // A refused or cancelled login posts nothing, so the login screen gets no event for
            // it.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                RxBus.getDefault().post(1011, ((SendAuth.Resp) resp).code);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            WXShare.getInstance().onResp(resp);
        }
        finish();
    }
}
