/*
 * Binds MyProfileActivity's views by id. It stores the profile image in imgProfile and routes
 * clicks on it and on the change-photo text to onProfileImageClick through debouncing listeners,
 * which ignore rapid repeat taps. unbind removes the listeners and drops the references.
 */
package com.telrivan.skillbox.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrivan.skillbox.R;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws IllegalStateException.
   */
  private MyProfileActivity target;

  private View view7f0901c4;

  private View view7f0903b7;

  @UiThread
  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // Searches for ids from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileActivity_ViewBinding(final MyProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img_profile, "field 'imgProfile' and method 'onProfileImageClick'");
    target.imgProfile = Utils.castView(view, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    view7f0901c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_chang_photo, "method 'onProfileImageClick'");
    view7f0903b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field stops the activity from holding the view after unbind.
    target.imgProfile = null;

    view7f0901c4.setOnClickListener(null);
    view7f0901c4 = null;
    view7f0903b7.setOnClickListener(null);
    view7f0903b7 = null;
  }
}
