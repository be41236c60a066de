/*
 * Checks the password change screen against the stub server. submit() fills the new password and
 * its repeat, then presses the submit button. Each failing input check shows its own toast, opens
 * no dialog and leaves the screen open. After a login, matching input is saved and the screen
 * closes.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Both fields are filled before the click because the checks read them when the button is
     * pressed.
     */
    private static void submit(Activity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_password_new)).setText(again);
        activity.findViewById(R.id.btn_password_forget).performClick();
    }

    @Test
    public void eachInputCheckStopsTheChange() {
        Activity activity = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        // A single space counts as no password at all.
        submit(activity, " ", "secret1");
        assertEquals(activity.getString(R.string.password_limit), ShadowToast.getTextOfLatestToast());
        submit(activity, "secret1", "");
        assertEquals(activity.getString(R.string.password_again_limit), ShadowToast.getTextOfLatestToast());
        submit(activity, "secret1", "secret2");
        assertEquals(activity.getString(R.string.double_password_limit), ShadowToast.getTextOfLatestToast());

        // Idles the main looper first, so a dialog queued by any of the clicks would already be
        // showing when the null check runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void matchingPasswordsAreSavedAndTheScreenCloses() {
        LoginMainActivityTest.logIn("13900000301");
        Activity activity = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        // The repeat has a trailing space yet still matches, so surrounding spaces are ignored
        // when the two are compared.
        submit(activity, "secret1", "secret1 ");
        // Saving is asynchronous; the screen finishing marks its end, after which the success
        // toast is checked.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("设置密码/修改密码成功", ShadowToast.getTextOfLatestToast());
    }
}
