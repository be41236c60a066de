/*
 * Sets or changes a password. Both fields must be non-empty and equal after trimming; then a
 * progress dialog appears and the value is sent through updatePwd. The JSON reply is read: code
 * "200" shows a success toast and closes the screen, and any other code shows the server's
 * message. A request failure only dismisses the dialog. Before the views are bound, the window
 * gets a white status bar with dark icons.
 */
package com.ls.realtimetranslation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.util.network.SealHttpAction;

import org.json.JSONObject;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_base_title,tv_right;
    private ImageView iv_left;
    private EditText et_password;
    private EditText et_password_new;
    private Button btn_password_forget;

    private boolean flag = false;
    private SharedPreferencesSettings sps;

    private String password;
    private String password_new;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, PasswordChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_password_forget layout; initView retitles it and hides the
        // right-hand text.
        this.setContentView(R.layout.activity_password_forget);
        ZZApplication.getInstance().addActivity(this); // 加入队列

        sps = new SharedPreferencesSettings(this);
        // The status bar is made white first, then setStatusBarMode asks for dark icons so they
        // stay visible against it.
        handleMaterialStatusBar();
        setStatusBarMode(PasswordChangeActivity.this, true);
        initView();
        initListener();
    }

    private void handleMaterialStatusBar() {
        // Not supported in API level lower than 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = this.getWindow();
        // Clearing the translucent flag and enabling system-bar background drawing is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * Changes only the light-status-bar bit and keeps the other visibility flags: true ORs the bit
     * in and false masks it out. Below API 23 nothing changes.
     */
    public static void setStatusBarMode(Activity activity, boolean isFontColorDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decor = activity.getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (isFontColorDark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);

            }
        }
    }


    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("设置密码/修改密码");

        et_password = findViewById(R.id.et_password);
        et_password_new = findViewById(R.id.et_password_new);
        btn_password_forget = findViewById(R.id.btn_password_forget);
    }

    private void initListener() {
        tv_right.setOnClickListener(this);
        btn_password_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.btn_password_forget:
                    // Both values are trimmed, so input of only spaces counts as empty and fails
                    // the checks below.
                    password = et_password.getText().toString().trim();
                    password_new = et_password_new.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(PasswordChangeActivity.this, R.string.password_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(password_new)) {
                        Toast.makeText(PasswordChangeActivity.this, R.string.password_again_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Checks run in order and stop at the first failure, each with its own toast:
                    // first field empty, second field empty, then a mismatch.
                    if (!password.equals(password_new)) {
                        Toast.makeText(PasswordChangeActivity.this, R.string.double_password_limit, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 修改密码
                    DialogMaker.showProgressDialog(PasswordChangeActivity.this, getString(R.string.text_load), false);
                    // password is kept in a field so doInBackground can read it when the request
                    // runs; after the equality check it matches password_new.
                    request(SealHttpAction.REQUEST_CODE_FORGOT);
                    break;
            }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_FORGOT:
                // Sends the first field's value; any request code other than REQUEST_CODE_FORGOT
                // yields null.
                return action.updatePwd(password);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_FORGOT:
                try {
                    JSONObject j = new JSONObject((String) result);
                    // getString throws if code or message is missing; the catch below then logs it
                    // and the screen stays open with no toast.
                    if (j.getString("code").equals("200")) {
                        Toast.makeText(PasswordChangeActivity.this,"设置密码/修改密码成功",Toast.LENGTH_SHORT).show();

                        finish();
                    } else {
                        Toast.makeText(PasswordChangeActivity.this, j.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // On failure the user gets no message; the dialog closes and the typed passwords remain
        // for another try.
        DialogMaker.dismissProgressDialog();
    }
}
