/*
 * Shows a menu of extra translation features and sends each tap to its screen. Image, word, PDF,
 * favorites and file history first read a stored token and phone and open LoginMainActivity when
 * either is empty; video, audio and the QQ/WeChat web page open without that check. When
 * ZZApplication.isShowAd is set, image translation also needs the VIP state, and a dialog leading
 * to VipPayActivity appears otherwise. ZZApplication.isJiaMi hides the video and audio entries.
 */
package com.ls.realtimetranslation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.filefanyi.AudioFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.ImageFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.NativeProgressWebActivity;
import com.ls.realtimetranslation.activity.filefanyi.VideoFanYiActivity;
import com.ls.realtimetranslation.activity.filefanyi.WordFanYiActivity;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;

public class MoreNewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_video_fanyi;
    private TextView tv_audio_fanyi;
    private TextView tv_image_fanyi;
    private TextView tv_collect_history;
    private TextView tv_word;
    private TextView tv_pdf;
    private TextView tv_file_history;
    private TextView tv_qq_wechat;

    private SharedPreferencesSettings sps;
    private String userPhone;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and closes the activities
     * above it, instead of stacking a second copy.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, MoreNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_new);
        // Registered so ZZApplication.finishAll can close it along with the others.
        ZZApplication.getInstance().addActivity(this); // 加入队列


        // The status bar takes the main_bg color and is then switched to light status-bar mode.
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.main_bg));
        StatusBarCompat.changeToLightStatusBar(this);

        sps = new SharedPreferencesSettings(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_video_fanyi = findViewById(R.id.tv_video_fanyi);
        tv_video_fanyi.setOnClickListener(this);
        tv_audio_fanyi = findViewById(R.id.tv_audio_fanyi);
        tv_audio_fanyi.setOnClickListener(this);
        tv_image_fanyi = findViewById(R.id.tv_image_fanyi);
        tv_image_fanyi.setOnClickListener(this);
        tv_collect_history = findViewById(R.id.tv_collect_history);
        tv_collect_history.setOnClickListener(this);
        tv_word = findViewById(R.id.tv_word);
        tv_word.setOnClickListener(this);
        tv_pdf = findViewById(R.id.tv_pdf);
        tv_pdf.setOnClickListener(this);
        tv_file_history = findViewById(R.id.tv_file_history);
        tv_file_history.setOnClickListener(this);
        tv_qq_wechat = findViewById(R.id.tv_qq_wechat);
        tv_qq_wechat.setOnClickListener(this);

        // The flag is read only here, so its effect lasts until the activity is created again.
        if (ZZApplication.isJiaMi){
            tv_video_fanyi.setVisibility(View.GONE);
            tv_audio_fanyi.setVisibility(View.GONE);
        }else{
            tv_video_fanyi.setVisibility(View.VISIBLE);
            tv_audio_fanyi.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Read on every click rather than in onCreate, so a login completed in LoginMainActivity
        // is seen as soon as the user comes back.
        String tokenId = sps.getPreferenceValue("tokenid","");
        String userPhone = sps.getPreferenceValue("userPhone","");
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_video_fanyi:
                startActivity(new Intent(MoreNewActivity.this, VideoFanYiActivity.class));
                break;
            case R.id.tv_audio_fanyi:
                startActivity(new Intent(MoreNewActivity.this,AudioFanYiActivity.class));
                break;
            case R.id.tv_image_fanyi:
                // return rather than break: after sending the user to log in, the tapped feature
                // is not opened.
                if (TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    startActivity(new Intent (MoreNewActivity.this, LoginMainActivity.class));
                    return;
                }

                if (ZZApplication.isShowAd){
                    // Only the exact value "1" after trimming opens the screen; "0", empty or any
                    // other value shows the VIP dialog.
                    String vipStr = sps.getPreferenceValue("vipState","").trim();
                    if ("1".equals(vipStr)){
                        Intent ImageFanYiActivity = new Intent(MoreNewActivity.this, ImageFanYiActivity.class);
                        startActivity(ImageFanYiActivity);
                    }else{
                        showNormalDialog2("开通VIP会员，解锁功能");
                    }
                }else{
                    // With isShowAd off, any user who passed the login check gets the feature
                    // whatever the VIP state.
                    Intent ImageFanYiActivity = new Intent(MoreNewActivity.this, ImageFanYiActivity.class);
                    startActivity(ImageFanYiActivity);
                }

                break;
            case R.id.tv_collect_history:
                if (TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    startActivity(new Intent (MoreNewActivity.this, LoginMainActivity.class));
                    return;
                }
                startActivity(new Intent( MoreNewActivity.this, CollectActivity.class));
                break;
            case R.id.tv_word:
                if (TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    startActivity(new Intent (MoreNewActivity.this, LoginMainActivity.class));
                    return;
                }
                // Word and PDF share WordFanYiActivity and differ only in the filetype extra, "3"
                // for word and "4" for PDF.
                Intent wordIntent = new Intent(MoreNewActivity.this, WordFanYiActivity.class);
                wordIntent.putExtra("filetype","3");
                startActivity(wordIntent);
                break;
            case R.id.tv_pdf:
                if (TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    startActivity(new Intent (MoreNewActivity.this, LoginMainActivity.class));
                    return;
                }
                Intent pdfIntent = new Intent(MoreNewActivity.this, WordFanYiActivity.class);
                pdfIntent.putExtra("filetype","4");
                startActivity(pdfIntent);
                break;
            case R.id.tv_file_history:
                if (TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(userPhone)){
                    startActivity(new Intent (MoreNewActivity.this, LoginMainActivity.class));
                    return;
                }
                startActivity(new Intent( MoreNewActivity.this, FileTransHistoryActivity.class));
                break;
            case R.id.tv_qq_wechat:
                // Opens the page at ZZApplication.fileopenUrl in the in-app web screen with a
                // fixed title, with no login check.
                Intent webIntent = new Intent(MoreNewActivity.this,NativeProgressWebActivity.class);
                webIntent.putExtra("title","微信/QQ的文档翻译");
                webIntent.putExtra("url",ZZApplication.fileopenUrl);
                startActivity(webIntent);
                break;
        }
    }

    /**
     * Treats an empty vipState as "0" and any other non-"0" value as VIP, e.g. "1" and "2" both
     * return true, while the image check above accepts only "1".
     */
    public boolean isVip(){
        String vipStr = sps.getPreferenceValue("vipState","");
        if (TextUtils.isEmpty(vipStr)){
            vipStr = "0";
        }
        if (!"0".equals(vipStr)) {
            return true;
        }
        return false;
    }

    /**
     * num becomes the message body. The dialog cannot be cancelled by back or an outside tap, so
     * the user must choose a button; AlertDialog closes on either one, and the negative button
     * does nothing more.
     */
    private void showNormalDialog2(String num) {
        /* @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         * setXXX方法返回Builder对象，因此可以链式设置属性
         */
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(MoreNewActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(num);
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent VipPayActivity = new Intent(
                                MoreNewActivity.this, VipPayActivity.class);
                        startActivity(VipPayActivity);
                        dialog.dismiss();
                    }
                });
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
