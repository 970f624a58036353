/*
 * Fetches a text document from the server with the request parameter type set to "4" and shows its
 * HTML content in a TextView. The fetch starts once, from init, when the screen is created. A
 * reply is read as two nested string maps: code "1" means the content under data is rendered, and
 * any other code shows the message in an error toast. Tapping the select_daoshi view opens
 * SelectDaoShiActivity and closes this screen, and the OK button only closes it.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.ViewUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class DaoShiActivity extends BaseActivity implements View.OnClickListener {

    TextView select_daoshi;
    Button but_ok;
    TextView wb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyitankuang);
        init();
    }

    public void init() {
        select_daoshi = findViewById(R.id.select_daoshi);
        but_ok = findViewById(R.id.but_ok);
        wb = findViewById(R.id.wb);

        but_ok.setOnClickListener(this);
        select_daoshi.setOnClickListener(this);

        // The content is requested once per creation. A failed request is only logged and is not
        // retried, so the text view stays empty.
        Selecttutor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_daoshi:
                Intent intent = new Intent(this, SelectDaoShiActivity.class);
                startActivity(intent);
                // Finishing after the start means that pressing back from SelectDaoShiActivity
                // does not return to this screen.
                finish();
                break;
            case R.id.but_ok:
                finish();
                break;
        }
    }

    public void Selecttutor() {

        OkHttpUtils.get()
                .url(ApiConfig.xieyi)
                .addParams("type", "4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("wh", "===" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("wh", s);
                        HashMap<String, String> hashMap = AnalyticalJSON.getHashMap(s);
                        // A null map means the reply could not be parsed, and it is ignored
                        // without a toast.
                        if (hashMap == null) return;
                        if (hashMap.get("code").equals("1")) {
                            // The data field is itself JSON text, so it is parsed a second time.
                            // Only its content entry is used, as HTML.
                            HashMap<String, String> hashMap1 = AnalyticalJSON.getHashMap(hashMap.get("data"));
                            wb.setText(Html.fromHtml(hashMap1.get("content")));
                        } else {
                            ViewUtils.showToastError(hashMap.get("message"));
                        }
                    }
                });

    }
}
