/*
 * Wires an ArticleDetailActivity to its layout through ButterKnife's Unbinder contract. The
 * constructor looks up eleven views by id under a source view and stores each one in a field of
 * the activity. findRequiredViewAsType throws an exception naming the field if a view is missing
 * or has another type. unbind reverses this by nulling the same fields and dropping the activity
 * reference, so it belongs after binding, once the views are no longer needed.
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

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  private ArticleDetailActivity target;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
    // When only the activity is given, the search root is the window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    target.collectTime = Utils.findRequiredViewAsType(source, R.id.collect_time, "field 'collectTime'", TextView.class);
    target.dianZanTime = Utils.findRequiredViewAsType(source, R.id.dian_zan_time, "field 'dianZanTime'", TextView.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'refresh'", SmartRefreshLayout.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.btnFocus = Utils.findRequiredViewAsType(source, R.id.btn_focus, "field 'btnFocus'", TextView.class);
    target.ivDianzan = Utils.findRequiredViewAsType(source, R.id.iv_dianzan, "field 'ivDianzan'", ImageView.class);
    target.moreAction = Utils.findRequiredViewAsType(source, R.id.more_action, "field 'moreAction'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so a repeated call fails loudly
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.userName = null;
    target.ivCollect = null;
    target.collectTime = null;
    target.dianZanTime = null;
    target.commentList = null;
    target.refresh = null;
    target.createTime = null;
    target.btnFocus = null;
    target.ivDianzan = null;
    target.moreAction = null;
  }
}
