/*
 * Shows live rooms in a horizontal list and, on a tap, asks the WeChat SDK to launch a mini
 * program at the tapped room's path. initView builds the list and a single request object that
 * every tap reuses. setData swaps in a new list and binds the click listener to it.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.HomeLiveAdapter;
import com.talrerix.dms.domain.model.LiveRoom;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.List;

public class HomeLiveView extends FrameLayout {
    private RecyclerView recyclerView;

    private HomeLiveAdapter adapter;
    private IWXAPI api;
    private WXLaunchMiniProgram.Req req;

    public HomeLiveView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeLiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeLiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_live_view, this);
        recyclerView = findViewById(R.id.recyclerView);
        // Starts with an immutable empty list; setData supplies the real data through setNewData.
        adapter = new HomeLiveAdapter(R.layout.home_live_item, Collections.emptyList());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);
        // The API object is created once per view from the app id string resource.
        api = WXAPIFactory.createWXAPI(getContext(), getContext().getString(R.string.wx_appid));

        // One request is shared by all taps, and only its path changes per tap.
        req = new WXLaunchMiniProgram.Req();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        req.userName = "MINI_PROGRAM_ORIGINAL_ID";// 填小程序原始id
    }

    public void setData(final List<LiveRoom> liveRooms) {
        // Cleared up front so that a null or empty list leaves no old rooms on screen.
        if (adapter != null) adapter.setNewData(null);
        if (liveRooms == null || liveRooms.isEmpty()) {
            return;
        }
        adapter.setNewData(liveRooms);
        adapter.setLists(liveRooms);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Indexes the same list given to setNewData, so adapter positions match rooms.
                LiveRoom room = liveRooms.get(position);
                if (room == null) return;
                // Overwriting the path on the shared request just before sendReq makes each launch
                // carry the tapped room's path.
                req.path = room.getPath();
                api.sendReq(req);
            }
        });
    }
}
