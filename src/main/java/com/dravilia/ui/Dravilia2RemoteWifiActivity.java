/*
 * Shows an intro screen with a start button. Once Bluetooth is enabled, the button opens
 * Dravilia2RemoteWifiSetupActivity with the id and Tsunagun passed in through createIntent, and
 * the intro screen then closes.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.model.Tsunagun;
import com.dravilia.util.PermissionUtils;

public class Dravilia2RemoteWifiActivity extends BaseActionBarActivity {
  /**
   * Read in onCreate from the extras createIntent puts, so they survive the process being killed
   * while the screen is in the background.
   */
  private long draviliaId;

  private Tsunagun tsunagun;

  /**
   * The extra keys used here must match the ones onCreate reads.
   */
  public static Intent createIntent(Context context, long id, Tsunagun tsunagun) {
    Intent intent = new Intent(context, Dravilia2RemoteWifiActivity.class);
    intent.putExtra("dravilia_id", id);
    intent.putExtra("tsunagun", tsunagun);
    return intent;
  }

  @BindView(R.id.start)
  Button start;

  @OnClick(R.id.start)
  void onClickStart() {
    // When requestBluetoothEnable returns false nothing happens and the button stays enabled, so
    // the user can tap again.
    if (PermissionUtils.requestBluetoothEnable(this)) {
      // Disabling the button prevents a second launch before finish takes effect.
      start.setEnabled(false);
      startActivity(Dravilia2RemoteWifiSetupActivity.createIntent(this, draviliaId, tsunagun));
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    InjectionUtils.injectContext(this);
    // When the extras are missing, the id defaults to 0 and tsunagun is null.
    draviliaId = getIntent().getLongExtra("dravilia_id", 0);
    tsunagun = getIntent().getParcelableExtra("tsunagun");
    setContentView(R.layout.activity_dravilia2_settings_remote_wifi);
    ButterKnife.bind(this);
  }
}
