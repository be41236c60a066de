/*
 * Runs a two-speaker voice translation screen: each side has a hold-to-speak button, and each
 * finished recording is sent to be translated, with the result shown in a chat list. The saved
 * messages of the logged-in user are loaded from DBVoiceChatHelper into mDatas, which the adapter
 * displays; each new result is inserted into the database and the list is reloaded from it.
 * Whichever button is pressed sets the shared field type ("0" left, "1" right) in its
 * checkPermission callback. That field then decides which button starts recording, which language
 * pair doInBackground sends with the file in audioFilePath, and which side onSuccess stores the
 * message under. The chosen languages live in static ZZApplication fields, which the swap action
 * exchanges and initLang and doSpeekButtonShow read to refresh the labels and the press-to-speak
 * hints.
 */
package com.ls.realtimetranslation.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.SelectVoiceLanguageActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.adapter.ChatDetailRecycleViewAdapter;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.FileUtil;
import com.ls.realtimetranslation.util.FileUtils;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.entity.ChatMessage;
import com.ls.realtimetranslation.util.entity.LanguageEntity;
import com.ls.realtimetranslation.util.local.DBCountHelper;
import com.ls.realtimetranslation.util.local.DBVoiceChatHelper;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.AudioRecorderProgressButton;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.widgets.VoicePlayerDialog;
import com.ls.realtimetranslation.util.network.SealHttpAction;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.util.EasyAlphaTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fields type and audioFilePath are shared by both button listeners and by the request
 * callbacks, so the button pressed last decides what the next request sends.
 */
