/*
 * Lets the user pick or shoot one image, uploads it, runs OCR on the uploaded file to fill the
 * source text, and then translates that text between the two languages held in ZZApplication's
 * static fields. Picking goes onClick, doRequestPermission, doPassPermission, then
 * onActivityResult, mHandle and startUploadImageFile, which ends in request(REQUEST_CODE_OCR).
 * Translating goes through request(REQUEST_CODE_TRANS_TXT). Both requests are handled by
 * doInBackground and onSuccess, which read their inputs from fields (imageUrl, mode, strSrc,
 * strFrom, strTo), so those fields must be set before request is called. Read-aloud downloads an
 * audio file on an OkHttp thread and opens VoicePlayerDialog through a main-thread Handler; copy,
 * collect and share work on the two text areas.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.utils.EncodeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.BaseActivity;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.SelectLanguageActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.TTSUtil;
import com.ls.realtimetranslation.util.UriUtils;
import com.ls.realtimetranslation.util.entity.LanguageEntity;
import com.ls.realtimetranslation.util.local.DBCollectHelper;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.widgets.VoicePlayerDialog;
import com.ls.realtimetranslation.util.network.SealHttpAction;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view registered in onCreate and branches on the view id.
 * The BaseActivity hooks doInBackground, onSuccess and onFailure carry the network results.
 */
