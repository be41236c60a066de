/*
 * Handles the settings screen's taps and the account-removal request. Each tap reads the stored
 * token and phone, and an empty value in either one means the user is not logged in. In that case
 * password change routes to the login screen and removal is blocked with a toast. Removal first
 * asks for confirmation, then copies the phone into a field, shows a progress dialog and calls
 * request. onSuccess or onFailure later closes the progress dialog. On a "200" response the stored
 * account keys are blanked, finishAll runs and the login screen opens.
 */
package com.ls.realtimetranslation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.util.network.SealHttpAction;

import org.json.JSONObject;

/**
 * Settings screen with legal pages, password change and account removal. Account removal runs
 * through request code REQUEST_CODE_REMOVE_ACCOUNT, and its work happens in doInBackground and onSuccess.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * The keys read from these preferences in onClick ("tokenid", "userPhone") are among the keys
     * onSuccess blanks after removal.
     */
    private SharedPreferencesSettings sps;
    private TextView tv_private;
    private TextView tv_agreement;
    private TextView tv_change_password;
    private TextView tv_delete_account;
    /**
     * Read only by doInBackground and written only by the removal confirm handler. onClick's local
     * of the same name hides this field, which is why that handler qualifies it with
     * SettingActivity.this.
     */
    private String userPhone;
    private TextView tv_icp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_bg));
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        tv_private = findViewById(R.id.tv_private_setting);
        tv_private.setOnClickListener(this);
        tv_change_password = findViewById(R.id.tv_change_password);
        tv_change_password.setOnClickListener(this);
        tv_delete_account = findViewById(R.id.tv_delete_account);
        tv_delete_account.setOnClickListener(this);
        tv_icp = findViewById(R.id.tv_icp);
        tv_icp.setOnClickListener(this);
    }

    /**
     * Combining CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and finishes the
     * activities above it, instead of stacking a second settings screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Read on every click rather than cached in onCreate, so a login or logout since the
        // screen opened is seen. The default "" counts as not logged in.
        String tokenId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_agreement:
                ProgressWebActivity.start(this, getString(R.string.auth_intro), ZZApplication.YhXieYi);
                break;
            case R.id.tv_private_setting:
                ProgressWebActivity.start(this, getString(R.string.private_intro), ZZApplication.YsXieYi);
                break;
            case R.id.tv_change_password:
                // Both values must be non-empty; if either is missing, the user is sent to log in
                // instead.
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                } else {
                    startActivity(new Intent(this, PasswordChangeActivity.class));
                }
                break;
            case R.id.tv_delete_account:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    Toast.makeText(this, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // The positive button, labelled 取消, has an empty handler and only lets the
                    // dialog close. The negative button is the one that starts removal.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("注销账号的行为是不可逆的行为，一旦您注销账号，我们将停止为您提供相关服务，" +
                            "并依照您的要求删除有关您账号的一切信息或对相关信息进行匿名化处理，但法律法规另有规定的除外。是否在线注销账号？");

                    //绑定取消按钮
                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    //绑定注销按钮
                    builder.setNegativeButton("立即注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The phone is copied into the field because doInBackground reads the
                            // field rather than a parameter. This copy must happen before
                            // request(SealHttpAction.REQUEST_CODE_REMOVE_ACCOUNT).
                            SettingActivity.this.userPhone = sps.getPreferenceValue("userPhone", "");
                            DialogMaker.showProgressDialog(SettingActivity.this, getString(R.string.text_load), false);
                            // REQUEST_CODE_REMOVE_ACCOUNT must match the cases in doInBackground and onSuccess.
                            SettingActivity.this.request(SealHttpAction.REQUEST_CODE_REMOVE_ACCOUNT);

                        }
                    });
                    builder.show();
                }
                break;
            case R.id.tv_icp:
                // Opens a fixed public lookup page in the same web activity used for the legal
                // texts.
                String url = "https://beian.miit.gov.cn";
                ProgressWebActivity.start(this, "ICP备案查询", url);
                break;
        }
    }

    /**
     * Shows the given content with a single button whose handler does nothing beyond letting the
     * dialog close.
     */
    private void showTipsDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);

        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * An HttpException from removeAccount is not caught here and passes up to the caller. The
     * returned object reaches onSuccess, which expects a JSON string.
     */
    public Object doInBackground(int requestCode, String id)
            throws HttpException {
        Object result = null;

        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_REMOVE_ACCOUNT:
                // A request code other than REQUEST_CODE_REMOVE_ACCOUNT yields null, and onSuccess ignores null results.
                result = action.removeAccount(userPhone);
                break;
        }
        return result;
    }

    public void onSuccess(int requestCode, Object result) {
        // Dismissed before the null check, so the progress dialog also closes when there is
        // nothing to handle.
        DialogMaker.dismissProgressDialog();

        if (result == null) {
            return;
        }
        switch (requestCode) {

            case SealHttpAction.REQUEST_CODE_REMOVE_ACCOUNT:
                try {
                    // A non-String result throws ClassCastException, and a body without "code"
                    // throws JSONException. The catch below only prints either one and shows no
                    // toast. getString also turns a numeric code into text, so both {"code":"200"}
                    // and {"code":200} count as success.
                    JSONObject object = new JSONObject((String) result);
                    if (object.getString("code").equals("200")) {
                        // Blanking the keys instead of removing them works because every login
                        // check uses TextUtils.isEmpty. Nine keys are cleared, including the token
                        // and phone that onClick checks.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");
                        Toast.makeText(this,"您的账号已注销成功",Toast.LENGTH_SHORT).show();
                        // The login screen is started after finishAll, and then this activity
                        // finishes itself as well.
                        ZZApplication.getInstance().finishAll();
                        startActivity(new Intent(this, LoginMainActivity.class));
                        finish();
                    } else {
                        // For any code other than "200", stored login data is left unchanged and
                        // the user stays logged in.
                        Toast.makeText(this,"注销账号时碰到问题，您可以通过联系客服进行注销",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void onFailure(int requestCode, int error, Object result) {
        // A failure only closes the progress dialog. No message is shown and stored login data is
        // not changed.
        DialogMaker.dismissProgressDialog();
    }
}
