/*
 * Base OkHttp callback that turns a JSON envelope into typed callbacks. The body is read as text,
 * parsed with fastjson, and routed by its code field to onSuccess, onSpecialSuccess or onFailed,
 * while transport errors go to onNetworkError. Code -10008 also opens MethodLoginActivity before
 * failure is reported.
 */
package com.talrerix.dms.common;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class DataCallBack extends Callback<String> {

    @Override
    public void onResponse(String response, int id) {
        JSONObject json = JSONObject.parseObject(response);
        // A missing code reads as 0 and counts as failure. The description check ignores case, so
        // "SUCCESS" with code 1 still reaches onSuccess.
        if (json.getIntValue("code") == 1) {
            if (!json.getString("description").equalsIgnoreCase("success")) {
                onSpecialSuccess(json.getString("data"), json.getString("description"));
            } else {
                onSuccess(json.getString("data"));
            }
        } else {
            if (json.getIntValue("code") == -10008) {
                Intent it = new Intent(BaseApplication.getContext(), MethodLoginActivity.class);
                // The activity is started from the application context, so the new-task flag is
                // required.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SPUtils.putObject("BasicDataResult", 0);
                it.putExtra("isLogin", false);
                BaseApplication.getContext().startActivity(it);
            }
            // Runs for every code other than 1, including -10008 after the login screen is
            // launched.
            onFailed(json.getString("message"));
        }
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        call.cancel();
        onNetworkError(e.toString());
    }

    public abstract void onSuccess(String data);

    public void onSpecialSuccess(String data, String msg) {
    }

    public abstract void onFailed(String errMsg);

    public abstract void onNetworkError(String errMsg);
}
