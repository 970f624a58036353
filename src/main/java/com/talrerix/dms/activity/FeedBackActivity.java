/*
 * Collects a feedback title and body and enables the submit button only while both contain
 * non-blank text. It then posts both trimmed values to the feedback endpoint. On success the
 * screen closes with a thank-you toast. On a server or network failure the loading indicator is
 * hidden, the returned message is shown, and the typed input stays for another try.
 */
package com.talrerix.dms.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    EditText ed_title,ed_context;
    Button but_comm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackfeedback);
        initToolBar();
        setTitle("意见反馈");
        init();
    }

    public void init(){
        ed_title  =(EditText) findViewById(R.id.ed_title);
        ed_context  =(EditText) findViewById(R.id.ed_context);
        // The same watcher is on both fields, so editing either one re-checks the button state.
        ed_context.addTextChangedListener(watcher);
        ed_title.addTextChangedListener(watcher);
        but_comm= (Button) findViewById(R.id.but_comm);
        but_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

    }
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimmed lengths are checked, so text made only of whitespace keeps the button
            // disabled.
            if(ed_title.getText().toString().trim().length()>0&&ed_context.getText().toString().trim().length()>0){
                but_comm.setTextColor(Color.WHITE);
                but_comm.setEnabled(true);
            }else {
                but_comm.setTextColor(getResources().getColor(R.color.color_1c2126));
                but_comm.setEnabled(false);
            }
        }
    };
    public void submit(){
        // The loading indicator shown here is hidden by each of the three callbacks.
        showLoading();
        Map<String,String> param = new HashMap<String,String>();
        // The trimmed values are sent, matching the check that enabled the button.
        param.put("title",ed_title.getText().toString().trim());
        param.put("content",ed_context.getText().toString().trim());
        TBY.http().post(ApiConfig.FEED_BACK,param,new DataCallBack(){

            @Override
            public void onSuccess(String msg) {
                hideLoading();
                FeedBackActivity.this.finish();
                ViewUtils.showToastInfo("您的反馈已收到，我们将尽快处理!!");
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                ViewUtils.showToastInfo(msg);
            }

            @Override
            public void onNetworkError(String msg) {
                hideLoading();
                ViewUtils.showToastInfo(msg);
            }
        });
    }
}