public class ImageFanYiActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_left_back;
    private TextView tv_base_title;

    private TextView tv_src, tv_dst;

    /**
     * The source side is an EditText that OCR fills and the user can still edit; the translation
     * goes into a plain TextView despite its et_ prefix.
     */
    private EditText et_src;
    private TextView et_dst;

    private ImageView iv_left;
    private TextView text_exchange_lang_text_view;

    private LinearLayout ll_select_src, ll_select_dst;
    private TextView tv_fanyi;
    private ImageView tv_speek_dst, tv_speek_src, ic_copy_src, ic_copy_dst;
    private ImageView ic_collect,ic_share;
    private RelativeLayout rl_tip_select;

    /**
     * Both tool rows start hidden. OCR success shows only the source row, and translation success
     * shows both.
     */
    private RelativeLayout rl_src_tools, rl_dst_tools;
    private TTSUtil ttsUtil;

    /**
     * imagePath holds the local file path resolved from the picker and is reset to empty when that
     * file does not exist; imageUrl holds the server fileUrl returned by the upload.
     */
    String imagePath = "";
    String imageUrl = "";
    /**
     * mode is passed unchanged to imageOcr and also picks which response shape onSuccess parses.
     */
    String mode = "3";
    private SharedPreferencesSettings sps;
    private DBCollectHelper dbCollectHelper;

    private String mp3Url = ""; //网络语音文件
    /**
     * downloadFile reads mp3Url from the field rather than taking a parameter, so the field is
     * assigned first.
     */
    private void playMusic(String mp3Url) {
        this.mp3Url = mp3Url;
        downloadFile();
    }

    /**
     * Views are bound and listeners attached before initLang runs, because initLang writes tv_src
     * and tv_dst and toggles the speak buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fanyi);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        sps = new SharedPreferencesSettings(this);
        dbCollectHelper = new DBCollectHelper(this);
        ttsUtil = new TTSUtil(this);
        et_src = findViewById(R.id.et_src);
        // TextView.setText runs the filters too, so OCR text longer than 2000 characters is cut to
        // its first 2000 as well as typed input.
        et_src.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});//设置可输入最大字符
        et_dst = findViewById(R.id.et_dst);

        rl_left_back = findViewById(R.id.rl_left);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("图片翻译");

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back.setOnClickListener(this);


        rl_tip_select = findViewById(R.id.rl_tip_select);
        rl_tip_select.setOnClickListener(this);
        ll_select_src = findViewById(R.id.ll_select_src);
        ll_select_dst = findViewById(R.id.ll_select_dst);
        ll_select_src.setOnClickListener(this);
        ll_select_dst.setOnClickListener(this);

        tv_src = findViewById(R.id.tv_src);
        tv_dst = findViewById(R.id.tv_dst);

        tv_fanyi = findViewById(R.id.tv_fanyi);
        tv_fanyi.setOnClickListener(this);
        tv_speek_dst = findViewById(R.id.tv_speek_dst);
        tv_speek_dst.setOnClickListener(this);
        tv_speek_src = findViewById(R.id.tv_speek_src);
        tv_speek_src.setOnClickListener(this);
        ic_copy_src = findViewById(R.id.ic_copy_src);
        ic_copy_src.setOnClickListener(this);
        ic_copy_dst = findViewById(R.id.ic_copy_dst);
        ic_copy_dst.setOnClickListener(this);

        rl_src_tools = findViewById(R.id.rl_src_tools);
        rl_dst_tools = findViewById(R.id.rl_dst_tools);

        rl_src_tools.setVisibility(View.GONE);
        rl_dst_tools.setVisibility(View.GONE);



        ic_collect = findViewById(R.id.ic_collect);
        ic_collect.setOnClickListener(this);
        ic_share = findViewById(R.id.ic_share);
        ic_share.setOnClickListener(this);

        text_exchange_lang_text_view = findViewById(R.id.text_exchange_lang_text_view);
        text_exchange_lang_text_view.setOnClickListener(this);

        initLang();

    }

    /**
     * Builds a LanguageEntity for each supported language and keeps the two whose English name
     * matches ZZApplication.leftLanguageType and rightLanguageType. Their labels are written to
     * tv_src and tv_dst, and the speak buttons are refreshed.
     */
    private void initLang() {
        List<LanguageEntity> languageEntityList = new ArrayList<>();
        LanguageEntity leftEntity = null;
        LanguageEntity rightEntity = null;

        // transferZHLanguages, transferLanguages and transferBDLanguages are read with the same
        // index i, so entry i of each array must describe the same language, and the loop length
        // comes from transferZHLanguages.
        for (int i = 0; i < CommonUtil.transferZHLanguages.length; i++) {
            LanguageEntity entity = new LanguageEntity();
            entity.setName(CommonUtil.transferZHLanguages[i]);
            entity.setEnglishName(CommonUtil.transferLanguages[i]);
            entity.setCode(CommonUtil.transferBDLanguages[i]);
            entity.setSelected(false);
            languageEntityList.add(entity);
            if (entity.getEnglishName().equals(ZZApplication.rightLanguageType)) {
                rightEntity = entity;
            }
            if (entity.getEnglishName().equals(ZZApplication.leftLanguageType)) {
                leftEntity = entity;
            }
        }
        // When languageType is "0" the labels show the Chinese display name; any other value shows
        // the English name.
        if ("0".equals(ZZApplication.languageType)) {
            tv_src.setText(leftEntity.getName());
            tv_dst.setText(rightEntity.getName());
        } else {
            tv_src.setText(leftEntity.getEnglishName());
            tv_dst.setText(rightEntity.getEnglishName());
        }
        doSpeekButtonShowHide();

    }

    /**
     * Built with the no-argument Handler constructor on the main thread during construction, so
     * handleMessage runs on the main looper. Message 1 opens a non-cancelable progress dialog and
     * starts the upload; that dialog stays open until one of the upload or OCR branches dismisses
     * it.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                DialogMaker.showProgressDialog(ImageFanYiActivity.this, getString(R.string.text_loading), false);
                startUploadImageFile();
            }
        }
    };


    /**
     * Request codes: REQUEST_CODE_TRANS_TXT translates strSrc from strFrom to strTo, and REQUEST_CODE_OCR runs OCR on the uploaded
     * imageUrl using mode. Any other code returns null, and onSuccess ignores null results.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_TRANS_TXT://文字翻译
                return action.translateText(strSrc, strFrom, strTo);
            case SealHttpAction.REQUEST_CODE_OCR://图片识别
                return action.imageOcr(imageUrl, mode);
        }
        return null;
    }

    /**
     * The progress dialog is dismissed before the null check, so a null result still closes it.
     * Any parse or cast failure is caught and only printed, which leaves the screen unchanged.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        try {
            if (null == result) {
                return;
            }
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_TRANS_TXT:
                    String response = (String) result;
                    // Example:
                    // {"code":200,"data":"{\"trans_result\":[{\"src\":\"hi\",\"dst\":\"你好\"}]}"}
                    // gives code 200, data is parsed a second time as JSON, and "你好" is shown. A
                    // non-200 code shows the top-level message instead.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        String data = jsonObject.getString("data");
                        JSONObject dataJsonObject = new JSONObject(data);
                        // A body with error_code shows error_msg. The trans_result check below
                        // still runs, so a body with both keys shows the error and also the
                        // translation.
                        if (dataJsonObject.has("error_code")) {
                            String error_msg = dataJsonObject.getString("error_msg");
                            Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show();
                        }
                        if (dataJsonObject.has("trans_result")) {
                            JSONArray trans_result = dataJsonObject.getJSONArray("trans_result");
                            // Only the first trans_result entry is used, so the src field read
                            // here is not kept.
                            JSONObject tempObject = trans_result.getJSONObject(0);
                            tempObject.getString("src");
                            String dst = tempObject.getString("dst");

                            et_dst.setText(dst);
                            et_dst.setMovementMethod(ScrollingMovementMethod.getInstance());
                            rl_src_tools.setVisibility(View.VISIBLE);
                            rl_dst_tools.setVisibility(View.VISIBLE);

                        }
                    } else {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_OCR:
                    String json = (String) result;
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == 200) {
                        // mode is always "3" in this class, so the "1" branch, which joins every
                        // results[].text with no separator, is not reached.
                        if ("1".equals(mode)) {
                            String dataStr = object.getString("data");
                            JSONObject jsonObject1 = new JSONObject(dataStr);
                            String data1 = jsonObject1.getString("data");

                            JSONObject object1 = new JSONObject(data1);
                            JSONArray jsonArray = object1.getJSONArray("results");

                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject tempObject = jsonArray.getJSONObject(i);
                                String words = tempObject.getString("text");
                                stringBuffer.append(words);
                            }
                            et_src.setText(stringBuffer.toString());
                            et_src.setMovementMethod(ScrollingMovementMethod.getInstance());


                        } else if ("2".equals(mode) || "3".equals(mode) || "4".equals(mode)) {
                            // Example for mode "3": {"code":200,"data":"{\"content\":\"line
                            // one\"}"} puts "line one" into et_src. A mode outside "1" to "4"
                            // changes no text but still runs the visibility changes below.
                            String dataStr = object.getString("data");
                            JSONObject jsonObject1 = new JSONObject(dataStr);
                            String contents = jsonObject1.getString("content");
                            et_src.setText(contents);
                            et_src.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                        // et_dst keeps any earlier translation, but its tool row is hidden until
                        // the next successful translation shows it again.
                        rl_src_tools.setVisibility(View.VISIBLE);
                        rl_dst_tools.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures only close the progress dialog; no message is shown to the user.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * These are filled on click and read later by doInBackground, so they must be assigned before
     * request(SealHttpAction.REQUEST_CODE_TRANS_TXT).
     */
    private String strSrc = "";//翻译的源文本
    private String strFrom = "";//翻译的源语言
    private String strTo = "";//目标语言


    /**
     * tokenid and phone are read on every click. An empty value in either sends the image-pick,
     * translate and collect actions to LoginMainActivity instead.
     */
    @Override
    public void onClick(View v) {
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String phone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()) {
            case R.id.rl_left://back
            case R.id.iv_left://back
                finish();
                break;
            // When ZZApplication.isShowAd is true, picking an image needs vipState "1" (trimmed);
            // otherwise the VIP dialog appears. When it is false, no VIP check is made.
            case R.id.rl_tip_select:
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(phone)) {
                        Intent intent = new Intent(this, LoginMainActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if (ZZApplication.isShowAd) {
                        String vipState = sps.getPreferenceValue("vipState", "").trim();
                        if ("1".equals(vipState)) {
                            doRequestPermission();
                        } else {
                            showNormalDialog2("开通VIP会员，解锁功能");
                        }
                    } else {
                        doRequestPermission();
                    }
                }
                break;

            // Request codes 100 and 101 are the ones onActivityResult matches to update the source
            // and target labels.
            case R.id.ll_select_src:
                Intent intent = new Intent(ImageFanYiActivity.this, SelectLanguageActivity.class);
                intent.putExtra("type", "0");
                intent.putExtra("isAudio", "0");
                startActivityForResult(intent, 100);
                break;

            case R.id.ll_select_dst:
                Intent intent1 = new Intent(ImageFanYiActivity.this, SelectLanguageActivity.class);
                intent1.putExtra("type", "1");
                intent1.putExtra("isAudio", "0");
                startActivityForResult(intent1, 101);
                break;
            // Swaps both the display language types and the BD codes together so each pair stays
            // aligned. initLang then redraws the labels and rechecks which sides can be read
            // aloud.
            case R.id.text_exchange_lang_text_view://切换语种
                String leftLanguageType = ZZApplication.leftLanguageType;
                ZZApplication.leftLanguageType = ZZApplication.rightLanguageType;
                ZZApplication.rightLanguageType = leftLanguageType;

                String leftBDLanguageType = ZZApplication.leftBDLanguageType;
                ZZApplication.leftBDLanguageType = ZZApplication.rightBDLanguageType;
                ZZApplication.rightBDLanguageType = leftBDLanguageType;

                initLang();

                // These are assigned again from the same fields by the translate button before
                // each request, so the next translation uses the swapped direction either way.
                strFrom = ZZApplication.leftBDLanguageType;
                strTo = ZZApplication.rightBDLanguageType;

                break;
            case R.id.tv_fanyi:
                // The text is trimmed, so whitespace-only input counts as empty. strSrc is
                // assigned before the check, but it is only used by a request that this branch
                // sends after passing it.
                String text = et_src.getText().toString().trim();
                strSrc = text;
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(ImageFanYiActivity.this, "请输入需要翻译的内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(phone)) {
                    Intent intent2 = new Intent(this, LoginMainActivity.class);
                    startActivity(intent2);
                    return;
                } else {
                    strFrom = ZZApplication.leftBDLanguageType;
                    strTo = ZZApplication.rightBDLanguageType;
                    request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                }
                break;
            case R.id.tv_speek_dst:
                String result = et_dst.getText().toString();
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreventDoubleClickUtil.noDoubleClick()){
                    // The destination text is read with the right-side voice code and the source
                    // text with the left-side one. URL-encoding the text in UTF-8 keeps spaces,
                    // symbols and non-Latin characters intact inside the query string.
                    String ttsUrl = "https://fanyi.baidu.com/gettts?lan=" + CommonUtil.getBaiduVoice(ZZApplication.rightBDLanguageType) + "&spd=3&source=web&text="
                            + EncodeUtils.urlEncode(result, "utf-8");
                    playMusic(ttsUrl);
                }
                break;
            case R.id.tv_speek_src:
                String src = et_src.getText().toString();
                if (TextUtils.isEmpty(src)) {
                    Toast.makeText(this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    String ttsUrl = "https://fanyi.baidu.com/gettts?spd=3&source=web&lan=" + CommonUtil.getBaiduVoice(ZZApplication.leftBDLanguageType) + "&text="
                            + EncodeUtils.urlEncode(src, "utf-8");
                    playMusic(ttsUrl);
                }
                break;
            // Copying uses trimmed text, so text made only of whitespace shows the nothing-to-copy
            // toast instead of reaching the clipboard.
            case R.id.ic_copy_src:
                String temp1 = et_src.getText().toString().trim();
                if (TextUtils.isEmpty(temp1)) {
                    temp1 = "";
                }
                if (TextUtils.isEmpty(temp1)) {
                    Toast.makeText(this, "没有可复制的内容", Toast.LENGTH_LONG).show();
                    return;
                }
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", temp1);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                break;
            case R.id.ic_copy_dst:
                String temp2 = et_dst.getText().toString().trim();
                if (TextUtils.isEmpty(temp2)) {
                    temp2 = "";
                }
                if (TextUtils.isEmpty(temp2)) {
                    Toast.makeText(this, "没有可复制的内容", Toast.LENGTH_LONG).show();
                    return;
                }
                //获取剪贴板管理器
                ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData1 = ClipData.newPlainText("Label", temp2);
                cm1.setPrimaryClip(mClipData1);
                Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                break;
            // The collect entry needs a logged-in user and non-empty source and translation. It
            // stores the untrimmed texts with the phone number and both sides' display types and
            // BD codes, so it can be matched to its language pair later.
            case R.id.ic_collect:
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(phone)) {
                    Intent intent2 = new Intent(this, LoginMainActivity.class);
                    startActivity(intent2);
                    return;
                } else {
                    String dstText = et_dst.getText().toString();
                    String srcText = et_src.getText().toString();
                    if (TextUtils.isEmpty(srcText)){
                        Toast.makeText(ImageFanYiActivity.this, "原文内容为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(dstText)){
                        Toast.makeText(ImageFanYiActivity.this, "翻译后内容为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dbCollectHelper.insert(phone, srcText, dstText, ZZApplication.leftLanguageType, ZZApplication.leftBDLanguageType, ZZApplication.rightLanguageType, ZZApplication.rightBDLanguageType);
                    Toast.makeText(ImageFanYiActivity.this, "添加到收藏夹成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ic_share:
                String srcText = et_src.getText().toString().trim();
                String dstText = et_dst.getText().toString().trim();
                // The share text is source, a dashed divider, the translation, a blank line, then
                // shareDownloadPrefix followed directly by the store link for this package.
                String content = srcText + "\n----------------------------------\n" + dstText + "\n\n" + ZZApplication.shareDownloadPrefix + "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();//实际分享内容
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            default:
                break;
        }
    }

    /**
     * 如果左右两边的语种支持朗读，则显示朗读按钮，否则隐藏
     */
    public void doSpeekButtonShowHide() {
        //如果右边的语种支持朗读，则显示朗读按钮，否则隐藏
        if (ttsUtil.isSupportVoiceBaiduByLanguage(ZZApplication.rightLanguageType)) {
            tv_speek_dst.setVisibility(View.VISIBLE);
        } else {
            tv_speek_dst.setVisibility(View.GONE);
        }
        if (ttsUtil.isSupportVoiceBaiduByLanguage(ZZApplication.leftLanguageType)) {
            tv_speek_src.setVisibility(View.VISIBLE);
        } else {
            tv_speek_src.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1001 is forwarded to EasyPermissionHelper, which matches the code used in
     * doRequestPermission. A null Intent returns before the switch, and in that case
     * super.onActivityResult is not reached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1001){
            EasyPermissionHelper.getInstance().onActivityResult(requestCode,resultCode,data);
        }
        if (data == null) return;
        switch (requestCode) {
            // Only the label changes here; the language name comes from name or englishName
            // depending on languageType, as in initLang.
            case 100://选择翻译的源语种回调
                data.getStringExtra("code");
                String name1 = data.getStringExtra("name");
                String englishName1 = data.getStringExtra("englishName");
                if ("0".equals(ZZApplication.languageType)) {
                    tv_src.setText(name1);
                } else {
                    tv_src.setText(englishName1);
                }
                break;
            case 101://选择翻译的目标语种回调
                data.getStringExtra("code");
                String name = data.getStringExtra("name");
                String englishName = data.getStringExtra("englishName");
                if ("0".equals(ZZApplication.languageType)) {
                    tv_dst.setText(name);
                } else {
                    tv_dst.setText(englishName);
                }
                break;
            case 1:
                if (null != data) {
                    //获取resultUri
                    Uri resultUri = Matisse.obtainResult(data).get(0);
                    imagePath = UriUtils.getRealFilePath(this, resultUri);
                    // The upload goes through mHandle, so it starts only when the resolved path
                    // exists on disk. Otherwise imagePath is cleared and an error toast is shown.
                    if (new File(imagePath).exists()) {
                        mHandle.sendEmptyMessage(1);
                    } else {
                        imagePath = "";
                        Toast.makeText(this, R.string.header_obtain_err, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Uploads the picked image, then sends the OCR request with the returned fileUrl. The progress
     * dialog opened by mHandle stays up through both calls; each branch that ends the chain has to
     * dismiss it.
     */
    public void startUploadImageFile() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(imagePath));
        // The timeout is 1000 * 30 = 30,000 ms, that is 30 seconds; the image is sent as a
        // multipart body part named "file".
        HttpUtils http = new HttpUtils(1000 * 30);
        http.send(HttpRequest.HttpMethod.POST, "https://upload.example:8099/file/uploadFile?"
                , params,
                new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Prefixing "" turns a null result into the text "null". That fails
                            // JSON parsing, so it lands in the JSONException branch with the
                            // upload-failed toast.
                            String response = "" + responseInfo.result;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    // optJSONArray returns null when data is missing or not an
                                    // array. getJSONObject then throws NullPointerException, which
                                    // the outer catch turns into the same upload-failed toast;
                                    // only the first entry's fileUrl is used.
                                    JSONArray data = jsonObject.optJSONArray("data");
                                    JSONObject jsonObject1 = data.getJSONObject(0);
                                    // imageUrl must be set before request(SealHttpAction.REQUEST_CODE_OCR), because
                                    // doInBackground reads the field rather than taking a
                                    // parameter.
                                    imageUrl = jsonObject1.getString("fileUrl");
                                    request(SealHttpAction.REQUEST_CODE_OCR);
                                } else {
                                    DialogMaker.dismissProgressDialog();
                                    Toast.makeText(ImageFanYiActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogMaker.dismissProgressDialog();
                                Toast.makeText(ImageFanYiActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(ImageFanYiActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException exception, String strMsg) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(ImageFanYiActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The dialog cannot be cancelled from outside, so only its two buttons close it. The positive
     * button opens VipPayActivity, and the negative one closes the dialog with no further action.
     */
    private void showNormalDialog2(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tips);
        builder.setCancelable(false);
        builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ImageFanYiActivity.this, VipPayActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Receives the saved audio path from the OkHttp callback thread and builds the dialog on the
     * main thread, which is why the download does not show it directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            // No player for a screen that was closed while the audio was downloading.
            if (msg.what == 1 && !isFinishing()) {
                VoicePlayerDialog dialog = new VoicePlayerDialog(ImageFanYiActivity.this, path);
                dialog.showDialog();
            }

        }
    };

    /**
     * The request is enqueued, so the callbacks run on an OkHttp worker thread. Failures are only
     * logged and the user sees no message.
     */
    private void downloadFile() {
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);
        Request request = new Request.Builder()
                .url(mp3Url)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD", "download failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // An error status counts as a failed download.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Every download writes to the same file name in the app-specific external
                    // files directory, so a new playback overwrites the previous audio.
                    String dir = getExternalFilesDir(null).getAbsolutePath() + "/";
                    String fileName = "baidu_fanyi_tmp_file.mp3";
                    File file = new File(dir, fileName);
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    Message msg = Message.obtain();
                    msg.obj = file.getAbsolutePath();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                } finally {
                    // The response is closed on every path, including non-success statuses and
                    // write errors, which releases the connection.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * On API 23 and above, storage permissions are requested at runtime with code 1001, and a
     * grant continues to doPassPermission. A dismissal does nothing more here. Below API 23,
     * doPassPermission runs directly.
     */
    public void doRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            EasyPermission.build().setContext(this).mRequestCode(1001)
                    .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.选择共享存储空间的相册图片进行翻译时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);
                        }
                    }).requestPermission();
        }else {
            doPassPermission();
        }

    }

    /**
     * Opens the picker for images only, with one selectable item and camera capture. The capture
     * file is shared through a FileProvider whose authority is the package name plus ".provider",
     * and the result returns to onActivityResult with request code 1.
     */
    public void doPassPermission(){
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".provider"))
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener((uriList, pathList) -> {
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                })
                .showSingleMediaType(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(isChecked -> {
                    Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                })
                .forResult(1);
    }

    /**
     * Passes runtime permission results to EasyPermissionHelper together with this activity, so
     * the outcome of the request made in doRequestPermission can reach its EasyPermissionResult
     * callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }
}
