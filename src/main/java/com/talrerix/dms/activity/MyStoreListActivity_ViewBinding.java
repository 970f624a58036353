/*
 * Connects MyStoreListActivity's six annotated view fields to views found by ID, and disconnects
 * them again in unbind. The one-argument constructor searches the window's decor view. The
 * two-argument constructor searches any given root view. unbind nulls the fields and the stored
 * target, and a second call throws.
 */
package com.talrerix.dms.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrerix.dms.R;
import com.talrerix.dms.view.ListViewInScollView;

public class MyStoreListActivity_ViewBinding implements Unbinder {
  private MyStoreListActivity target;

  @UiThread
  public MyStoreListActivity_ViewBinding(MyStoreListActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyStoreListActivity_ViewBinding(MyStoreListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the ID is absent or the view has
    // another type; the quoted field name appears in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", ListViewInScollView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", TextView.class);
    target.storePhone = Utils.findRequiredViewAsType(source, R.id.store_phone, "field 'storePhone'", TextView.class);
    target.addIcon = Utils.findRequiredViewAsType(source, R.id.add_icon, "field 'addIcon'", ImageView.class);
    target.kaidianTips = Utils.findRequiredViewAsType(source, R.id.kaidian_tips, "field 'kaidianTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStoreListActivity target = this.target;
    // A null target means unbind already ran, so repeated unbinding fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer holds the activity.
    this.target = null;

    target.recyclerView = null;
    target.avatar = null;
    target.storeName = null;
    target.storePhone = null;
    target.addIcon = null;
    target.kaidianTips = null;
  }
}
