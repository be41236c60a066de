package com.ls.realtimetranslation.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.util.network.http.SyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's client against the stub server, one call per endpoint family. */
@RunWith(RobolectricTestRunner.class)
public class SealHttpActionTest {
    private Context context;
    private SealHttpAction action;

    @Before
    public void setUp() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        action = new SealHttpAction(context);
    }

    @Test
    public void translationIsComputedFromTextAndLanguagePair() throws Exception {
        JSONObject answer = new JSONObject(action.translateText("hello", "en", "jp"));
        assertEquals(200, answer.getInt("code"));
        JSONObject result = new JSONObject(answer.getString("data")).getJSONArray("trans_result").getJSONObject(0);
        assertEquals("hello", result.getString("src"));
        assertEquals("[jp] hello", result.getString("dst"));
    }

    @Test
    public void signInWithTheSmsCodeThenTheTokenOpensTheAccount() throws Exception {
        String phone = "13900000007";
        String smsLsh = new JSONObject(action.sendSms(phone, 1)).getJSONObject("data").getString("smsLsh");
        String code = StubServer.smsCode(phone);

        JSONObject refused = new JSONObject(action.login(code.equals("000000") ? "111111" : "000000", phone, smsLsh));
        assertNotEquals("200", refused.getString("code"));

        JSONObject login = new JSONObject(action.login(code, phone, smsLsh));
        assertEquals("200", login.getString("code"));
        String token = login.getJSONObject("data").getString("token");
        assertEquals(phone, login.getJSONObject("data").getJSONObject("userInfo").getString("userPhone"));

        SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
        sps.setPreferenceValue("tokenid", token);
        JSONObject user = new JSONObject(action.getUserData());
        assertEquals("200", user.getString("code"));
        assertEquals("0", user.getJSONObject("data").getJSONObject("userInfo").getString("vipState"));
        assertEquals("200", new JSONObject(action.updatePwd("secret1")).getString("code"));
        assertEquals("200", new JSONObject(action.removeAccount(phone)).getString("code"));
        assertNotEquals("200", new JSONObject(action.getUserData()).getString("code"));
    }

    @Test
    public void anOrderStaysUnpaid() throws Exception {
        JSONArray plans = new JSONObject(action.getPaySpecs()).getJSONArray("data");
        JSONArray payTypes = new JSONObject(action.getPayTypeList()).getJSONArray("data");
        JSONObject order = new JSONObject(action.startPay(plans.getJSONObject(0).getString("id"),
                payTypes.getJSONObject(0).getString("configId"), "VIP", "")).getJSONObject("data");

        JSONObject state = new JSONObject(action.queryOrder(order.getString("outTradeNo"))).getJSONObject("data");
        assertEquals("NOTPAY", state.getString("tradeState"));
    }

    @Test
    public void speechHostSpeaksTheTextAsMp3() throws Exception {
        Request request = new Request.Builder().url("https://fanyi.baidu.com/gettts?lan=en&spd=3&source=web&text=good%20morning").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            byte[] mp3 = response.body().bytes();
            assertTrue(mp3.length > 2000);
            boolean id3 = mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3';
            boolean frame = (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0;
            assertTrue(id3 || frame);
        }
    }

    @Test(expected = HttpException.class)
    public void anUnknownPathIsAnHttpError() throws Exception {
        new SyncHttpClient(context).post(SealHttpAction.BXC_PRE_BASE_URL + "/no/such/path");
    }
}
