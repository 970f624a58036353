/*
 * Looks up TopicChooseActivity's three views by id, stores them in its fields and attaches click
 * listeners that call onBackClick and onConfirm_btn. unbind undoes this, clearing the fields and
 * listeners so the views no longer reach the activity.
 */
package com.talrerix.dms.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrerix.dms.R;

public class TopicChooseActivity_ViewBinding implements Unbinder {
  private TopicChooseActivity target;

  private View backBtnView;

  private View confirmBtnView;

  @UiThread
  public TopicChooseActivity_ViewBinding(TopicChooseActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicChooseActivity_ViewBinding(final TopicChooseActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing, naming the field in the message.
    target.topicList = Utils.findRequiredViewAsType(source, R.id.topic_list, "field 'topicList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onBackClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    // Kept so unbind can detach the listener later.
    backBtnView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still pending,
    // so one tap cannot trigger onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onConfirm_btn'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm_btn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicChooseActivity target = this.target;
    // A second unbind fails here because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicList = null;
    target.backBtn = null;
    target.confirmBtn = null;

    // Removing the listeners drops the views' references to the activity.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
