/*
 * Builds a menu of translation entry points and turns each tap into a launch of another screen.
 * initView binds every button and underlined history link to this fragment as its click listener,
 * and onClick then routes by view id. Most file-type entries pass two gates in order: a login
 * check on the stored token and phone, then, only when ZZApplication.isShowAd is set, a VIP check
 * that shows a purchase dialog instead of opening the screen. The status bar colour is reapplied
 * whenever the fragment becomes visible again.
 */
package com.ls.realtimetranslation.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.CollectActivity;
import com.ls.realtimetranslation.activity.FileTransHistoryActivity;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.TextFanYiActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.activity.filefanyi.AudioFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.VideoFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.WordFanYiActivity;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;

/**
 * Acts as the single click listener for all its buttons and links, so each new clickable view
 * needs both a setOnClickListener(this) call in initView and a matching case in onClick, or its
 * taps do nothing.
 */
public class MoreNewFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    private TextView tv_file_history;
    private TextView tv_collect_history;
    private Button bt_photo_txt;
    private Button bt_video_txt;
    private Button bt_audio_txt;
    private Button bt_word;
    private Button bt_pdf;
    private Button bt_txt;
    private Button bt_excel;
    private Button bt_ppt;
    /**
     * Created in initView and read again on every click, so the fragment relies on initView having
     * run before any tap arrives.
     */
    private SharedPreferencesSettings sps;
    /**
     * Starts empty so the field has a value even when no arguments were set; initView overwrites
     * it.
     */
    private String categoryStr = "";
    private Button btn_qq_wechat;
    private Button bt_normal_txt;

    /**
     * Stores the given value under the "category" argument key, which initView reads back before
     * consulting preferences.
     */
    public static MoreNewFragment newInstance(String param1) {
        MoreNewFragment fragment = new MoreNewFragment();
        Bundle args = new Bundle();
        args.putString("category", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        Bundle argument = getArguments();
        if (argument != null) {
            categoryStr = argument.getString("category");
        }
        // Preferences hold the category, login token, phone and VIP state that the rest of the
        // fragment reads.
        sps = new SharedPreferencesSettings(getActivity());
        // The argument value is only passed as the default to the stored "category" lookup, so the
        // final value comes from the preference helper rather than straight from the arguments.
        categoryStr = sps.getPreferenceValue("category", categoryStr);
        bt_photo_txt = findView(R.id.bt_photo_txt);
        bt_photo_txt.setOnClickListener(this);

        bt_video_txt = findView(R.id.bt_video_txt);
        bt_video_txt.setOnClickListener(this);

        bt_audio_txt = findView(R.id.bt_audio_txt);
        bt_audio_txt.setOnClickListener(this);

        bt_word = findView(R.id.bt_word);
        bt_word.setOnClickListener(this);

        bt_pdf = findView(R.id.bt_pdf);
        bt_pdf.setOnClickListener(this);

        bt_txt = findView(R.id.bt_txt);
        bt_txt.setOnClickListener(this);

        bt_excel = findView(R.id.bt_excel);
        bt_excel.setOnClickListener(this);

        btn_qq_wechat = findView(R.id.btn_qq_wechat);
        btn_qq_wechat.setOnClickListener(this);

        bt_normal_txt = findView(R.id.bt_normal_txt);
        bt_normal_txt.setOnClickListener(this);

        bt_ppt = findView(R.id.bt_ppt);
        bt_ppt.setOnClickListener(this);

        // Video and audio entries are hidden when ZZApplication.isJiaMi is set and shown
        // otherwise; both branches set visibility explicitly, so the result does not depend on the
        // layout's default.
        if (ZZApplication.isJiaMi) {
            bt_video_txt.setVisibility(View.GONE);
            bt_audio_txt.setVisibility(View.GONE);
        } else {
            bt_video_txt.setVisibility(View.VISIBLE);
            bt_audio_txt.setVisibility(View.VISIBLE);
        }

        tv_file_history = findView(R.id.tv_file_history);
        // ORing in UNDERLINE_TEXT_FLAG keeps the label's existing paint flags and only adds the
        // underline, so the history labels read as links.
        tv_file_history.setPaintFlags(tv_file_history.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_file_history.setOnClickListener(this);
        tv_collect_history = findView(R.id.tv_collect_history);
        tv_collect_history.setPaintFlags(tv_collect_history.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_collect_history.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_first;
    }

    /**
     * The status bar colour is applied in three callbacks because a fragment switched with hide
     * and show gets onHiddenChanged but not onResume, while returning from another activity gets
     * onResume only.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible reapplies the colour; hiding leaves the status bar as it is.
        if (!hidden) {
            setStatusBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBar();
    }

    /**
     * Needs the fragment to be attached, since it goes through getActivity() for both the window
     * and the colour resource.
     */
    private void setStatusBar() {
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.de_title_bg));
    }


    /**
     * Left empty: all setup happens in initView, and nothing is loaded up front.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Both values are read fresh on every tap, so a login finished in another screen takes
        // effect on the next click without rebuilding this fragment; the empty default means a
        // missing value counts as logged out.
        String tokenId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()) {
            case R.id.bt_photo_txt:
                // Either value being empty sends the user to the login screen and returns at once,
                // so neither the VIP check nor the target screen is reached.
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }
                // When isShowAd is false the VIP check is skipped entirely and the screen opens
                // for any logged-in user.
                if (ZZApplication.isShowAd) {
                    // Only a stored vipState of exactly "1" after trimming unlocks the feature; "1
                    // " passes, while "2" or an empty value shows the purchase dialog. This is
                    // stricter than isVip, which would accept "2".
                    if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
                        intent = new Intent(getActivity(), ImageFanYiActivity.class);
                        startActivity(intent);
                    } else {
                        //弹出窗口，开通VIP
                        showNormalDialog2("开通VIP会员，解锁功能");
                    }
                } else {
                    intent = new Intent(getActivity(), ImageFanYiActivity.class);
                    startActivity(intent);
                }
                break;
            // The video, audio and plain text entries have no login or VIP gate and open their
            // screens directly.
            case R.id.bt_video_txt:
                intent = new Intent(getActivity(), VideoFanYiActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_audio_txt:
                intent = new Intent(getActivity(), AudioFanYiActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_word:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }
                if (ZZApplication.isShowAd) {
                    if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
                        intent = new Intent(getActivity(), WordFanYiActivity.class);
                        // The bt_word, bt_pdf, bt_txt, bt_excel and bt_ppt cases all open the same
                        // WordFanYiActivity and differ only in the "filetype" extra, here "3"; the
                        // others pass "4", "9", "6" and "5", so each button must keep its own
                        // distinct code.
                        intent.putExtra("filetype", "3");
                        startActivity(intent);
                    } else {
                        //弹出窗口，开通VIP
                        showNormalDialog2("开通VIP会员，解锁功能");
                    }
                } else {
                    intent = new Intent(getActivity(), WordFanYiActivity.class);
                    intent.putExtra("filetype", "3");
                    startActivity(intent);
                }
                break;
            case R.id.bt_pdf:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }

                if (ZZApplication.isShowAd) {
                    if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
                        intent = new Intent(getActivity(), WordFanYiActivity.class);
                        intent.putExtra("filetype", "4");
                        startActivity(intent);
                    } else {
                        //弹出窗口，开通VIP
                        showNormalDialog2("开通VIP会员，解锁功能");
                    }
                } else {
                    intent = new Intent(getActivity(), WordFanYiActivity.class);
                    intent.putExtra("filetype", "4");
                    startActivity(intent);
                }
                break;
            case R.id.bt_txt:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }
                if (ZZApplication.isShowAd) {
                    if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
                        intent = new Intent(getActivity(), WordFanYiActivity.class);
                        intent.putExtra("filetype", "9");
                        startActivity(intent);
                    } else {
                        //弹出窗口，开通VIP
                        showNormalDialog2("开通VIP会员，解锁功能");
                    }
                } else {
                    intent = new Intent(getActivity(), WordFanYiActivity.class);
                    intent.putExtra("filetype", "9");
                    startActivity(intent);
                }

                break;
            case R.id.bt_excel:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }

                if (ZZApplication.isShowAd) {
                    if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
                        intent = new Intent(getActivity(), WordFanYiActivity.class);
                        intent.putExtra("filetype", "6");
                        startActivity(intent);
                    } else {
                        //弹出窗口，开通VIP
                        showNormalDialog2("开通VIP会员，解锁功能");
                    }
                } else {
                    intent = new Intent(getActivity(), WordFanYiActivity.class);
                    intent.putExtra("filetype", "6");
                    startActivity(intent);
                }

                break;
            case R.id.bt_normal_txt:
                intent = new Intent(getActivity(), TextFanYiActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_ppt:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }

                if (ZZApplication.isShowAd) {
                    if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
                        intent = new Intent(getActivity(), WordFanYiActivity.class);
                        intent.putExtra("filetype", "5");
                        startActivity(intent);
                    } else {
                        //弹出窗口，开通VIP
                        showNormalDialog2("开通VIP会员，解锁功能");
                    }
                } else {
                    intent = new Intent(getActivity(), WordFanYiActivity.class);
                    intent.putExtra("filetype", "5");
                    startActivity(intent);
                }

                break;
            // The history and collection links need login but skip the VIP check, whatever
            // isShowAd holds.
            case R.id.tv_file_history:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(getActivity(), FileTransHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_collect_history:
                if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)) {
                    intent = new Intent(getActivity(), LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(getActivity(), CollectActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Treats a missing or empty vipState as "0" and returns true for any other value, so "1", "2"
     * and " 1" all count as VIP here.
     */
    public boolean isVip() {
        String vipState = sps.getPreferenceValue("vipState", "");
        if (TextUtils.isEmpty(vipState)) {
            vipState = "0";
        }
        return !"0".equals(vipState);
    }

    /**
     * Shows content as the message of a modal prompt whose two buttons either lead to
     * VipPayActivity or simply close it.
     */
    private void showNormalDialog2(String content) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getActivity());
        normalDialog.setTitle("提示");
        normalDialog.setMessage(content);
        // Not cancelable, so back presses and taps outside do nothing and the user has to pick one
        // of the two buttons.
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the payment screen before dismissing; AlertDialog also closes
                        // itself after a button click, so the dismiss call only makes that
                        // explicit.
                        Intent intent = new Intent(getActivity(), VipPayActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        // An empty listener is enough because AlertDialog closes itself after any button press, so
        // cancelling just returns the user to the menu.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // 显示
        normalDialog.show();
    }
}
