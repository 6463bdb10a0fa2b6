/*
 * Runs a two-step confirmation wizard. The first step is shown on first creation, its onNext
 * pushes the second step onto the back stack, and the second step's onNext finishes with
 * RESULT_OK. Both handlers ignore the position argument.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;

import rx.subscriptions.CompositeSubscription;

public class ActivitySetupConfirm extends BaseActionBarActivity implements
    SetupConfirm1Fragment.Callback,
    SetupConfirm2Fragment.Callback {
  public static Intent createIntent(Context context) {
    return new Intent(context, ActivitySetupConfirm.class);
  }

  private void showFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, fragment, "content");
    transaction.commit();
  }

  private final CompositeSubscription subscriptions = new CompositeSubscription();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InjectionUtils.injectContext(this);

    setContentView(R.layout.activity_setup_confirm);
    ButterKnife.bind(this);

    // On recreation the fragment manager restores whichever step was showing, so the first step is
    // added only when there is no saved state.
    if (savedInstanceState == null) {
      showFragment(SetupConfirm1Fragment.newInstance());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    subscriptions.clear();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

  }

  /**
   * The back stack entry lets back return from the second step to the first instead of leaving the
   * activity.
   */
  private void pushFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.addToBackStack(null);
    transaction.replace(R.id.fragment_container, fragment, "content");
    transaction.commit();
  }

  @Override
  public void onNext(SetupConfirm1Fragment fragment, int position) {
    pushFragment(SetupConfirm2Fragment.newInstance());
  }

  @Override
  public void onNext(SetupConfirm2Fragment fragment, int position) {
    setResult(RESULT_OK);
    finish();
  }
}
