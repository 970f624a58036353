/*
 * Shows the current user's question-and-answer entries in a ListView. onCreate binds the views,
 * sets up the toolbar and title, then sends a GET request carrying the cached user's id. The
 * response's nested JSON is unpacked into a list of string maps. That list feeds both the adapter
 * and the item click handler, which opens a detail screen with the chosen entry's title and
 * content.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.WenDaAdapter;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class QuestionAnswerActivity extends BaseActivity {
    private SmartRefreshLayout smartRefresh;
    private ListView recyclerView;
    /**
     * One map per row; it starts empty and is replaced by the parsed list when the request
     * succeeds.
     */
    ArrayList<HashMap<String, String>> brandQuestionVos_list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.questionanswer);
        // Must run before Selecttutor, because the response callback uses recyclerView.
        init();
        initToolBar();
        setTitle("问答列表");
        Selecttutor();

    }
    private void init() {
        smartRefresh = (SmartRefreshLayout) findView(R.id.smartRefresh);
        recyclerView = (ListView) findView(R.id.recyclerView);

    }
    public void Selecttutor() {
        User user = UserCache.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        // The cached user's ids value is sent under the "userId" key.
        params.put("userId", user.getIds());
        TBY.http().get(ApiConfig.my, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure the error is logged and a message is shown; no adapter is set, so the
                // ListView shows no rows.
                Log.e("wh", "===" + e.getLocalizedMessage());
                ViewUtils.showToastError(R.string.failed_load_data);

            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("wh", response);
                // Parsing is layered: the top-level object, then its "data" value, then the
                // "brandQuestionVos" array as a list of maps.
                HashMap<String, String> model = AnalyticalJSON.getHashMap(response);
                HashMap<String, String> modelInner = AnalyticalJSON.getHashMap(model.get("data"));
                brandQuestionVos_list=AnalyticalJSON.getList_zj(modelInner.get("brandQuestionVos"));




                // The adapter receives the same list the field now holds, so a click position
                // indexes the rows shown.
                WenDaAdapter shanghu_adapter=new WenDaAdapter(brandQuestionVos_list,QuestionAnswerActivity.this);
                recyclerView.setAdapter(shanghu_adapter);


                // The listener is attached only after data arrives, so rows become clickable once
                // loaded.
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//view是当前的选择项
                        Intent intent = new Intent(QuestionAnswerActivity.this, WenDaContextActivity.class);
                        // Only the title and content strings of the chosen row are passed on, as
                        // extras.
                        intent.putExtra("brandTitle", brandQuestionVos_list.get(position).get("brandTitle"));
                        intent.putExtra("brandContent", brandQuestionVos_list.get(position).get("brandContent"));
                        startActivity(intent);
                    }
                });

            }
        });

     }
}
