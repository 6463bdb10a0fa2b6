package com.dravilia.ui;

import android.app.Dialog;
import android.widget.Switch;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The two-factor settings screen, opened from the Settings tab. */
final class TwoFactor {

    /** Logs in, has the server turn these second factors on (0 app, 2 SMS), opens the screen and waits for its switches. */
    static SettingsTwoFactorAuthActivity open(ApiServer server, ApiServer.User me, Integer... on) throws Exception {
        MainActivity main = MainScreen.start(server, me);
        me.authTypes.addAll(Arrays.asList(on));
        SettingsTwoFactorAuthActivity screen = SettingsScreens.next(SettingsScreens.tap(main, R.id.two_factor_auth),
                SettingsTwoFactorAuthActivity.class);
        SettingsScreens.step(screen, SettingsTwoFactorAuthConfingFragment.class);
        int asked = MainScreen.count(server, "GET /v2/two_factor_authentication/configuration");
        MainScreen.idleUntil(() -> asked > 0 && screen.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE);
        return screen;
    }

    static Switch toggle(SettingsTwoFactorAuthActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** Types the code into the code dialog on screen and sends it. */
    static void enterCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.code)).setText(code);
        dialog.findViewById(R.id.send).performClick();
        MainScreen.idle();
    }

    /** From the config screen: the app switch, the intro with its secret, Next; returns the secret shown. */
    static String startAppSetup(SettingsTwoFactorAuthActivity screen) throws InterruptedException {
        toggle(screen, R.id.auth_app_switch).performClick();
        SettingsScreens.step(screen, SettingsTwoFactorAuthIntroAppFragment.class);
        TextView secret = screen.findViewById(R.id.auth_app_secret_key);
        MainScreen.idleUntil(() -> secret.getText().length() > 0);
        screen.findViewById(R.id.button_next).performClick();
        MainScreen.idle();
        return secret.getText().toString();
    }
}
