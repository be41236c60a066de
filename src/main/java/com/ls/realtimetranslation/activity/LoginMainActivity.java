/*
 * Two-step phone login. Each click reads the fields into phone and code on the main thread before
 * request runs, and doInBackground reads those fields on the worker thread, so the values sent are
 * the ones seen at the click. A send-code answer fills smsLsh, which the login call then sends.
 * Logging in without a code answer first sends the empty string. Any answer whose code is not
 * "200" shows the server's message and changes nothing.
 */
package com.ls.realtimetranslation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.network.SealHttpAction;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * Login with phone and SMS code: "get code" asks the server to send a code and keeps the serial
 * number (smsLsh) it answers; "login" sends phone, code and that serial number, and on success
 * stores the session and the user as MiddleOutMainActivity stores them for getUserData.
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private SharedPreferencesSettings sps;
    private String phone;
    private String code;
    /**
     * Stays empty until a send-code answer with code "200" arrives; each later one replaces it.
     */
    private String smsLsh = "";
    /** The msgNo that sendSms sends with the phone. */
    private static final int SMS_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        // Registered so that ZZApplication.finishAll can close this screen along with the others.
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        sps = new SharedPreferencesSettings(this);

        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        findViewById(R.id.rl_left_back).setOnClickListener(this);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, back included, before the switch picks the button.
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        switch (v.getId()) {
            case R.id.rl_left_back:
                finish();
                break;
            case R.id.btn_get_code:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The false argument keeps the user from dismissing it; onSuccess and onFailure
                // both dismiss it first.
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_SEND_SMS);
                break;
            case R.id.btn_login:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                request(SealHttpAction.REQUEST_CODE_LOGIN);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_SEND_SMS:
                return action.sendSms(phone, SMS_LOGIN);
            case SealHttpAction.REQUEST_CODE_LOGIN:
                // Returns the server's answer as is; onSuccess parses it as a JSON string.
                return action.login(code, phone, smsLsh);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // For a null answer the dialog closes and nothing else happens.
        if (result == null) {
            return;
        }
        try {
            JSONObject j = new JSONObject((String) result);
            // optString turns the value into text, so a numeric 200 in the JSON matches as well as
            // the string "200".
            if (!"200".equals(j.optString("code"))) {
                Toast.makeText(this, j.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_SEND_SMS:
                    // getJSONObject and getString throw if data or smsLsh is missing. The catch
                    // only logs it, so smsLsh keeps its old value and no toast shows.
                    smsLsh = j.getJSONObject("data").getString("smsLsh");
                    Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    break;
                case SealHttpAction.REQUEST_CODE_LOGIN:
                    // The whole answer text goes to saveUser, not only its data part. Finishing
                    // then returns to the screen that opened login.
                    MiddleOutMainActivity.saveUser(sps, (String) result);
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        // Every failure gets the same message, whatever its HTTP status or exception; state and
        // result are not read.
        Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
