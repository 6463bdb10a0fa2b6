/*
 * Declares to Dagger 1 the activities, fragments and services whose @Inject fields may be filled
 * from the object graph; it provides no objects of its own. UiModule$$ModuleAdapter carries the
 * same list, in the same order, as members/ keys, and the two must stay in step for a listed class
 * to be injectable.
 */
package com.dravilia.ui;

import com.dravilia.service.DraviliaControllService;
import com.dravilia.service.DraviliaDfuNotificationService;
import com.dravilia.service.DraviliaFirebaseInstanceIdService;
import com.dravilia.service.BLEService;

/**
 * complete = false lets these classes depend on types, such as Robot, that are bound in other
 * modules of the graph; otherwise Dagger would reject this module, since nothing in it provides
 * them. Services from com.dravilia.service are listed next to the UI classes.
 */
@dagger.Module(injects = {
    WelcomeActivity.class,
    SignUpActivity.class,
    LoginActivity.class,
    ResetPasswordActivity.class,
    MainActivity.class,
    SettingsFragment.class,
    SettingsNfcFragment.class,
    SettingsOrganizationNfcSelectFragment.class,
    SettingsOrganizationNfcAkerunsFragment.class,
    SettingsOrganizationNfcUsersFragment.class,
    SettingsOrganizationNfcScanFragment.class,
    SettingsRemoteWifiActivity.class,
    SettingsRemoteWifiAkerunsFragment.class,
    SettingsRemoteWifiBaseFragment.class,
    SettingsRemoteWifiOrganizationsFragment.class,
    DraviliaListFragment.class,
    DraviliaActivity.class,
    Dravilia2Activity.class,
    DraviliaUserDetailActivity.class,
    DraviliaHomeFragment.class,
    Dravilia2HomeFragment.class,
    ActivityHistoryFragment.class,
    ActivityHistory2Fragment.class,
    SetupDraviliaPairingFragment.class,
    SetupDravilia2PairingFragment.class,
    DraviliaTestActivity.class,
    NotificationFragment.class,
    DraviliaSettingsActivity.class,
    CheckInOutActivity.class,
    ShortcutActivity.class,
    UnlockActivity.class,
    ActivitySetup.class,
    ActivitySetupPrepare.class,
    ActivitySetupAttachment.class,
    ActivitySetupConfirm.class,
    ActivitySetupAutolock.class,
    Dravilia2SettingsActivity.class,
    Dravilia2SettingsDoorSensorActivity.class,
    ActivitySetup2.class,
    ActivitySetup2WebNp.class,
    ActivitySetup2WebAttachment.class,
    ActivitySetup2WebPut.class,
    ActivitySetup2SetPos.class,
    Setup2SetPosLockFragment.class,
    Setup2SetPosUnlockFragment.class,
    Setup2SetPosDirectionFragment.class,
    ActivitySetup2DoorSensor.class,
    Setup2DoorSensor1Fragment.class,
    Setup2DoorSensor2Fragment.class,
    Setup2DoorSensor3Fragment.class,
    Setup2DoorSensor4Fragment.class,
    Setup2DoorSensor5Fragment.class,
    Dravilia2TestActivity.class,
    Dravilia2AutoSetupActivity.class,
    SetupAutolock3Fragment.class,
    NotificationFragment.class,
    BLEService.class,
    DraviliaControllService.class,
    DraviliaDfuNotificationService.class,
    Dravilia2FwUpdateActivity.class,
    Dravilia2ForceRotationActivity.class,
    Dravilia2RemoteWifiActivity.class,
    Dravilia2RemoteWifiSetupActivity.class,
    Dravilia2RemoteWifiResultActivity.class,
    DraviliaFirebaseInstanceIdService.class,
    TwoFactorAuthActivity.class,
    SettingsTwoFactorAuthActivity.class,
    SettingsTwoFactorAuthConfingFragment.class,
    SettingsTwoFactorAuthIntroAppFragment.class,
    SettingsTwoFactorAuthRecoveryCodeFragment.class
}, complete = false)
public class UiModule {
}
