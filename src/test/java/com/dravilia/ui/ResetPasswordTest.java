package com.dravilia.ui;

import static com.dravilia.ui.AccountFlow.click;
import static com.dravilia.ui.AccountFlow.next;
import static com.dravilia.ui.AccountFlow.start;
import static com.dravilia.ui.AccountFlow.step;
import static com.dravilia.ui.AccountFlow.type;
import static com.dravilia.ui.AccountFlow.typeCode;
import static com.dravilia.ui.AccountFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Resetting a forgotten password by SMS code, from the login screen (J5). */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Welcome → login → forgot password → by SMS. */
    static ResetPasswordActivity resetPassword(WelcomeActivity welcome) {
        click(welcome, R.id.login);
        LoginActivity login = next(welcome, LoginActivity.class);
        click(login, R.id.forgot_password);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The alert appears asynchronously, hence the wait before it; item 0 is the SMS choice the
        // method's comment names.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ResetPasswordActivity activity = next(login, ResetPasswordActivity.class);
        step(activity, SignUpFragments.PhoneNumberFragment.class);
        return activity;
    }

    @Test
    public void resetBySmsCode() {
        // nanoTime in the mail gives each run a distinct user on the server the class shares.
        ApiServer.User user = server.addUser("hachiro" + System.nanoTime() + "@example.com", "Passw0rd", "Hachiro");
        // The code is read from the server by this number later, so the local number and country
        // code entered below must make the same phone.
        user.mobilePhone = "+819033334444";
        ResetPasswordActivity activity = resetPassword(start(server, null).get());
        assertEquals("+81", ((TextView) activity.findViewById(R.id.country_code)).getText().toString());
        type(activity, R.id.local_phone_number, "090-3333-4444");
        AccountFlow.next(activity);
        step(activity, SignUpFragments.PhoneNumberCodeFragment.class);
        typeCode(activity, server.sentCode(user.mobilePhone));
        AccountFlow.next(activity);
        step(activity, SignUpFragments.PasswordFragment.class);
        type(activity, R.id.password, "NewPassw0rd");
        type(activity, R.id.password_confirm, "NewPassw0rd");
        AccountFlow.next(activity);
        waitFor(activity::isFinishing);
        assertEquals("NewPassw0rd", user.password);
    }

    @Test
    public void theChoiceStillWorksAfterTheScreenTurns() {
        WelcomeActivity welcome = start(server, null).get();
        click(welcome, R.id.login);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        click(login.get(), R.id.forgot_password);
        // The wait is on the latest dialog being shown, not just existing, since the screen was
        // rebuilt after the tap.
        login.recreate();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // login.get() now returns the recreated instance, so the reset screen must be started from
        // it.
        next(login.get(), ResetPasswordActivity.class);
    }
}
