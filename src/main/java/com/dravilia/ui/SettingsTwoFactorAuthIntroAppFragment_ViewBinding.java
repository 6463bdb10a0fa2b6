/*
 * ButterKnife binding that connects the intro app fragment's layout to its fields and click
 * handlers. The constructor finds the secret key text and the QR image. It stores the two
 * clickable views and attaches listeners that call onClickedAuthAppForThisDevice and
 * onClickedButtonNext. unbind undoes all of this and may run only once.
 */
package com.dravilia.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravilia.R;

public class SettingsTwoFactorAuthIntroAppFragment_ViewBinding implements Unbinder {
  private SettingsTwoFactorAuthIntroAppFragment target;

  private View viewAuthAppForThisDevice;

  private View viewButtonNext;

  @UiThread
  public SettingsTwoFactorAuthIntroAppFragment_ViewBinding(final SettingsTwoFactorAuthIntroAppFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in its message.
    target.authAppSecretKey = Utils.findRequiredViewAsType(source, R.id.auth_app_secret_key, "field 'authAppSecretKey'", TextView.class);
    target.qrcodeImage = Utils.findRequiredViewAsType(source, R.id.qrcode_image, "field 'qrcodeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.auth_app_for_this_device, "method 'onClickedAuthAppForThisDevice'");
    viewAuthAppForThisDevice = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedAuthAppForThisDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onClickedButtonNext'");
    viewButtonNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedButtonNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsTwoFactorAuthIntroAppFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authAppSecretKey = null;
    target.qrcodeImage = null;

    // The listeners are removed so the views no longer reach the fragment.
    viewAuthAppForThisDevice.setOnClickListener(null);
    viewAuthAppForThisDevice = null;
    viewButtonNext.setOnClickListener(null);
    viewButtonNext = null;
  }
}
