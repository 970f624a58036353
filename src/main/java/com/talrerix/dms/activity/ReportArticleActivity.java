/*
 * Lets the user report an article. onCreate reads the article id, requests the report types and
 * builds a three-column grid over the shared datas list. The grid fills in when the types arrive.
 * A text watcher keeps the character counter and button colour current as the user types. On
 * confirm, doReport checks the description and the chosen type, posts them, and closes the screen
 * two seconds after success. getReportTypes runs before initView, and its success callback relies
 * on adapter, which initView assigns.
 */
package com.talrerix.dms.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ReportTypeAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.ReportType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 举报功能
 */
public class ReportArticleActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.words_tips)
    TextView wordsTips;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;

    /**
     * Sent as targetId. getStringExtra gives null when the intent has no "id" extra, which
     * replaces this empty default.
     */
    String articleId = "";
    /**
     * The adapter is built over this same list, so getReportTypes fills it in place and only needs
     * to notify the adapter.
     */
    List<ReportType> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_article);
        ButterKnife.bind(this);

        articleId = getIntent().getStringExtra("id");

        getReportTypes();

        initView();
    }

    private void initView(){
        // The second argument sets three report types per row.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(manager);
        adapter = new ReportTypeAdapter(R.layout.item_report_type,datas);
        recyclerView.setAdapter(adapter);
        
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 100, e.g. 37 characters gives "37/100"; this
                // watcher does not cut input at 100.
                wordsTips.setText(editable.length() + "/100");
                // Orange when there is any text, grey when empty; this is only visual, as doReport
                // makes its own empty check.
                if(editable.length()>0){
                    confirmBtn.setBackgroundColor(Color.parseColor("#F37020"));
                }else {
                    confirmBtn.setBackgroundColor(Color.parseColor("#DEDEDE"));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than these two are ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_btn:
                doReport();
                break;
        }
    }

    /**
     * Assigned in initView; its selectPos indexes the chosen entry in getData().
     */
    private ReportTypeAdapter adapter;

    private void doReport(){
        // Trimmed first, so input of only spaces counts as empty and stops the report here.
        String content = this.content.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ViewUtils.showToastInfo("请输入描述内容");
            return;
        }

        // selectPos stays -1 until a loaded type is tapped, so this also covers types not loaded.
        if(adapter.selectPos < 0){
            ViewUtils.showToastInfo("请选择举报类型");
            return;
        }

        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("targetId", articleId);
        params.put("targetType", "1");//1文章，2评论
        // The chosen type's name is sent, not its position in the grid.
        params.put("reportType", adapter.getData().get(adapter.selectPos).name);
        params.put("content", content);
        TBY.http().post(ApiConfig.REPORT_ARTICLE_OR_COMMENT, params, new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                ViewUtils.showToastInfo("你的反馈我们已经收到！！");
                // Closes the screen 2000 ms after success, while the confirmation toast is still
                // on screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       finish();
                    }
                },2000);
            }

            @Override
            public void onFailed(String message) {
                // A server-side failure only clears the loading state and shows no message, so the
                // user stays on the form.
                hideLoading();
            }

            @Override
            public void onNetworkError(String message) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }

    private void getReportTypes(){

        showLoading();
        // Sent with no parameters; the reply is parsed as a JSON array of ReportType.
        TBY.http().post(ApiConfig.GET_REPORT_TYPES, null, new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                // Appends to whatever datas already holds, then refreshes the grid.
                datas.addAll(JsonUtil.jsonToArray(result, ReportType[].class));
                adapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
            }

            @Override
            public void onNetworkError(String message) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }
}
