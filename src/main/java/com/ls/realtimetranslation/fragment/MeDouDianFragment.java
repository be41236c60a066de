/*
 * Shows the account state from preferences each time the tab becomes visible, through onResume or
 * onHiddenChanged, not through initData, which is empty. isLogin decides what the header shows and
 * where the header and VIP rows lead.
 */
package com.ls.realtimetranslation.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.SettingActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;

/**
 * The me tab: the stored user (or the way to log in), the VIP state with the way to pay, the
 * settings, and the feature buttons of MoreNewFragment. Read again each time the tab shows.
 */
public class MeDouDianFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    private SharedPreferencesSettings sps;
    private TextView tv_user_name, tv_user_phone, tv_vip_state;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_duodian;
    }

    @Override
    protected void initView() {
        sps = new SharedPreferencesSettings(getActivity());
        tv_user_name = findView(R.id.tv_user_name);
        tv_user_phone = findView(R.id.tv_user_phone);
        tv_vip_state = findView(R.id.tv_vip_state);
        findView(R.id.dd_header).setOnClickListener(this);
        findView(R.id.ll_vip).setOnClickListener(this);
        findView(R.id.ll_setting).setOnClickListener(this);
        // The child manager keeps the child fragment across recreation, so it is added only when
        // fl_more is empty; this avoids a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.fl_more) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_more, MoreNewFragment.newInstance("")).commit();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs also resume; this check stops the tab from redrawing while another tab is
        // shown.
        if (!isHidden()) {
            showUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    private boolean isLogin() {
        // Both the token and the phone must be non-empty; if either is missing, the user counts as
        // logged out.
        return !TextUtils.isEmpty(sps.getPreferenceValue("tokenid", "")) && !TextUtils.isEmpty(sps.getPreferenceValue("userPhone", ""));
    }

    private void showUser() {
        // Set again on each show, because the window's status bar is shared with the other tabs.
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.de_title_bg));
        if (!isLogin()) {
            tv_user_name.setText("点击登录");
            tv_user_phone.setText("");
            tv_vip_state.setText("开通VIP会员");
            return;
        }
        String userName = sps.getPreferenceValue("userName", "");
        // With no user name, the app name followed by the stored userCode is shown instead.
        tv_user_name.setText(TextUtils.isEmpty(userName) ? getString(R.string.app_name) + sps.getPreferenceValue("userCode", "") : userName);
        tv_user_phone.setText(sps.getPreferenceValue("userPhone", ""));
        // Trimmed before comparing, so " 1" also counts as VIP; any other value shows the offer to
        // join.
        if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
            tv_vip_state.setText("VIP会员，到期时间 " + sps.getPreferenceValue("vipTime", ""));
        } else {
            tv_vip_state.setText("开通VIP会员");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dd_header:
                // Tapping the header when logged in does nothing.
                if (!isLogin()) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                }
                break;
            case R.id.ll_vip:
                // Paying needs a login. A logged-out user goes to login first and must tap again
                // afterwards.
                startActivity(new Intent(getActivity(), isLogin() ? VipPayActivity.class : LoginMainActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }
}
