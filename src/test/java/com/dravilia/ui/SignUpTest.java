/*
 * Runs account creation from the welcome screen against one ApiServer, started once for the class
 * and stopped after all tests. signUp and toMailCode walk the terms panel and then the name,
 * password and mail steps, ending on the code step, so each test picks up from there. takePhoto
 * answers the camera chooser by writing a JPEG where the app's FileProvider output URI points.
 * Each test makes its own welcome screen and makes its mail unique with System.nanoTime, so tests
 * sharing the server do not collide. Results are read from the server's request log, the code it
 * records as sent, and the robot's login state.
 */
package com.dravilia.ui;

import static com.dravilia.ui.AccountFlow.click;
import static com.dravilia.ui.AccountFlow.content;
import static com.dravilia.ui.AccountFlow.next;
import static com.dravilia.ui.AccountFlow.robot;
import static com.dravilia.ui.AccountFlow.start;
import static com.dravilia.ui.AccountFlow.step;
import static com.dravilia.ui.AccountFlow.type;
import static com.dravilia.ui.AccountFlow.typeCode;
import static com.dravilia.ui.AccountFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dravilia.R;
import com.dravilia.standin.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Creating an account from the welcome screen (J2), and the checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Its request log is shared by all tests, which is why emptyNameIsRefused compares sizes
     * before and after instead of using absolute counts.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Terms panel → sign-up; returns the sign-up screen on its name step. */
    private static SignUpActivity signUp(WelcomeActivity welcome) {
        click(welcome, R.id.sign_up);
        // Tapping sign up only shows the terms panel, and the go button stays disabled until the
        // box is ticked.
        assertEquals(View.VISIBLE, welcome.termOfPrivacyLayout.getVisibility());
        assertFalse(welcome.goSignUpButton.isEnabled());
        click(welcome, R.id.terms_privacy_check);
        click(welcome, R.id.go_sign_up);
        SignUpActivity activity = next(welcome, SignUpActivity.class);
        step(activity, SignUpFragments.NameFragment.class);
        return activity;
    }

    /** Name → password (creates the user) → mail (sets it); returns on the code step. */
    private static SignUpActivity toMailCode(WelcomeActivity welcome, String mail) {
        SignUpActivity activity = signUp(welcome);
        type(activity, R.id.name, "Hanako");
        next(activity);
        step(activity, SignUpFragments.PasswordFragment.class);
        type(activity, R.id.password, "Passw0rd");
        type(activity, R.id.password_confirm, "Passw0rd");
        next(activity);
        step(activity, SignUpFragments.EmailFragment.class);
        type(activity, R.id.email, mail);
        next(activity);
        step(activity, SignUpFragments.EmailCodeFragment.class);
        return activity;
    }

    /** The camera app writes a photo to the output the app's FileProvider gives it. */
    private static void takePhoto(SignUpActivity activity) {
        AccountFlow.deviceStorage();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity, R.id.camera);
        // The app starts a chooser; the camera intent is wrapped in its EXTRA_INTENT, and that
        // intent's MediaStore.EXTRA_OUTPUT is where the photo must go.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Removing the last segment leaves the provider's authority and folder, so the assert
        // accepts any file name under pictures_tmp.
        assertEquals("content://com.dravilia.fileprovider/pictures_tmp/", output.toString().replace(output.getLastPathSegment(), ""));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tmp");
        // The photo is written under Pictures/tmp, named after the URI's last segment, where the
        // app is expected to read it back.
        File photo = new File(folder, output.getLastPathSegment());
        try {
            // A blank 400 by 300 RGB image is enough, and its size matches the hints below.
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        } catch (IOException e) {
            // The IOException becomes an AssertionError, so the helper needs no throws clause and
            // the test still fails.
            throw new AssertionError(e);
        }
        // Robolectric's MediaStore reads a bitmap's size from these hints.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(photo), 400, 300);
        // RESULT_OK comes with no data intent: the app has to find the photo at the output URI it
        // chose.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        waitFor(() -> activity.getPhotoUri() != null);
    }

    @Test
    public void createAccountAsBuyer() {
        ActivityController<WelcomeActivity> welcome = start(server, null);
        String mail = "hanako" + System.nanoTime() + "@example.com";
        SignUpActivity activity = toMailCode(welcome.get(), mail);
        // Up to the code step the user is not logged in.
        assertFalse(robot().isLoggedIn());
        typeCode(activity, server.sentCode(mail));
        next(activity);
        step(activity, SignUpFragments.PhotoFragment.class);
        takePhoto(activity);
        next(activity);
        step(activity, SignUpFragments.ConfirmationFragment.class);
        // The photo step must have uploaded the image before the confirmation page.
        assertTrue(server.requests().contains("POST /v1/profile_image"));
        assertEquals(mail, ((TextView) activity.findViewById(R.id.email)).getText().toString());

        click(activity, R.id.buyer_user_done_button);
        // Done opens a model picker dialog fragment tagged select_model; picking item 1 finishes
        // sign-up, and the asserts require a login and adding a Pro lock to be enabled.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("select_model") != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        assertTrue(activity.isFinishing());
        assertTrue(robot().isAddDraviliaProEnabled());
        assertTrue(robot().isLoggedIn());

        // Once the welcome screen is back in front with a logged-in user, it must start
        // MainActivity.
        welcome.pause().resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongMailCodeIsRefused() {
        ActivityController<WelcomeActivity> welcome = start(server, null);
        String mail = "jiro" + System.nanoTime() + "@example.com";
        SignUpActivity activity = toMailCode(welcome.get(), mail);
        // A code that is one more than the sent code, wrapped to six digits: for a sent "999999",
        // 1000000 % 1000000 is 0, and "%6s" with zero padding makes "000000".
        String wrong = String.valueOf((Integer.parseInt(server.sentCode(mail)) + 1) % 1000000);
        typeCode(activity, String.format("%6s", wrong).replace(' ', '0'));
        next(activity);
        // Waiting for the request first makes sure the toast check follows the server's answer.
        waitFor(() -> server.requests().contains("POST /v1/verifications/mail"));
        waitFor(() -> "The verification code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SignUpFragments.EmailCodeFragment.class, content(activity).getClass());
        assertFalse(robot().isLoggedIn());
    }

    @Test
    public void emptyNameIsRefused() {
        ActivityController<WelcomeActivity> welcome = start(server, null);
        SignUpActivity activity = signUp(welcome.get());
        // Counted before next, so the last assert shows that an empty name sends no request.
        int asked = server.requests().size();
        next(activity);
        waitFor(() -> true);
        assertEquals("This field is required", ((TextView) activity.findViewById(R.id.name)).getError().toString());
        assertEquals(SignUpFragments.NameFragment.class, content(activity).getClass());
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void backOnTheWelcomeScreenOneTapAgreesAgain() {
        ActivityController<WelcomeActivity> welcome = start(server, null);
        // finish on the sign-up screen stands in for going back; after resume, one tick must
        // enable the button again.
        signUp(welcome.get()).finish();
        welcome.pause().resume();
        click(welcome.get(), R.id.sign_up);
        click(welcome.get(), R.id.terms_privacy_check);
        assertTrue(welcome.get().goSignUpButton.isEnabled());
    }
}
