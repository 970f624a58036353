/*
 * Lets the user pick at most three topics from a topic list cached under "TOPICS" and shows them
 * in a two-column grid, leaving out topics of type 2. Tapping an item's child view flips its
 * choosed flag. The count field tracks how many items are selected and refuses a fourth, and the
 * confirm label shows that count out of three. Confirming gathers the flagged items into choosed
 * and hands them back to the caller as the "topics" parcelable list extra with RESULT_OK.
 * getTopicIds can replace the grid's data with topics fetched from the server.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.TopicAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicChooseActivity extends BaseActivity {

    @BindView(R.id.topic_list)
    RecyclerView topicList;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    /**
     * Filled only when confirm is pressed, from the flags held in the adapter's data.
     */
    ArrayList<ArticleTopics> choosed = new ArrayList<>();
    List<ArticleTopics> topicsBeans = new ArrayList<>();
    private TopicAdapter topicAdapter;
    /**
     * Number of items whose flag is set, kept in step with each accepted toggle so it stays
     * between 0 and 3.
     */
    private int count = 0;

    @OnClick(R.id.back_btn)
    public void onBackClick() {
        finish();
    }
    @OnClick(R.id.confirm_btn)
    public void onConfirm_btn() {
        // Reads the adapter's current data, so any list swapped in by getTopicIds is the one
        // examined.
        for (ArticleTopics bean : topicAdapter.getData()) {
            if (bean.choosed) {
                choosed.add(bean);
            }
        }

        // The launching intent is reused as the result carrier, so any extras it already holds
        // travel back too.
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("topics", choosed);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_choose);
        // Binding must come first because initView uses topicList and confirmBtn.
        ButterKnife.bind(this);
        initView();
    }
    private void initView() {
        topicsBeans.addAll(JsonUtil.jsonToArray(SPUtils.getObject("TOPICS",""),ArticleTopics[].class));
        // Topics of type 2 are not offered for selection
        for (Iterator<ArticleTopics> iterator = topicsBeans.iterator();iterator.hasNext();){
            ArticleTopics item = iterator.next();
            if (item.type == 2){
                // Removing through the iterator lets the list shrink while it is being walked
                // without a ConcurrentModificationException.
                iterator.remove();
            }
        }
        topicAdapter = new TopicAdapter(R.layout.item_choose_topics, topicsBeans,1);
        topicList.setLayoutManager(new GridLayoutManager(this, 2));
        topicList.setAdapter(topicAdapter);
        topicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    default:
                        // With count at 3, tapping an unselected item shows the limit toast and
                        // returns before anything changes. Tapping a selected item lowers count to
                        // 2 and clears its flag.
                        if (!topicAdapter.getData().get(position).choosed) {
                            if (count >= 3) {
                                ViewUtils.showToastInfo("最多可以选择3个话题");
                                return;
                            }
                            count++;
                        } else {
                            count--;
                        }

                        // The label shows the new count over the fixed limit of three, for example
                        // 2 selected gives the count 2/3.
                        confirmBtn.setText("确定(" + count + "/" + 3 + ")");

                        // The flag is flipped only after the limit check passes, so a rejected tap
                        // leaves both count and flag as they were.
                        topicAdapter.getData().get(position).choosed = !topicAdapter.getData().get(position).choosed;
                        topicAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * Posts to GET_TOPICS with no parameters and replaces the adapter's list with the parsed
     * reply. On failure or network error the list is left unchanged.
     */
    private void getTopicIds() {
        TBY.http().post(ApiConfig.GET_TOPICS, null,new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                List<ArticleTopics> topics = JsonUtil.jsonToArray(result, ArticleTopics[].class);
                topicAdapter.setNewData(topics);
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onNetworkError(String error) {

            }
        });

    }
}
