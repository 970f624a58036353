/*
 * Wires the report screen's five bound fields to views looked up by id under a root view. It
 * clears those fields again on unbind, and a second unbind fails.
 */
package com.talrerix.dms.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrerix.dms.R;

public class ReportArticleActivity_ViewBinding implements Unbinder {
  private ReportArticleActivity target;

  @UiThread
  public ReportArticleActivity_ViewBinding(ReportArticleActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportArticleActivity_ViewBinding(ReportArticleActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing or wrongly typed view fails here and names the field
    // in its message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.wordsTips = Utils.findRequiredViewAsType(source, R.id.words_tips, "field 'wordsTips'", TextView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportArticleActivity target = this.target;
    // The target is nulled after the first unbind, so this guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.content = null;
    target.wordsTips = null;
    target.confirmBtn = null;
  }
}
