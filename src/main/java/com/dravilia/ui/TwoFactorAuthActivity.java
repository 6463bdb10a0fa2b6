/*
 * Runs the second-factor step of login. It reads the auth type, MFA token and phone number from
 * its launch intent, builds the ordered step list (a one-time-password fragment for SMS or app,
 * then a recovery-code fragment) and shows the first step. Fragments call back through the
 * SignUpFragments callback interfaces to store codes here and to call navigate. navigate posts the
 * stored code through the injected Robot and, on a response, clears pending registration and opens
 * WelcomeActivity. Launch values and typed codes survive recreation through onSaveInstanceState
 * and restoreState, and every network subscription lives in one CompositeSubscription that
 * onDestroy clears.
 */
package com.dravilia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dravilia.InjectionUtils;
import com.dravilia.R;
import com.dravilia.data.api.DraviliaService;
import com.dravilia.data.api.Robot;
import com.dravilia.data.model.LoginAuthType;
import com.dravilia.ui.SignUpFragments.OneTimePasswordAppFragment;
import com.dravilia.ui.SignUpFragments.OneTimePasswordSmsFragment;
import com.dravilia.ui.SignUpFragments.RecoveryCodeFragment;
import com.dravilia.util.ObservableUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TwoFactorAuthActivity extends BaseActionBarActivity
    implements SignUpFragments.OneTimePasswordAppCallback,
    SignUpFragments.OneTimePasswordSmsCallback,
    SignUpFragments.RecoveryCodeCallback {

  /**
   * Holds every Rx subscription this activity starts, so that clearing it in onDestroy
   * unsubscribes them all and no late response reaches a destroyed activity.
   */
  private final CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Bound to the looper of the thread that builds the activity, which is the main thread, so
   * posted work such as the SMS toast runs there.
   */
  private final Handler handler = new Handler();
  /**
   * Assigned by TwoFactorAuthActivity$$InjectAdapter.injectMembers; it is package-private so that
   * adapter can write it directly.
   */
  @Inject
  Robot robot;

  /**
   * Ordered steps of the flow: navigate finds the current fragment class here and treats the entry
   * after it as the next step. Being static, it is shared by every instance of this activity.
   */
  private static List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();

  private String mobilePhone;
  private LoginAuthType authType;
  private String mfaToken;
  /**
   * Single slot for the code from whichever one-time-password fragment is active; saveAppCode and
   * saveSmsCode both write it, and navigate posts it.
   */
  private String oneTimePassword;
  private String recoveryCode;

  public TwoFactorAuthActivity() {
    new ArrayList<>();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_two_factor_auth);
    // Bound after setContentView because binding looks views up in the inflated layout.
    ButterKnife.bind(this);
    InjectionUtils.injectContext(this);

    if (savedInstanceState == null) {
      // The static list keeps the steps across recreation; a fresh start lists its own.
      fragmentClasses.clear();
      final Intent intent = getIntent();
      authType = (LoginAuthType) intent.getSerializableExtra("auth_type");
      mfaToken = intent.getStringExtra("mfa_token");
      mobilePhone = intent.getStringExtra("mobile_phone");

      if (authType == LoginAuthType.SMS) {
        fragmentClasses.add(OneTimePasswordSmsFragment.class);
        fragmentClasses.add(RecoveryCodeFragment.class);

        // Sent only on a fresh start, so recreating the activity after rotation does not request a
        // second SMS.
        sendSms();

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = instantiateFragment(OneTimePasswordSmsFragment.class);
        // The first step is added without a back stack entry, so back from it leaves the activity;
        // later steps replace it under the same "content" tag.
        ft.add(R.id.fragment_container, fragment, "content");
        ft.commit();
      } else if (authType == LoginAuthType.APP) {
        fragmentClasses.add(OneTimePasswordAppFragment.class);
        fragmentClasses.add(RecoveryCodeFragment.class);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = instantiateFragment(OneTimePasswordAppFragment.class);
        ft.add(R.id.fragment_container, fragment, "content");
        ft.commit();
      } else {
        // Any other auth type, including null when the launch intent had no auth_type extra,
        // leaves for WelcomeActivity without showing a step.
        final Intent startIntent = new Intent(this, WelcomeActivity.class);
        startActivity(startIntent);
        finish();
      }
    } else {
      // On recreation the fragment manager restores the visible fragment itself; only fields and
      // the static step list are rebuilt here, the list from the restored authType.
      restoreState(savedInstanceState);
      fragmentClasses.clear();
      if (authType == LoginAuthType.SMS) {
        fragmentClasses.add(OneTimePasswordSmsFragment.class);
        fragmentClasses.add(RecoveryCodeFragment.class);
      } else if (authType == LoginAuthType.APP) {
        fragmentClasses.add(OneTimePasswordAppFragment.class);
        fragmentClasses.add(RecoveryCodeFragment.class);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private Fragment instantiateFragment(Class<? extends Fragment> clazz) {
    try {
      // Calls the class's public static no-argument newInstance factory; invoke gets null because
      // the method is static. A missing factory or one that throws surfaces as a RuntimeException
      // wrapping the cause.
      return (Fragment) clazz.getMethod("newInstance").invoke(null);
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }


  /**
   * Keys must match those written in onSaveInstanceState; a key never written reads back as null.
   */
  private void restoreState(final Bundle savedInstanceState) {
    mobilePhone = savedInstanceState.getString("mobile_phone");
    authType = (LoginAuthType) savedInstanceState.getSerializable("auth_type");
    mfaToken = savedInstanceState.getString("mfa_token");
    oneTimePassword = savedInstanceState.getString("one_time_password");
    recoveryCode = savedInstanceState.getString("recovery_code");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    subscriptions.clear();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("mobile_phone", mobilePhone);
    outState.putSerializable("auth_type", authType);
    outState.putString("mfa_token", mfaToken);
    outState.putString("one_time_password", oneTimePassword);
    outState.putString("recovery_code", recoveryCode);
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean navigate(
      Class<? extends SignUpFragments.SignUpBaseFragment> currentFragmentClazz) {
    // Example with the SMS list [OneTimePasswordSmsFragment, RecoveryCodeFragment]: a call from
    // OneTimePasswordSmsFragment matches the first entry, takes RecoveryCodeFragment as nextClazz
    // and posts the one-time password; a call from RecoveryCodeFragment finds no later entry, so
    // nextClazz is null, and posts the recovery code. A class not in the list returns false.
    for (Iterator<Class<? extends Fragment>> i = fragmentClasses.iterator(); i.hasNext(); ) {
      final Class<? extends Fragment> c = i.next();
      if (c != currentFragmentClazz) {
        continue;
      }

      final Class<? extends Fragment> nextClazz;

      if (i.hasNext()) {
        nextClazz = i.next();
      } else {
        nextClazz = null;
      }

      // Both one-time-password steps post the same oneTimePassword field and pass authType along,
      // so one request serves either channel.
      if (c == OneTimePasswordAppFragment.class || c == OneTimePasswordSmsFragment.class) {
        final Subscription subscription = robot.postLoginOtp(mfaToken, oneTimePassword, authType)
            .compose(ObservableUtils.fullscreenForActivity(this))
            .subscribe(new MoveToNextSubscriber(nextClazz));
        subscriptions.add(subscription);
      } else if (c == RecoveryCodeFragment.class) {
        final Subscription subscription = robot.postLoginRecoveryCode(mfaToken, recoveryCode)
            .compose(ObservableUtils.fullscreenForActivity(this))
            .subscribe(new MoveToNextSubscriber(nextClazz));
        subscriptions.add(subscription);
      } else {
        if (nextClazz == null) {
          final Intent intent = new Intent(this, WelcomeActivity.class);
          startActivity(intent);
          finish();
        } else {
          showFragment(instantiateFragment(nextClazz));
        }
      }
      return true;
    }

    return false;
  }

  @Override
  public void showFragment(
      Class<? extends SignUpFragments.SignUpBaseFragment> currentFragmentClazz) {
    // Lets a one-time-password step jump straight to the recovery-code step; any other class does
    // nothing.
    if (currentFragmentClazz == OneTimePasswordAppFragment.class
        || currentFragmentClazz == OneTimePasswordSmsFragment.class) {
      showFragment(instantiateFragment(RecoveryCodeFragment.class));
    }
  }

  private void showFragment(final Fragment nextFragment) {
    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Added to the back stack so pressing back returns to the one-time-password fragment.
    ft.addToBackStack(null);
    ft.replace(R.id.fragment_container, nextFragment, "content");
    ft.commit();
  }

  /**
   * Requests an SMS for the MFA token and phone number; also used by resendSmsCode. A response
   * that is not authenticated is ignored without a message, and errors go to
   * ErrorHandleSubscriber's own handling.
   */
  private void sendSms() {
    subscriptions.add(robot.postLoginSms(mfaToken, mobilePhone)
        .compose(ObservableUtils.fullscreenForActivity(this))
        .subscribe(new ErrorHandleSubscriber<DraviliaService.PostLoginSmsResponse>(this) {
              @Override
              public void onNext(DraviliaService.PostLoginSmsResponse response) {
                if (!response.isAuthenticated()) {
                  return;
                }
                // Posted to the main-thread handler so the toast is shown on the UI thread
                // whatever thread delivers onNext.
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(TwoFactorAuthActivity.this,
                                   "SMSを送信しました。", Toast.LENGTH_SHORT)
                         .show();
                  }
                });
              }
            }
        ));
  }

  /**
   * Extra keys here are the ones onCreate reads; the phone number is only used on the SMS path.
   */
  public static Intent createIntent(Context context, String phoneNum, LoginAuthType authType,
      String mfaToken) {
    final Intent intent = new Intent(context, TwoFactorAuthActivity.class);
    intent.putExtra("mobile_phone", phoneNum);
    intent.putExtra("auth_type", authType);
    intent.putExtra("mfa_token", mfaToken);
    return intent;
  }

  @Override
  public void saveAppCode(String appCode) {
    this.oneTimePassword = appCode;
  }

  @Override
  public void saveSmsCode(String smsCode) {
    this.oneTimePassword = smsCode;
  }

  @Override
  public String getAppCode() {
    return oneTimePassword;
  }

  @Override
  public String getSmsCode() {
    return oneTimePassword;
  }

  @Override
  public void resendSmsCode() {
    sendSms();
  }

  @Override
  public void saveRecoveryCode(String recoveryCode) {
    this.recoveryCode = recoveryCode;
  }

  /**
   * Any onNext value, whatever its type, counts as success: pending registration is cleared and
   * the user goes to WelcomeActivity. onError shows the exception's localized message as a toast
   * and leaves the current fragment in place so the user can retry.
   */
  private class MoveToNextSubscriber<T> extends Subscriber<T> {

    public MoveToNextSubscriber(Class<? extends Fragment> nextClazz) {
    }

    @Override
    public void onCompleted() {
      // do nothing
    }

    @Override
    public void onError(final Throwable e) {
      Toast.makeText(TwoFactorAuthActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
           .show();
    }

    @Override
    public void onNext(final T response) {
      robot.clearPendingRegistration();
      final Intent intent = new Intent(TwoFactorAuthActivity.this, WelcomeActivity.class);
      startActivity(intent);
      finish();
    }
  }
}
