/*
 * A compound view that shows a list of strings. Tapping an entry shows it in a toast, saves it to
 * search history and opens the search result screen with that string passed as the "search_text"
 * extra.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.GoodsSearchActivity2Reult;
import com.talrerix.dms.adapter.SearchListAdapter;
import com.talrerix.dms.common.utils.SearchHistoryUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class SearchListView extends FrameLayout {

    private RecyclerView recyclerView;
    private SearchListAdapter adapter;

    public SearchListView(@NonNull Context context) {
        super(context);
        init();
    }

    public SearchListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so recyclerView is bound before setData can use it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_list, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * Each call with items builds a new layout manager and adapter. An empty list leaves the
     * earlier adapter and items in place, so it does not clear a list shown before.
     */
    public void setData(List<String> lists){
        if (lists.size()>0){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new SearchListAdapter(R.layout.search_list_item,lists);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    // The position indexes the captured lists argument, which is the same list the
                    // adapter was built with.
                    ViewUtils.showToastError(lists.get(position));

                    //保存历史访问记录
                    SearchHistoryUtils.saveHistory(lists.get(position));

                    //跳转到搜索结果页面
                    Intent intent = new Intent(getContext(),GoodsSearchActivity2Reult.class);
                    intent.putExtra("search_text", lists.get(position));
                    getContext().startActivity(intent);
                }
            });
        }
    }


}
