/*
 * Wires a CameraControls instance to its layout: the constructor finds the facing, flash and
 * capture views under a root view, stores each one as an ImageView field on the target, and
 * forwards that view's touch events to the target's matching handler. unbind undoes this once,
 * nulling the target's fields and detaching the listeners from the views the binding kept.
 */
package com.evnenia.se.socialevents.Utils;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnenia.se.socialevents.R;

public class CameraControls_ViewBinding implements Unbinder {

  private CameraControls target;

  private View facingButtonView;

  private View flashButtonView;

  private View captureButtonView;

  @UiThread
  public CameraControls_ViewBinding(CameraControls target) {
    // Uses the target view itself as the root that the three ids are searched under.
    this(target, target);
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CameraControls_ViewBinding(final CameraControls target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent under source, and the quoted text names the field
    // and method in that failure message. The same steps repeat for the flash and capture buttons.
    view = Utils.findRequiredView(source, R.id.facingButton, "field 'facingButton' and method 'onTouchFacing'");
    target.facingButton = Utils.castView(view, R.id.facingButton, "field 'facingButton'", ImageView.class);
    // The raw view is kept apart from the target field so unbind can still reach it to remove the
    // listener.
    facingButtonView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The handler's return value decides whether the touch event counts as consumed.
        return target.onTouchFacing(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.flashButton, "field 'flashButton' and method 'onTouchFlash'");
    target.flashButton = Utils.castView(view, R.id.flashButton, "field 'flashButton'", ImageView.class);
    flashButtonView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchFlash(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.captureButton, "field 'captureButton' and method 'onTouchCapture'");
    target.captureButton = Utils.castView(view, R.id.captureButton, "field 'captureButton'", ImageView.class);
    captureButtonView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchCapture(v, event);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    CameraControls target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.facingButton = null;
    target.flashButton = null;
    target.captureButton = null;

    facingButtonView.setOnTouchListener(null);
    facingButtonView = null;
    flashButtonView.setOnTouchListener(null);
    flashButtonView = null;
    captureButtonView.setOnTouchListener(null);
    captureButtonView = null;
  }
}
