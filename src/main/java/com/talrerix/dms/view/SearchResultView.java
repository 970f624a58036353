/*
 * A compound view that lists product search results in a vertical RecyclerView, or shows a
 * no-result panel when the list is empty. init builds the adapter over searchGoods once, so the
 * list is fixed when the view is constructed. Tapping a row opens the product detail screen with
 * that product's id and discount.
 */
package com.talrerix.dms.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.gg.ShoppingAdapter1;

import java.util.ArrayList;
import java.util.List;

public class SearchResultView extends FrameLayout {

    private RecyclerView recyclerView;
    private ShoppingAdapter1 adapter;
    /**
     * Starts as an empty list, so views created through the XML constructors show the no-result
     * panel.
     */
    List<ProductBean> searchGoods = new ArrayList<>();
    Activity activity;
    private LinearLayout ll_no_result;
    private TextView tv_no_result;


    /**
     * The context is cast to Activity, so it must be one. The field holds the given list, and row
     * taps index into it.
     */
    public SearchResultView(@NonNull Context context, List<ProductBean> searchGoods) {
        super(context);
        this.searchGoods=searchGoods;
        this.activity=(Activity)context;
        init();
    }

    public SearchResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.search_resultview, this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        ll_no_result = findViewById(R.id.ll_no_result);
        tv_no_result = findViewById(R.id.tv_no_result);

        ll_no_result.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Nested scrolling is turned off so the list does not scroll on its own inside a scrolling
        // parent. A fixed size lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ShoppingAdapter1(activity,searchGoods);
        adapter.setmode(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // pos indexes searchGoods, the same list the adapter was given.
        adapter.setItemClickListener(pos -> {
            Intent intent = new Intent(getContext(), CommodityDetailsActicvity.class);
            intent.putExtra("goodsId", searchGoods.get(pos).id);
            intent.putExtra("discount", searchGoods.get(pos).discount);
            getContext().startActivity(intent);
        });

        //判断显示暂无数据
        if(searchGoods.size()<=0){
            ll_no_result.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tv_no_result.setText("暂无搜索结果，试试其他的关键词吧");
        }else{
            ll_no_result.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }



    }

}
