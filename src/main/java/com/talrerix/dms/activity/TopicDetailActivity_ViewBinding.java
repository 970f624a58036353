/*
 * Binds TopicDetailActivity's annotated view fields by finding each id in a root view and casting
 * it to the field's type, and clears them on unbind. The one-argument constructor uses the
 * activity window's decor view as that root. Unbind may run once only, since it nulls target and a
 * second call then throws.
 */
package com.talrerix.dms.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.talrerix.dms.R;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  @UiThread
  public TopicDetailActivity_ViewBinding(TopicDetailActivity target) {
    // Uses the decor view so every view in the activity's content is within reach.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field in the quoted text when the id is
    // missing or the view has another type.
    target.mainPic = Utils.findRequiredViewAsType(source, R.id.main_pic, "field 'mainPic'", ImageView.class);
    target.topic_txt = Utils.findRequiredViewAsType(source, R.id.topic_txt, "field 'topic_txt'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.xTablayout, "field 'tabLayout'", XTabLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LinearLayout.class);
    // marginView is a plain View, so it is looked up without a type cast.
    target.marginView = Utils.findRequiredView(source, R.id.margin_view, "field 'marginView'");
    target.publishBtn = Utils.findRequiredViewAsType(source, R.id.publish_btn, "field 'publishBtn'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'tvContent'", TextView.class);
    target.seeMoreBtn = Utils.findRequiredViewAsType(source, R.id.see_more_btn, "field 'seeMoreBtn'", TextView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailActivity target = this.target;
    // Guards against a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbinding.
    target.mainPic = null;
    target.topic_txt = null;
    target.backBtn = null;
    target.title = null;
    target.searchButton = null;
    target.tabLayout = null;
    target.appBar = null;
    target.viewPager = null;
    target.titleBar = null;
    target.marginView = null;
    target.publishBtn = null;
    target.tvContent = null;
    target.seeMoreBtn = null;
    target.smartRefresh = null;
  }
}
