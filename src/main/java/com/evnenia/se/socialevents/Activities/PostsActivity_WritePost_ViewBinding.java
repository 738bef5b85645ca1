/*
 * Binds the imageViewGetPhoto field of PostsActivity_WritePost to its view when constructed and
 * clears it on unbind. The one-argument constructor searches the activity's whole decor view.
 */
package com.evnenia.se.socialevents.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnenia.se.socialevents.R;

public class PostsActivity_WritePost_ViewBinding implements Unbinder {
  private PostsActivity_WritePost target;

  @UiThread
  public PostsActivity_WritePost_ViewBinding(PostsActivity_WritePost target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostsActivity_WritePost_ViewBinding(PostsActivity_WritePost target, View source) {
    this.target = target;

    target.imageViewGetPhoto = Utils.findRequiredViewAsType(source, R.id.imageViewGetPhoto, "field 'imageViewGetPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostsActivity_WritePost target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewGetPhoto = null;
  }
}
