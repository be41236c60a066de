package com.ls.realtimetranslation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.TestSupport;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toastSays(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the login screen with the code the stub server sent. */
    static void logIn(String phone) {
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_get_code).performClick();
        toastSays("验证码已发送");
        type(login, R.id.et_code, StubServer.smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
    }

    @Test
    public void emptyPhoneOrCodeSendsNothing() {
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13900000101");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(StubServer.smsCode("13900000101"));
    }

    @Test
    public void codeIsSentWrongCodeRefusedRightCodeStoresTheUser() {
        String phone = "13900000102";
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        login.findViewById(R.id.btn_get_code).performClick();
        toastSays("验证码已发送");
        String code = StubServer.smsCode(phone);
        assertNotNull(code);

        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        toastSays("验证码错误");
        assertFalse(login.isFinishing());
        assertEquals("", sps.getPreferenceValue("tokenid", ""));

        type(login, R.id.et_code, code);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(32, sps.getPreferenceValue("tokenid", "").length());
        assertEquals(phone, sps.getPreferenceValue("userPhone", ""));
        assertEquals("用户0102", sps.getPreferenceValue("userName", ""));
        assertTrue(sps.getPreferenceValue("userCode", "").startsWith("U"));
        assertEquals("0", sps.getPreferenceValue("vipState", ""));
        assertEquals("0", sps.getPreferenceValue("vipDay", ""));
        assertEquals("0", sps.getPreferenceValue("gender", ""));
    }
}
