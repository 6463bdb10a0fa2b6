/*
 * Registers UiModule with Dagger 1 at run time: the adapter passes Dagger the members-injection
 * keys, the empty static-injection and include lists and the module flags, and builds the module
 * on request. Dagger uses each key to decide which classes may have their @Inject fields filled
 * from a graph containing this module, and resolves it to the binding registered under the same
 * key, such as TwoFactorAuthActivity$$InjectAdapter for
 * members/com.dravilia.ui.TwoFactorAuthActivity.
 */
package com.dravilia.ui;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter initializes includes and provides objects as a central location for Dagger logic.
 */
public final class UiModule$$ModuleAdapter extends ModuleAdapter<UiModule> {
  /**
   * Each entry is "members/" followed by the fully qualified class name, the key Dagger uses to
   * look up members injection for that class. Order and content follow the injects list on
   * UiModule, including NotificationFragment appearing twice. Classes from com.dravilia.service are
   * keyed by their own package, not com.dravilia.ui.
   */
  private static final java.lang.String[] INJECTS = { "members/com.dravilia.ui.WelcomeActivity", "members/com.dravilia.ui.SignUpActivity", "members/com.dravilia.ui.LoginActivity", "members/com.dravilia.ui.ResetPasswordActivity", "members/com.dravilia.ui.MainActivity", "members/com.dravilia.ui.SettingsFragment", "members/com.dravilia.ui.SettingsNfcFragment", "members/com.dravilia.ui.SettingsOrganizationNfcSelectFragment", "members/com.dravilia.ui.SettingsOrganizationNfcAkerunsFragment", "members/com.dravilia.ui.SettingsOrganizationNfcUsersFragment", "members/com.dravilia.ui.SettingsOrganizationNfcScanFragment", "members/com.dravilia.ui.SettingsRemoteWifiActivity", "members/com.dravilia.ui.SettingsRemoteWifiAkerunsFragment", "members/com.dravilia.ui.SettingsRemoteWifiBaseFragment", "members/com.dravilia.ui.SettingsRemoteWifiOrganizationsFragment", "members/com.dravilia.ui.DraviliaListFragment", "members/com.dravilia.ui.DraviliaActivity", "members/com.dravilia.ui.Dravilia2Activity", "members/com.dravilia.ui.DraviliaUserDetailActivity", "members/com.dravilia.ui.DraviliaHomeFragment", "members/com.dravilia.ui.Dravilia2HomeFragment", "members/com.dravilia.ui.ActivityHistoryFragment", "members/com.dravilia.ui.ActivityHistory2Fragment", "members/com.dravilia.ui.SetupDraviliaPairingFragment", "members/com.dravilia.ui.SetupDravilia2PairingFragment", "members/com.dravilia.ui.DraviliaTestActivity", "members/com.dravilia.ui.NotificationFragment", "members/com.dravilia.ui.DraviliaSettingsActivity", "members/com.dravilia.ui.CheckInOutActivity", "members/com.dravilia.ui.ShortcutActivity", "members/com.dravilia.ui.UnlockActivity", "members/com.dravilia.ui.ActivitySetup", "members/com.dravilia.ui.ActivitySetupPrepare", "members/com.dravilia.ui.ActivitySetupAttachment", "members/com.dravilia.ui.ActivitySetupConfirm", "members/com.dravilia.ui.ActivitySetupAutolock", "members/com.dravilia.ui.Dravilia2SettingsActivity", "members/com.dravilia.ui.Dravilia2SettingsDoorSensorActivity", "members/com.dravilia.ui.ActivitySetup2", "members/com.dravilia.ui.ActivitySetup2WebNp", "members/com.dravilia.ui.ActivitySetup2WebAttachment", "members/com.dravilia.ui.ActivitySetup2WebPut", "members/com.dravilia.ui.ActivitySetup2SetPos", "members/com.dravilia.ui.Setup2SetPosLockFragment", "members/com.dravilia.ui.Setup2SetPosUnlockFragment", "members/com.dravilia.ui.Setup2SetPosDirectionFragment", "members/com.dravilia.ui.ActivitySetup2DoorSensor", "members/com.dravilia.ui.Setup2DoorSensor1Fragment", "members/com.dravilia.ui.Setup2DoorSensor2Fragment", "members/com.dravilia.ui.Setup2DoorSensor3Fragment", "members/com.dravilia.ui.Setup2DoorSensor4Fragment", "members/com.dravilia.ui.Setup2DoorSensor5Fragment", "members/com.dravilia.ui.Dravilia2TestActivity", "members/com.dravilia.ui.Dravilia2AutoSetupActivity", "members/com.dravilia.ui.SetupAutolock3Fragment", "members/com.dravilia.ui.NotificationFragment", "members/com.dravilia.service.BLEService", "members/com.dravilia.service.DraviliaControllService", "members/com.dravilia.service.DraviliaDfuNotificationService", "members/com.dravilia.ui.Dravilia2FwUpdateActivity", "members/com.dravilia.ui.Dravilia2ForceRotationActivity", "members/com.dravilia.ui.Dravilia2RemoteWifiActivity", "members/com.dravilia.ui.Dravilia2RemoteWifiSetupActivity", "members/com.dravilia.ui.Dravilia2RemoteWifiResultActivity", "members/com.dravilia.service.DraviliaFirebaseInstanceIdService", "members/com.dravilia.ui.TwoFactorAuthActivity", "members/com.dravilia.ui.SettingsTwoFactorAuthActivity", "members/com.dravilia.ui.SettingsTwoFactorAuthConfingFragment", "members/com.dravilia.ui.SettingsTwoFactorAuthIntroAppFragment", "members/com.dravilia.ui.SettingsTwoFactorAuthRecoveryCodeFragment" };
  /**
   * Empty, so no class gets static fields injected through this module.
   */
  private static final java.lang.Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * Empty, so this module pulls no other modules into the graph.
   */
  private static final java.lang.Class<?>[] INCLUDES = {  };

  public UiModule$$ModuleAdapter() {
    // With overrides false, these entries cannot replace bindings from other modules. With
    // complete false, Dagger does not require every dependency of the listed classes, such as
    // Robot, to be provided by this module alone; they must come from other modules in the same
    // graph. With library false, graph validation may report provided bindings that go unused, but
    // UiModule has no provider methods to report.
    super(com.dravilia.ui.UiModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, false /*library*/);
  }

  @Override
  public com.dravilia.ui.UiModule newModule() {
    // A plain constructor call is enough because UiModule has no fields and needs no arguments.
    return new com.dravilia.ui.UiModule();
  }

}