public class ConversationNewFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    protected RecyclerView mListView;
    private ChatDetailRecycleViewAdapter mAdapter;

    /**
     * This code is passed to requestPermissions in showDialogWithDefaultStyle, and
     * onRequestPermissionsResult only reacts to it, so the two must stay equal.
     */
    private final int mRequestCode = 9;

    private SharedPreferencesSettings sps;
    private DBVoiceChatHelper dbVoiceChatHelper;
    private DBCountHelper dbCountHelper;

    private TextView tv_speek1;
    private TextView tv_speek2;

    private TextView tv_common;
    private TextView text_exchange_lang_text_view;

    private TextView tv_src;
    private TextView tv_dst;

    private ImageView ic_yellow_clean;

    private LinearLayout ll_select_src;
    private LinearLayout ll_select_dst;

    private AudioRecorderProgressButton rl_left_speak_button;
    private AudioRecorderProgressButton rl_right_speak_button;

    /**
     * Starts empty; initView fills it from the arguments and then lets the stored "category"
     * preference override it.
     */
    private String categoryStr = "";

    /**
     * Stores the name under the "category" key, which initView reads back; a fragment made without
     * this method has no arguments.
     */
    public static ConversationNewFragment newInstance(String name) {
        ConversationNewFragment fragment = new ConversationNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation_new;
    }

    /**
     * This list instance is handed to the adapter once, so it is always cleared and refilled in
     * place rather than replaced.
     */
    private List<ChatMessage> mDatas = new ArrayList<>();
    /**
     * Holds "0" after the left button's permission check and "1" after the right one's. It stays
     * set until the next press, so later callbacks read the last pressed side.
     */
    private String type = "0";
    private String content = "";
    private boolean firstTime = true;

    @Override
    protected void initView() {
        Bundle arguments = this.getArguments();
        // Arguments are null when the fragment was not made through newInstance; categoryStr then
        // keeps its empty default.
        if (arguments != null) {
            categoryStr = arguments.getString("category");
        }

        dbVoiceChatHelper = new DBVoiceChatHelper(getActivity());
        dbCountHelper = new DBCountHelper(getActivity());
        sps = new SharedPreferencesSettings(getActivity());
        // The argument value is only the fallback here; a saved "category" preference wins.
        categoryStr = sps.getPreferenceValue("category", categoryStr);

        tv_common = findView(R.id.tv_common);
        tv_common.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rl_left_speak_button = findView(R.id.rl_left_speak_button);
        rl_right_speak_button = findView(R.id.rl_right_speak_button);

        // 语音回调的监听
        rl_left_speak_button.setOnAudioStatusUpdateListener(leftOnAudioStatusUpdateListener);
        // The two listeners differ only in the type value they set before recording starts.
        rl_right_speak_button.setOnAudioStatusUpdateListener(rightOnAudioStatusUpdateListener);

        ic_yellow_clean = findView(R.id.ic_yellow_clean);
        ic_yellow_clean.setOnClickListener(this);

        ll_select_src = findView(R.id.ll_select_src);
        ll_select_dst = findView(R.id.ll_select_dst);

        ll_select_src.setOnClickListener(this);
        ll_select_dst.setOnClickListener(this);

        tv_src = findView(R.id.tv_src);
        tv_dst = findView(R.id.tv_dst);

        text_exchange_lang_text_view = findView(R.id.text_exchange_lang_text_view);
        text_exchange_lang_text_view.setOnClickListener(this);

        tv_speek1 = findView(R.id.tv_speek1);
        tv_speek2 = findView(R.id.tv_speek2);

        mDatas.clear();

        // Messages are stored per userPhone; with no saved phone the empty string is used as the
        // key.
        String userPhone = sps.getPreferenceValue("userPhone", "");
        mDatas.addAll(dbVoiceChatHelper.getAll(userPhone));

        mAdapter = new ChatDetailRecycleViewAdapter(getActivity(), mDatas);
        // A row tap turns the stored base64 speech data back into a playable file and opens a
        // player on it.
        mAdapter.setItemClickListener(new ChatDetailRecycleViewAdapter.onItemClickListener() {
            @Override
            public void onClick(ChatMessage chatMessageEntity) {

                //目标语言  合成后的语音资源
                String target_tts = chatMessageEntity.getTarget_tts_filepath();

                // The file name is built from the current time in milliseconds, so each tap writes
                // a new file such as "audio123.pcm" in the "result" cache folder instead of
                // reusing one.
                String saveAudioPath = "audio" + System.currentTimeMillis() + ".pcm";

                // The decode target and the player path are built the same way from saveAudioPath,
                // so the dialog opens exactly the file just written.
                FileUtil.decoderBase64File(target_tts, FileUtils.getCacheFilePath("result") + File.separator + saveAudioPath);

                new VoicePlayerDialog(getActivity(), FileUtils.getCacheFilePath("result") + File.separator + saveAudioPath).showDialog();
            }
        });

        mListView = findView(R.id.mRecyclerView);
        mListView.setVisibility(View.VISIBLE);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        try {
            // The item count is one past the last index. Any exception here is printed and
            // swallowed so that setup continues to initLang.
            mListView.smoothScrollToPosition(mAdapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after tv_src, tv_dst, tv_speek1 and tv_speek2 are found, because it writes into
        // all four.
        initLang();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar color is applied here, again when the fragment becomes visible, and again
        // on each resume.
        setStatusBar();
    }

    /**
     * 此方法在 Fragment 隐藏和显示状态改变时调用,处理 Fragment 隐藏和显示时 UI 变化
     *
     * @param hidden whether hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
     * 设置状态栏
     */
    private void setStatusBar() {
        // Needs an attached activity; getActivity() is called twice and both calls must be
        // non-null.
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.de_title_bg));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        String tokenid = sps.getPreferenceValue("tokenid", "");
        final String userPhone = sps.getPreferenceValue("userPhone", "");

        String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> mPermissionForget = new ArrayList<>();

        switch (v.getId()) {
            // Clearing asks first; only the positive button deletes anything, and the negative one
            // just closes the dialog.
            case R.id.ic_yellow_clean:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage("要清空对话内容列表吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Recorded files are deleted on a new thread. The surrounding try only
                            // covers starting that thread, not errors thrown while deleting.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String record_path = FileUtils.cacheDir.getAbsolutePath() + "/record/";
                                    FileUtils.deleteDirWihtFile(new File(record_path));
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The database rows and the visible list are cleared right away on the
                        // click thread without waiting for the file deletion to finish.
                        dbVoiceChatHelper.deleteAllByUserId(userPhone);
                        mDatas.clear();
                        mAdapter.updateShow(mDatas);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            // Request code 0 is the source side and 1 the target side; onActivityResult uses these
            // codes to pick which label to update.
            case R.id.ll_select_src:
                Intent intentSrc = new Intent(getActivity(), SelectVoiceLanguageActivity.class);
                intentSrc.putExtra("type", "0");
                intentSrc.putExtra("isAudio", "1");
                startActivityForResult(intentSrc, 0);
                break;
            case R.id.ll_select_dst:
                Intent intentDst = new Intent(getActivity(), SelectVoiceLanguageActivity.class);
                intentDst.putExtra("type", "1");
                intentDst.putExtra("isAudio", "1");
                startActivityForResult(intentDst, 1);
                break;
            case R.id.text_exchange_lang_text_view:
                // The display name and the service code of each side are swapped together. For
                // example, left "A"/"a" and right "B"/"b" become left "B"/"b" and right "A"/"a".
                // The temporaries hold the old left values while left is overwritten.
                String tmpType = ZZApplication.leftLanguageTypeVoice;
                String bdTmpType = ZZApplication.leftBDLanguageTypeVoice;

                ZZApplication.leftLanguageTypeVoice = ZZApplication.rightLanguageTypeVoice;
                ZZApplication.leftBDLanguageTypeVoice = ZZApplication.rightBDLanguageTypeVoice;

                ZZApplication.rightLanguageTypeVoice = tmpType;
                ZZApplication.rightBDLanguageTypeVoice = bdTmpType;

                // Rebuilds both labels and both hints from the swapped static fields.
                initLang();

                break;
        }
    }

    AudioRecorderProgressButton.OnAudioStatusUpdateListener leftOnAudioStatusUpdateListener = new AudioRecorderProgressButton.OnAudioStatusUpdateListener() {

        @Override
        public void onFileSaveSuccess(String filePath) {
            // Both listeners write this same field, so the file that is sent is the one saved most
            // recently, whichever side recorded it.
            audioFilePath = filePath;
        }

        @Override
        public void onFileSaveFailed(String errorMsg) {

        }

        @Override
        public void onStartRecording() {

        }

        @Override
        public void onStopRecording() {
            // The request is posted 500 ms later, and whatever type and audioFilePath hold when
            // the runnable runs is what gets sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    request(SealHttpAction.REQUEST_CODE_VOICE_TRANS);
                }
            }, 500);
        }

        @Override
        public void checkPermission() {
            // Without a token or phone the login screen opens and nothing is recorded. Otherwise,
            // if ZZApplication.isShowAd is set, the usage count is raised before it is checked.
            String tokenid = sps.getPreferenceValue("tokenid", "");
            final String userPhone = sps.getPreferenceValue("userPhone", "");

            if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                startActivity(intent);
            } else {
                if (ZZApplication.isShowAd) {

                    // 判断是否存储过
                    if (!dbCountHelper.isExists(userPhone)) {
                        // Creates the counter row on first use so that getAudioCount has a row to
                        // read.
                        dbCountHelper.insert(userPhone);
                    }

                    String audioCount = dbCountHelper.getAudioCount(userPhone);

                    // The stored count must be numeric; parseInt throws NumberFormatException
                    // otherwise, and nothing here catches it.
                    int currAudioCount = Integer.parseInt(audioCount);
                    currAudioCount = currAudioCount + 1;

                    audioCount = String.valueOf(currAudioCount);

                    // 更新次数
                    dbCountHelper.updateAudioCount(userPhone, audioCount);

                    // The first three uses are free. For example, a stored "2" becomes 3 and
                    // recording proceeds, while a stored "3" becomes 4 and needs vipState "1".
                    if (currAudioCount > 3) {
                        // Only the exact value "1", after trimming, counts as VIP here; the isVip
                        // method below accepts any non-empty value other than "0".
                        boolean isVip = "1".equals(sps.getPreferenceValue("vipState", "").trim());

                        if (isVip) {
                            // 申请录音权限

                            type = "0";

                            // Before API 23 runtime permission checks are skipped and recording
                            // starts at once; doRequestPermission checks the version again on its
                            // own.
                            if (Build.VERSION.SDK_INT < 23) {
                                passPermissons();
                            } else {
                                doRequestPermission();
                            }
                        } else {
                            // When this dialog is shown, type is not changed and no recording
                            // starts.
                            showNormalDialog2("开通VIP会员，解锁功能");
                        }
                    } else {
                        // 申请录音权限
                        type = "0";

                        if (Build.VERSION.SDK_INT < 23) {
                            passPermissons();
                        } else {
                            doRequestPermission();
                        }
                    }
                } else {
                    // 申请录音权限
                    type = "0";

                    if (Build.VERSION.SDK_INT < 23) {
                        passPermissons();
                    } else {
                        doRequestPermission();
                    }
                }

            }
        }

        @Override
        public void onRecordError(int code, String errorMsg) {

        }

        @Override
        public void onRecordData(short[] data, int length) {

        }

        @Override
        public void onVoiceVolume(int volume) {

        }
    };

    AudioRecorderProgressButton.OnAudioStatusUpdateListener rightOnAudioStatusUpdateListener = new AudioRecorderProgressButton.OnAudioStatusUpdateListener() {

        @Override
        public void onFileSaveSuccess(String filePath) {
            // Same shared field as the left listener; the last saved file is the one sent.
            audioFilePath = filePath;
        }

        @Override
        public void onFileSaveFailed(String errorMsg) {

        }

        @Override
        public void onStartRecording() {

        }

        @Override
        public void onStopRecording() {
            // Same 500 ms delay as the left button; the shared type field decides which language
            // pair REQUEST_CODE_VOICE_TRANS uses.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    request(SealHttpAction.REQUEST_CODE_VOICE_TRANS);
                }
            }, 500);
        }

        @Override
        public void checkPermission() {
            String tokenid = sps.getPreferenceValue("tokenid", "");
            final String userPhone = sps.getPreferenceValue("userPhone", "");

            // Same flow as the left button, but every branch that goes on to record sets type to
            // "1".
            if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                startActivity(intent);
            } else {
                if (ZZApplication.isShowAd) {

                    // 判断是否存储过
                    if (!dbCountHelper.isExists(userPhone)) {
                        dbCountHelper.insert(userPhone);
                    }

                    String audioCount = dbCountHelper.getAudioCount(userPhone);

                    int currAudioCount = Integer.parseInt(audioCount);
                    currAudioCount = currAudioCount + 1;

                    audioCount = String.valueOf(currAudioCount);

                    // 更新次数
                    dbCountHelper.updateAudioCount(userPhone, audioCount);

                    // Same three free uses and the same "1" VIP test as on the left side.
                    if (currAudioCount > 3) {
                        boolean isVip = "1".equals(sps.getPreferenceValue("vipState", "").trim());

                        if (isVip) {
                            // 申请录音权限
                            type = "1";

                            if (Build.VERSION.SDK_INT < 23) {
                                passPermissons();
                            } else {
                                doRequestPermission();
                            }
                        } else {
                            showNormalDialog2("开通VIP会员，解锁功能");
                        }
                    } else {
                        // 申请录音权限
                        type = "1";

                        if (Build.VERSION.SDK_INT < 23) {
                            passPermissons();
                        } else {
                            doRequestPermission();
                        }
                    }
                } else {
                    // 申请录音权限
                    type = "1";

                    if (Build.VERSION.SDK_INT < 23) {
                        passPermissons();
                    } else {
                        doRequestPermission();
                    }
                }

            }
        }

        @Override
        public void onRecordError(int code, String errorMsg) {

        }

        @Override
        public void onRecordData(short[] data, int length) {

        }

        @Override
        public void onVoiceVolume(int volume) {

        }
    };

    // 创建消息对象，并配置显示风格
    private void showNormalDialog2(String message) {

        // Cannot be dismissed by back or outside touch; the user must choose a button. "去开通" opens
        // VipPayActivity, and the other button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);

        builder.setCancelable(false);
        builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), VipPayActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * 是否VIP
     *
     * @return
     */
    public boolean isVip() {
        // An empty vipState is treated as "0", and any other value except "0" counts as VIP. For
        // example, "" and "0" give false, while "1" and "2" give true.
        boolean isVip = false;

        String vipState = sps.getPreferenceValue("vipState", "");
        vipState = TextUtils.isEmpty(vipState) ? "0" : vipState;

        if ("0".equals(vipState)) {
            isVip = false;
        } else {
            isVip = true;
        }

        return isVip;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 goes to EasyPermissionHelper before the null check, so it is forwarded even
        // when no data came back.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // A language pick that returns no data leaves the labels unchanged, and the superclass
        // method is not called in that case.
        if (data == null) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        try {

            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            String englishName = data.getStringExtra("englishName");

            // Only the label text is set from the extras. doSpeekButtonShow below reads the
            // ZZApplication fields, not these extras, so the hints follow whatever those fields
            // hold.
            if (requestCode == 0) { // 左侧
                // languageType "0" shows the native name; any other value shows the English name.
                if ("0".equals(ZZApplication.languageType)) {
                    tv_src.setText(name);
                } else {
                    tv_src.setText(englishName);
                }
            } else if (requestCode == 1) { // 右侧
                if ("0".equals(ZZApplication.languageType)) {
                    tv_dst.setText(name);
                } else {
                    tv_dst.setText(englishName);
                }
            }

            // Any failure while reading extras or setting text is printed and ignored.
            doSpeekButtonShow();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps each side's service language code to a press-to-speak hint; "zh" and "yue" share one
     * hint. A code with no match leaves that side's previous text unchanged.
     */
    public void doSpeekButtonShow() {
        //左边 按语言显示按住说话提示
        if ("zh".equals(ZZApplication.leftBDLanguageTypeVoice) || "yue".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.zh_press_speak);
        } else if ("ara".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.ara_press_speak);
        } else if ("de".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.de_press_speak);
        } else if ("en".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.en_press_speak);
        } else if ("spa".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.spa_press_speak);
        } else if ("fra".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.fra_press_speak);
        } else if ("jp".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.jp_press_speak);
        } else if ("kor".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.kor_press_speak);
        } else if ("pt".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.pt_press_speak);
        } else if ("ru".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.ru_press_speak);
        } else if ("th".equals(ZZApplication.leftBDLanguageTypeVoice)) {
            tv_speek1.setText(R.string.th_press_speak);
        }

        //右边 按语言显示按住说话提示
        if ("zh".equals(ZZApplication.rightBDLanguageTypeVoice) || "yue".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.zh_press_speak);
        } else if ("ara".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.ara_press_speak);
        } else if ("de".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.de_press_speak);
        } else if ("en".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.en_press_speak);
        } else if ("spa".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.spa_press_speak);
        } else if ("fra".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.fra_press_speak);
        } else if ("jp".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.jp_press_speak);
        } else if ("kor".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.kor_press_speak);
        } else if ("pt".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.pt_press_speak);
        } else if ("ru".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.ru_press_speak);
        } else if ("th".equals(ZZApplication.rightBDLanguageTypeVoice)) {
            tv_speek2.setText(R.string.th_press_speak);
        }
    }

    /**
     * 初始化语言显示
     */
    private void initLang() {
        // The three CommonUtil arrays are read in parallel by the same index, so the other two
        // must be at least as long as transferZHLanguages.
        int length = CommonUtil.transferZHLanguages.length;
        LanguageEntity tmpLanguageEntity;

        LanguageEntity tmpLeftLanguageEntity = null;
        LanguageEntity tmpRightLanguageEntity = null;

        //全部语言列表
        List<LanguageEntity> mLanguageData = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            tmpLanguageEntity = new LanguageEntity();
            tmpLanguageEntity.setName(CommonUtil.transferZHLanguages[i]);
            tmpLanguageEntity.setEnglishName(CommonUtil.transferLanguages[i]);
            tmpLanguageEntity.setCode(CommonUtil.transferBDLanguages[i]);
            tmpLanguageEntity.setSelected(false);

            mLanguageData.add(tmpLanguageEntity);

            // Sides are matched by English name against the static fields. If several entries
            // match, the last one wins.
            if (tmpLanguageEntity.getEnglishName().equals(ZZApplication.rightLanguageTypeVoice)) {
                tmpRightLanguageEntity = tmpLanguageEntity;
            }

            if (tmpLanguageEntity.getEnglishName().equals(ZZApplication.leftLanguageTypeVoice)) {
                tmpLeftLanguageEntity = tmpLanguageEntity;
            }
        }

        // If either static name matched no entry, that entity is still null and these calls throw
        // a NullPointerException.
        if ("0".equals(ZZApplication.languageType)) {
            tv_src.setText(tmpLeftLanguageEntity.getName());
            tv_dst.setText(tmpRightLanguageEntity.getName());
        } else {
            tv_src.setText(tmpLeftLanguageEntity.getEnglishName());
            tv_dst.setText(tmpRightLanguageEntity.getEnglishName());
        }

        doSpeekButtonShow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only mRequestCode is handled here, the code passed to requestPermissions in
        // showDialogWithDefaultStyle. Granting the permission does not start recording here; only
        // denial gives feedback.
        if (mRequestCode == requestCode) {
            // One denied entry is enough to show the toast. An empty grantResults array, as from a
            // cancelled request, shows nothing.
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//如果存在没允许的权限
                    hasPermissionDismiss = true;
                }
            }

            if (hasPermissionDismiss) {
                forbitPermissons();
            }
        }

        // The superclass gets every result, including those for other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void forbitPermissons() {
        Toast.makeText(getActivity(), "缺少权限，功能无法正常使用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached only after the permission path has cleared; type picks which button begins
     * recording.
     */
    public void passPermissons() {
        if ("0".equals(type)) {
            rl_left_speak_button.startLongClick();
        } else {
            rl_right_speak_button.startLongClick();
        }
    }

    /**
     * Written by both listeners' onFileSaveSuccess and read when the translation request runs.
     */
    private String audioFilePath = "";

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object obj = null;

        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_VOICE_TRANS:
                if ("0".equals(type)) {
                    obj = action.voiceTrans(FileUtil.encodeFileToBase64Binary(new File(audioFilePath)), "pcm", ZZApplication.leftBDLanguageTypeVoice, ZZApplication.rightBDLanguageTypeVoice);
                } else {
                    obj = action.voiceTrans(FileUtil.encodeFileToBase64Binary(new File(audioFilePath)), "pcm", ZZApplication.rightBDLanguageTypeVoice, ZZApplication.leftBDLanguageTypeVoice);
                }
                break;
        }


        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The shared progress dialog is closed before anything else, even for a null result.
        DialogMaker.dismissProgressDialog();

        if (result == null) {
            return;
        }

        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_VOICE_TRANS:

                String resultJson = (String) result;

                // The pressed button's own dialog is closed before parsing, so it closes for every
                // non-null result, whether the parse then works or fails.
                dismissSpeakButtonDialog();

                try {
                    // The reply is nested. The outer object has "code", and on 200 it has "data",
                    // a string parsed again. That inner object has "code", "msg" and, on 0, a
                    // "data" object with source, target and target_tts.
                    JSONObject resultObj = new JSONObject(resultJson);
                    int outerCode = resultObj.getInt("code");

                    if (outerCode == 200) {

                        String data_json = resultObj.getString("data");
                        JSONObject dataObj = new JSONObject(data_json);

                        int code = dataObj.getInt("code");
                        String msg = dataObj.getString("msg");
                        if (code == 0) {
                            //识别成功之后 获取 原语言 目标语言  目标语言合成后的语音资源 根据标识 显示到不同的角色
                            JSONObject data = dataObj.getJSONObject("data");

                            //原语言
                            String source = data.getString("source");
                            //目标语言
                            String target = data.getString("target");
                            //目标语言  合成后的语音资源
                            String target_tts = data.getString("target_tts");

                            String userPhone = sps.getPreferenceValue("userPhone", "");
                            // Each message is stored with the language it was translated into: the
                            // right one for a left speaker and the left one for a right speaker.
                            if ("0".equals(type)) {
                                ChatMessage tmpChatMessageEntity = new ChatMessage();
                                tmpChatMessageEntity.setRole(type);
                                tmpChatMessageEntity.setBdLanguageType(ZZApplication.rightBDLanguageTypeVoice);
                                tmpChatMessageEntity.setLanguageType(ZZApplication.rightLanguageTypeVoice);
                                tmpChatMessageEntity.setSource(source);
                                tmpChatMessageEntity.setTarget(target);

                                tmpChatMessageEntity.setTarget_tts_filepath(target_tts);

                                // The database insert is what makes the message appear, because
                                // the list below is reloaded from the database.
                                dbVoiceChatHelper.insert(userPhone, type, source, target, target_tts, ZZApplication.rightLanguageTypeVoice, ZZApplication.rightBDLanguageTypeVoice);
                            } else {
                                ChatMessage tmpChatMessageEntity = new ChatMessage();
                                tmpChatMessageEntity.setRole(type);
                                tmpChatMessageEntity.setBdLanguageType(ZZApplication.leftBDLanguageTypeVoice);
                                tmpChatMessageEntity.setLanguageType(ZZApplication.leftLanguageTypeVoice);
                                tmpChatMessageEntity.setSource(source);
                                tmpChatMessageEntity.setTarget(target);
                                tmpChatMessageEntity.setTarget_tts_filepath(target_tts);

                                dbVoiceChatHelper.insert(userPhone, type, source, target, target_tts, ZZApplication.leftLanguageTypeVoice, ZZApplication.leftBDLanguageTypeVoice);
                            }

                            // The whole list is reloaded for the user and then scrolled to the
                            // end; a scroll error is printed and ignored.
                            mDatas.clear();
                            mDatas.addAll(dbVoiceChatHelper.getAll(userPhone));
                            mAdapter.updateShow(mDatas);
                            try {
                                mListView.smoothScrollToPosition(mAdapter.getItemCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 20200) {
                            Toast.makeText(getActivity(), "说话时间太短", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-200 outer code is reported from the "message" key rather than
                        // "msg".
                        String msg = resultObj.getString("message");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed, so the user sees no toast.
                    e.printStackTrace();
                }
                break;
        }

    }

    /** Closes the progress dialog of the button that was pressed (type "0" is the left one). */
    private void dismissSpeakButtonDialog() {
        if ("0".equals(type)) {
            rl_left_speak_button.dismissProgressDialog();
        } else {
            rl_right_speak_button.dismissProgressDialog();
        }
    }

    @Override
    public void onFailure(int requestCode, int errorType, Object result) {
        // On failure the general progress dialog and the pressed button's own one are closed.
        DialogMaker.dismissProgressDialog();

        // Only a translation request also closes the button's dialog; other codes close just the
        // shared one.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_VOICE_TRANS:
                dismissSpeakButtonDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //请求录音权限
    public void doRequestPermission() {
        // Marshmallow+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Only the audio recording permission is checked here. Missing permissions are
            // collected, and any gap leads to an explanation dialog instead of an immediate system
            // prompt.
            String[] permission = {Manifest.permission.RECORD_AUDIO};

            List<String> mPermissionList = new ArrayList<>();

            for (int i = 0; i < permission.length; i++) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission[i]);
                }
            }

            if (mPermissionList.size() > 0) {
                String TITLE = "权限使用说明";
                String MESSAGE = "翻译您说的话,需要使用录音权限;缺少权限,功能将无法正常使用。\n是否去打开权限?";
                showDialogWithDefaultStyle(TITLE, MESSAGE);
            } else {
                //如果需要的权限都被允许了
                doPassPermission();
            }

        } else {
            doPassPermission();
        }
    }


    /**
     * Builds the dialog on EasyPermissionHelper's top activity. When that is null, nothing is
     * shown and no recording starts.
     */
    public void showDialogWithDefaultStyle(String TITLE, String MESSAGE) {
        Activity activity = EasyPermissionHelper.getInstance().getTopActivity();

        if (activity == null)
            return;

        //初始化alertDialog
        final View mAlertView = View.inflate(activity, R.layout.dialog_info_middle, null);
        final android.app.AlertDialog.Builder mAlertBuilder = new android.app.AlertDialog.Builder(activity, R.style.theme_alertdialog_transparent);

        //绑定到布局
        mAlertBuilder.setView(mAlertView);
        // The dialog can only be closed by its two buttons.
        mAlertBuilder.setCancelable(false);//不能手动取消对话框

        final android.app.AlertDialog mAlertDialog = mAlertBuilder.create();


        View.OnClickListener mCancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        };

        // Confirm closes the dialog and raises the system prompt with mRequestCode; cancel only
        // closes it.
        View.OnClickListener mConfirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                String[] permission = {Manifest.permission.RECORD_AUDIO};
                requestPermissions(permission, mRequestCode);
            }
        };

        // One listener instance is attached to both buttons as a touch listener, next to their
        // click listeners.
        EasyAlphaTouchListener mAlphaTouchListener = new EasyAlphaTouchListener();
        mAlertView.findViewById(R.id.btnCancel).setOnTouchListener(mAlphaTouchListener);
        mAlertView.findViewById(R.id.btnConfirm).setOnTouchListener(mAlphaTouchListener);

        //设置标题和内容
        ((TextView) mAlertView.findViewById(R.id.tvAlertTitle)).setText(TITLE);
        ((TextView) mAlertView.findViewById(R.id.tvAlertMessage)).setText(MESSAGE);

        mAlertView.findViewById(R.id.btnCancel).setOnClickListener(mCancelClick);
        mAlertView.findViewById(R.id.btnConfirm).setOnClickListener(mConfirmClick);

        mAlertDialog.show();
    }

    /**
     * Starts recording for the side stored in type once the permission check has passed.
     */
    public void doPassPermission() {

        passPermissons();

    }

}
