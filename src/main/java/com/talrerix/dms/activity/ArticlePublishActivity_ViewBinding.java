/*
 * Binds the five ButterKnife-annotated views of ArticlePublishActivity: the topic prompt, the
 * topic row, the back and publish buttons and the word counter. The constructor finds each one by
 * id under the source view, which is the window decor view by default, and unbind nulls them
 * again. content and picList are not set here, because the activity looks them up itself in
 * initView.
 */
package com.talrerix.dms.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrerix.dms.R;

public class ArticlePublishActivity_ViewBinding implements Unbinder {
  private ArticlePublishActivity target;

  @UiThread
  public ArticlePublishActivity_ViewBinding(ArticlePublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticlePublishActivity_ViewBinding(ArticlePublishActivity target, View source) {
    this.target = target;

    target.chooseTopic = Utils.findRequiredViewAsType(source, R.id.choose_topic, "field 'chooseTopic'", TextView.class);
    target.topicId = Utils.findRequiredViewAsType(source, R.id.topic_id, "field 'topicId'", LinearLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.publishBtn = Utils.findRequiredViewAsType(source, R.id.publish_btn, "field 'publishBtn'", TextView.class);
    target.wordsTips = Utils.findRequiredViewAsType(source, R.id.words_tips, "field 'wordsTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlePublishActivity target = this.target;
    // Clearing target first means a later unbind call hits this check and throws rather than
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseTopic = null;
    target.topicId = null;
    target.backBtn = null;
    target.publishBtn = null;
    target.wordsTips = null;
  }
}
