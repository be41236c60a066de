/*
 * Tests the settings screen against the stub server. Logged out, the password entry leads to login
 * and account removal is refused with a toast. Logged in, the password entry opens the change
 * screen, and confirming removal finishes the screen, opens login and blanks the user's stored
 * keys. A last call with the old token shows the server no longer accepts it.
 */
package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.network.SealHttpAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Pops the next recorded start and returns its class name, or null if nothing started.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void withoutLoginPasswordLeadsToLoginAndRemovalIsRefused() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_change_password).performClick();
        assertEquals(LoginMainActivity.class.getName(), started(setting));
        setting.findViewById(R.id.tv_delete_account).performClick();
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removingTheAccountBlanksTheKeysAndOpensLogin() throws Exception {
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        LoginMainActivityTest.logIn("13900000401");
        String token = sps.getPreferenceValue("tokenid", "");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_change_password).performClick();
        assertEquals(PasswordChangeActivity.class.getName(), started(setting));

        setting.findViewById(R.id.tv_delete_account).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Here the negative button confirms the removal; the screen finishes only after that,
        // hence the wait.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(setting::isFinishing);

        assertEquals(LoginMainActivity.class.getName(), started(setting));
        // Each user key must be left as the empty string; the message argument names the key that
        // failed.
        for (String key : new String[]{"tokenid", "userCode", "userPhone", "userName", "vipState"}) {
            assertEquals(key, "", sps.getPreferenceValue(key, ""));
        }
        // the server has dropped the account: its old token is refused
        sps.setPreferenceValue("tokenid", token);
        // getUserData is called directly on the test thread and returns the raw JSON reply; "401"
        // is the code the stub gives for the dropped account.
        assertEquals("401", new JSONObject(new SealHttpAction(setting).getUserData()).getString("code"));
    }
}
