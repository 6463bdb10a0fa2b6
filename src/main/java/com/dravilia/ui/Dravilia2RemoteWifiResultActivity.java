/*
 * Shows the remote Wi-Fi result layout and closes when the close view is clicked. createIntent
 * adds no extras.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravilia.InjectionUtils;
import com.dravilia.R;

public class Dravilia2RemoteWifiResultActivity extends BaseActionBarActivity {
  public static Intent createIntent(Context context) {
    return new Intent(context, Dravilia2RemoteWifiResultActivity.class);
  }

  /**
   * ButterKnife.bind in onCreate registers this handler, which is why bind must come after
   * setContentView puts R.id.close into the view tree.
   */
  @OnClick(R.id.close)
  void onClickClose() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    InjectionUtils.injectContext(this);
    setContentView(R.layout.activity_dravilia2_settings_remote_wifi_result);
    ButterKnife.bind(this);
  }
}
