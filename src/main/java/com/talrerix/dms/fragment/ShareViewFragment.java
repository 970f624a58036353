/*
 * Fills a four-column grid with six share targets, each built as a MainShareBean holding an icon
 * and a title resource, and hands them to ShareViewAdapter.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ShareViewAdapter;
import com.talrerix.dms.domain.model.MainShareBean;

import java.util.ArrayList;
import java.util.List;

public class ShareViewFragment extends TabFragment {
    private RecyclerView recyclerView;
    private ShareViewAdapter adapter;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated against the container without attaching, and it is kept in a field.
        view = inflater.inflate(R.layout.share_viewfragment,container,false);
        initView(view);
        return view;
    }

    private void initView(View view){
        recyclerView=(RecyclerView)findView(view,R.id.share_recycleview);
        List<MainShareBean> beans=new ArrayList<>();
        // One bean object is reused as a variable, but a new instance is made for each entry, so
        // the list holds six distinct beans.
        MainShareBean bean=new MainShareBean();
        bean.setImgid(R.mipmap.share_weixin);
        bean.setSharetitle(R.string.share_weixin);
        beans.add(bean);
        bean=new MainShareBean();
        bean.setImgid(R.mipmap.share_weixin_circle);
        bean.setSharetitle(R.string.share_weixin_circle);
        beans.add(bean);
        bean=new MainShareBean();
        bean.setImgid(R.mipmap.share_qq);
        bean.setSharetitle(R.string.share_qq);
        beans.add(bean);
        bean=new MainShareBean();
        bean.setImgid(R.mipmap.share_qq_zone);
        bean.setSharetitle(R.string.share_qq_zone);
        beans.add(bean);
        bean=new MainShareBean();
        bean.setImgid(R.mipmap.share_sina);
        bean.setSharetitle(R.string.share_sina);
        beans.add(bean);
        bean=new MainShareBean();
        bean.setImgid(R.mipmap.share_sina_weibo);
        bean.setSharetitle(R.string.share_copy);
        beans.add(bean);
        adapter=new ShareViewAdapter(R.layout.share_view_item,beans);
        // With four columns, the six entries fill one full row, and the last two sit in a second
        // row.
        GridLayoutManager manager=new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }
}
