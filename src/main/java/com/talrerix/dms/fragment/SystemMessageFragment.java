/*
 * Shows system notifications page by page in a pull-to-refresh list. onActivityCreated reads the
 * "page" argument, passes it to SystemMsgAdapter over the shared list, and starts an automatic
 * refresh. A refresh resets pageNum to 1 and a load-more increments it, and both then request that
 * page through getSystemMessage. A successful response replaces or extends the list and toggles
 * the empty view, while a failure rolls pageNum back. The fragment must be built through
 * newInstance, because onActivityCreated reads the arguments without a null check.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.SystemMsgAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.domain.model.SystemNotifiBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageFragment extends Fragment {
    int mPage;
    ArrayList<SystemNotifiBean> list = new ArrayList<>();
    View view;
    ListView order_list1;
    private SystemMsgAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page index shared by both listeners and the request callbacks.
     */
    private int pageNum = 1;
    private View empty;

    public static SystemMessageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        SystemMessageFragment fragment = new SystemMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.orderfragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPage = getArguments().getInt("page");
        initView();
    }

    private void initView() {
        empty = view.findViewById(R.id.ll_empty);
        order_list1 = view.findViewById(R.id.order_list1);
        adapter = new SystemMsgAdapter(getActivity(), list, mPage);
        order_list1.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.smartRefresh);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Re-enables load-more, which a short page switches off in onSuccess.
                refreshLayout.setEnableLoadMore(true);
                pageNum = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so onFailed has to undo it.
                pageNum++;
                getData();
            }
        });

    }

    public void getData() {
        getSystemMessage();
    }

    private void getSystemMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        TBY.http().get(ApiConfig.get_system_message, params, new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                List<SystemNotifiBean> systemNotifiBeans = JsonUtil.jsonToArray(result, SystemNotifiBean[].class);

                // Page 1 replaces the list. Because clearing happens only on success, a failed
                // refresh keeps the old items on screen.
                if (pageNum == 1) {
                    list.clear();
                    refreshLayout.finishRefresh();
                } else {
                    // A page shorter than pageSize means there are no further pages. For example,
                    // 7 items on page 3 disables load-more until the next refresh. Page 1 is not
                    // checked this way.
                    if (systemNotifiBeans == null || systemNotifiBeans.size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                    refreshLayout.finishLoadMore();
                }
                if (systemNotifiBeans != null) {
                    list.addAll(systemNotifiBeans);
                }
                // The list is still empty after merging, so the empty placeholder is shown over
                // the list.
                if (list.size() <= 0) {
                    adapter.setData(list);
                    empty.setVisibility(View.VISIBLE);
                } else {
                    adapter.setData(list);
                    empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String result) {
                // Rolls back the increment from load-more. For example, a failed request for page
                // 3 returns pageNum to 2, so the next load-more asks for page 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Both finish calls run because the callback does not know whether a refresh or a
                // load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (list.size() <= 0) {
                    empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetworkError(String errorMsg) {
                // Network errors get the same rollback and UI handling as failed responses.
                onFailed(errorMsg);
            }
        });
    }
}
