/*
 * Finds each view that CommentDetailActivity marks by id and assigns it to the matching field,
 * then clears those fields again on unbind. The one-argument constructor uses the window's decor
 * view as the root for every lookup. Each lookup is required and typed, so a missing or wrongly
 * typed view makes binding fail with the quoted field name in the message.
 */
package com.talrerix.dms.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrerix.dms.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentDetailActivity_ViewBinding implements Unbinder {
    private CommentDetailActivity target;

    @UiThread
    public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
        this.target = target;

        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        target.collectTime = Utils.findRequiredViewAsType(source, R.id.collect_time, "field 'collectTime'", TextView.class);
        target.dianZanTime = Utils.findRequiredViewAsType(source, R.id.dian_zan_time, "field 'dianZanTime'", TextView.class);
        target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'refresh'", SmartRefreshLayout.class);
        target.ivDianzan = Utils.findRequiredViewAsType(source, R.id.iv_dianzan, "field 'ivDianzan'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDetailActivity target = this.target;
        // Unbinding works once; a second call throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCollect = null;
        target.collectTime = null;
        target.dianZanTime = null;
        target.commentList = null;
        target.refresh = null;
        target.ivDianzan = null;
    }
}
