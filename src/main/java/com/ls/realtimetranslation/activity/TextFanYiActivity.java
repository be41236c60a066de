/*
 * Hosts a text translation screen: the user types up to 2000 characters, picks source and target
 * languages, and taps translate to send the text to a server through the
 * request/doInBackground/onSuccess cycle of the base activity. The language pair lives in static
 * fields on ZZApplication, which this screen reads, swaps and passes on as strFrom/strTo, so those
 * fields must be set before each request. Source or result text can be copied, shared, saved to a
 * per-user collection table or read aloud. Reading aloud builds a gettts URL, downloads the MP3 on
 * an OkHttp thread and hands the file path to a main-thread Handler that opens a player dialog.
 * Translating and collecting need a stored token and phone number; with ads on, a per-user counter
 * gates translating behind VIP status.
 */
package com.ls.realtimetranslation.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.utils.EncodeUtils;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.TTSUtil;
import com.ls.realtimetranslation.util.entity.LanguageEntity;
import com.ls.realtimetranslation.util.local.DBCollectHelper;
import com.ls.realtimetranslation.util.local.DBCountHelper;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.widgets.VoicePlayerDialog;
import com.ls.realtimetranslation.util.network.SealHttpAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick dispatches every tappable view by id, and the base activity's request callbacks
 * carry the translation round trip.
 */
public class TextFanYiActivity extends BaseActivity implements View.OnClickListener {
    private final int mRequestCode = 9;

    private TextView tv_common, tv_current_language;//常用语
    private View ll_clear;
    private TTSUtil ttsUtil;
    private TextView text_exchange_lang_text_view;
    private LinearLayout ll_select_src;//选择要翻译的语种(上边部分)
    private LinearLayout ll_select_dst;//选择要翻译的语种(下边部分)
    private TextView tv_src; //要翻译的文字
    private TextView tv_dst; //翻译结果
    private TextView tv_translate; // 翻译
    private TextView tv_show_result; //显示翻译结果
    private EditText et_src;//要翻译的文字输入框
    private RelativeLayout rl_left_back;
    private ImageView iv_left;

    private ImageView ic_copy;
    private ImageView ic_share;
    private ImageView iv_audio;
    private ImageView ic_collect;
    private ImageView tv_speek_src;
    private ImageView tv_speek_dst;
    private ImageView tv_open_vip;

    private DBCollectHelper dbCollectHelper;
    private DBCountHelper dbCountHelper;
    private SharedPreferencesSettings sps;


    private String categoryStr = "";
    /**
     * Trimmed input captured when translate is tapped; doInBackground reads it later, so it must
     * be assigned before request is called.
     */
    private String strSrc = "";
    /**
     * Server-side language codes (the BD types) for source and target, copied from ZZApplication
     * just before each request and after a swap.
     */
    private String strFrom = "";
    private String strTo = "";

    /**
     * URL of the speech audio to fetch; playMusic writes it and downloadFile reads it, so the two
     * must run in that order.
     */
    private String mp3Url = "";

    private void playMusic(String url) {
        mp3Url = url;
        downloadFile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_new);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        //初始化SharedPreferences
        sps = new SharedPreferencesSettings(this);
        dbCollectHelper = new DBCollectHelper(this);
        dbCountHelper = new DBCountHelper(this);

        rl_left_back = findViewById(R.id.rl_left);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back.setOnClickListener(this);
        //SDK模块
        ttsUtil = new TTSUtil(this);
        tv_common = findViewById(R.id.tv_common);
        tv_common.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_common.setOnClickListener(this);
        tv_current_language = findViewById(R.id.tv_current_language);
        /**交换左右语言*/
        text_exchange_lang_text_view = findViewById(R.id.text_exchange_lang_text_view);
        text_exchange_lang_text_view.setOnClickListener(this);
        ll_clear = findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        /**复制文本*/
        ic_copy = findViewById(R.id.ic_copy);
        ic_copy.setOnClickListener(this);
        /**分享到*/
        ic_share = findViewById(R.id.ic_share);
        ic_share.setOnClickListener(this);

        ll_select_src = findViewById(R.id.ll_select_src);
        ll_select_dst = findViewById(R.id.ll_select_dst);
        // 设置选择语种事件
        ll_select_src.setOnClickListener(this);
        ll_select_dst.setOnClickListener(this);
        tv_src = findViewById(R.id.tv_src);
        tv_dst = findViewById(R.id.tv_dst);
        tv_translate = findViewById(R.id.tv_translate);
        tv_translate.setOnClickListener(this);
        tv_show_result = findViewById(R.id.tv_show_result);
        tv_show_result.setMovementMethod(ScrollingMovementMethod.getInstance());

        et_src = findViewById(R.id.et_src);
        // Caps the input at 2000 characters, which bounds the text length sent for translation and
        // put in the speech URL.
        et_src.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        tv_speek_dst = findViewById(R.id.tv_speek_dst);
        tv_speek_dst.setOnClickListener(this);
        tv_speek_src = findViewById(R.id.tv_speek_src);
        tv_speek_src.setOnClickListener(this);
        iv_audio = findViewById(R.id.iv_audio);
        iv_audio.setOnClickListener(this);
        ic_collect = findViewById(R.id.ic_collect);
        ic_collect.setOnClickListener(this);
        tv_open_vip = findViewById(R.id.tv_open_vip);
        tv_open_vip.setOnClickListener(this);


        // Labels and speak buttons are filled from the language pair already stored on
        // ZZApplication, so the screen opens with the last chosen pair.
        initLang();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the speech engine may throw while the activity is being torn down; the
        // exception is logged and dropped so destruction finishes.
        try {
            ttsUtil.onRelaseSpeek();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化左右语言
     */
    private void initLang() {
        // Builds one entity per index i from three parallel arrays (Chinese name, English name,
        // server code), so index i in each array must describe the same language.
        List<LanguageEntity> languageInfoEntityList = new ArrayList<>();
        LanguageEntity selectDstItem = null;
        LanguageEntity selectSrcItem = null;
        for (int i = 0; i < CommonUtil.transferZHLanguages.length; i++) {
            LanguageEntity entity = new LanguageEntity();
            entity.setName(CommonUtil.transferZHLanguages[i]);
            entity.setEnglishName(CommonUtil.transferLanguages[i]);
            entity.setCode(CommonUtil.transferBDLanguages[i]);
            entity.setSelected(false);
            languageInfoEntityList.add(entity);
            // Matching is by English name against the stored left/right types; for example a
            // rightLanguageType equal to transferLanguages[3] selects the entity built at index 3.
            if (entity.getEnglishName().equals(ZZApplication.rightLanguageType)) {
                selectDstItem = entity;
            }
            if (entity.getEnglishName().equals(ZZApplication.leftLanguageType)) {
                selectSrcItem = entity;
            }
        }
        //设置左右语言显示
        if ("0".equals(ZZApplication.languageType)) {
            // languageType "0" shows the Chinese names; any other value shows the English names.
            tv_src.setText(selectSrcItem.getName());
            tv_dst.setText(selectDstItem.getName());
        } else {
            tv_src.setText(selectSrcItem.getEnglishName());
            tv_dst.setText(selectDstItem.getEnglishName());
        }


        // Speak buttons follow the language pair, so they are re-evaluated whenever the labels
        // change.
        doSpeekButtonShowHide();
    }

    /**
     * Each speak button is visible only when the TTS helper reports voice support for that side's
     * stored language type; otherwise it is GONE and takes no layout space.
     */
    public void doSpeekButtonShowHide() {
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
     * 清除输入框和结果内容
     */
    public void clearInputAndResult() {
        // Clears only the visible text; strSrc keeps the last translated input until the next
        // translate tap.
        et_src.setText("");
        tv_show_result.setText("");
    }

    @Override
    public void onClick(View v) {
        // Login state is read fresh on every click; a user counts as logged in only when both the
        // token and the phone number are non-empty.
        String token = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
                finish();
                break;
            case R.id.text_exchange_lang_text_view: //交换语言
                // Swaps both the display type and the server code of each side through
                // temporaries, so each pair stays matched after the exchange.
                String temp = ZZApplication.leftLanguageType;
                String temp1 = ZZApplication.leftBDLanguageType;
                ZZApplication.leftLanguageType = ZZApplication.rightLanguageType;
                ZZApplication.leftBDLanguageType = ZZApplication.rightBDLanguageType;
                ZZApplication.rightLanguageType = temp;
                ZZApplication.rightBDLanguageType = temp1;
                initLang();

                // Refreshes the request languages at once, though the translate path also copies
                // them again before sending.
                strFrom = ZZApplication.leftBDLanguageType;
                strTo =  ZZApplication.rightBDLanguageType;
                break;
            case R.id.ll_clear://清空
                clearInputAndResult();
                break;
            case R.id.ic_copy:
                // The result is trimmed before the empty check, so a result of only whitespace is
                // treated as nothing to copy.
                String reusltTxt = tv_show_result.getText().toString().trim();
                if (TextUtils.isEmpty(reusltTxt)) {
                    Toast.makeText(this, "没有可复制的内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", reusltTxt);
// 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ic_share:
                String srcTxt = et_src.getText().toString().trim();
                String resultTxt = tv_show_result.getText().toString().trim();
                // Shared text is laid out as source, a dashed separator, the result, a blank line,
                // then the download line.
                StringBuilder sb = new StringBuilder();
                sb.append(srcTxt);
                sb.append("\n");
                sb.append("----------------------------------");
                sb.append("\n");
                sb.append(resultTxt);
                sb.append("\n");
                sb.append("\n");
                // shareDownloadPrefix is joined directly in front of the store link; whatever it holds ends
                // up as a prefix on the shared text.
                sb.append(ZZApplication.shareDownloadPrefix + "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());

                //指定分享的文本内容
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                //设置分享列表的标题
                startActivity(Intent.createChooser(intent, "分享到"));
                break;
            case R.id.ic_collect:
                // Collecting needs login; without it the user is sent to the login screen instead.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userPhone)) {
                    String strResult = tv_show_result.getText().toString();
                    String strInput = et_src.getText().toString();
                    // Unlike copy, these checks use the untrimmed text, so whitespace-only input
                    // or result passes and is saved.
                    if (TextUtils.isEmpty(strInput)) {
                        Toast.makeText(this, "翻译前的内容为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(strResult)) {
                        Toast.makeText(this, "翻译后的内容为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stores both display types and both server codes so a saved entry keeps its
                    // full language pair under the user's phone number.
                    dbCollectHelper.insert(userPhone, strInput, strResult, ZZApplication.leftLanguageType, ZZApplication.leftBDLanguageType, ZZApplication.rightLanguageType, ZZApplication.rightBDLanguageType);
                    Toast.makeText(this, "添加到收藏夹成功", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, LoginMainActivity.class));

                break;
            case R.id.ll_select_src://要翻译的源语言
                // type "0" marks a source-language pick and request code 0 routes the reply to the
                // source branch of onActivityResult; the target pick uses "1" and code 1.
                Intent itent = new Intent(this, SelectLanguageActivity.class);
                itent.putExtra("type", "0");
                itent.putExtra("isAudio", "0");
                startActivityForResult(itent, 0);
                break;
            case R.id.ll_select_dst://翻译成的目标语言
                Intent intent1 = new Intent(this, SelectLanguageActivity.class);
                intent1.putExtra("type", "1");
                intent1.putExtra("isAudio", "0");

                startActivityForResult(intent1, 1);

                break;
            case R.id.tv_common:
                // The collection screen also needs login; without it the login screen opens.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, CollectActivity.class));
                    return;
                }
                startActivity(new Intent(this, LoginMainActivity.class));
                break;

            case R.id.tv_speek_src:
                // Reads aloud the raw input text; an empty field shows a toast and stops.
                String translateSrc = et_src.getText().toString();
                if (TextUtils.isEmpty(translateSrc)) {
                    Toast.makeText(TextFanYiActivity.this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    // Playback starts only when noDoubleClick returns true; the voice comes from
                    // the left server code and the text is URL-encoded as UTF-8.
                    String ttsUrl = "https://fanyi.baidu.com/gettts?spd=3&source=web&lan=" + CommonUtil.getBaiduVoice(ZZApplication.leftBDLanguageType) + "&text=" + EncodeUtils.urlEncode(translateSrc, "utf-8");
                    Log.e("xxx", "txt1===>" + ttsUrl);
                    playMusic(ttsUrl);
                }

                break;
            case R.id.tv_speek_dst:
                String translateDst = tv_show_result.getText().toString();
                if (TextUtils.isEmpty(translateDst)) {
                    Toast.makeText(TextFanYiActivity.this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    // Same as the source button but uses the right-hand server code and the
                    // translated text.
                    String ttsUrl = "https://fanyi.baidu.com/gettts?lan=" + CommonUtil.getBaiduVoice(ZZApplication.rightBDLanguageType) + "&spd=3&source=web&text=" + EncodeUtils.urlEncode(translateDst, "utf-8");
                    Log.e("xxx", "txt2===>" + ttsUrl);
                    playMusic(ttsUrl);
                }
                break;
            case R.id.tv_translate:
                // Trimmed input is kept in strSrc for doInBackground; an empty result stops with a
                // toast.
                strSrc = et_src.getText().toString().trim();
                if (TextUtils.isEmpty(strSrc)) {
                    Toast.makeText(TextFanYiActivity.this, "请输入需要翻译的内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Without login, the login screen opens and no count or request happens.
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userPhone)) {
                        Intent intent00 = new Intent(this, LoginMainActivity.class);
                        startActivity(intent00);
                    } else {
                        // With isShowAd false the counter is never touched and every logged-in
                        // translate goes straight to request(SealHttpAction.REQUEST_CODE_TRANS_TXT).
                        if (ZZApplication.isShowAd) {
                            // Ensures the user's counter row exists before reading it, so
                            // getTextCount has a row to return.
                            if (!dbCountHelper.isExists(userPhone)) {
                                dbCountHelper.insert(userPhone);
                            }
                            String strCount = dbCountHelper.getTextCount(userPhone);
                            // The count is bumped and saved before the VIP check, so a blocked
                            // attempt still counts; for example a stored "3" becomes "4".
                            strCount = String.valueOf(Integer.parseInt(strCount) + 1);
                            dbCountHelper.updateTextCount(userPhone, strCount);
                            // Up to a count of 3 translating is free; from 4 on, only vipState "1"
                            // lets it through, and anything else shows the VIP dialog and sends
                            // nothing.
                            if (Integer.parseInt(strCount) > 3) {
                                String vipState = sps.getPreferenceValue("vipState", "");
                                if ("1".equals(vipState.trim())) {
                                    strFrom = ZZApplication.leftBDLanguageType;
                                    strTo = ZZApplication.rightBDLanguageType;
                                    request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                                    return;
                                }
                                showNormalDialog2("开通VIP会员，解锁功能");
                                return;
                            } else {
                                strFrom = ZZApplication.leftBDLanguageType;
                                strTo = ZZApplication.rightBDLanguageType;
                                request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                                return;
                            }
                        }

                        // Path taken when isShowAd is false; the language codes are refreshed just
                        // before request so doInBackground sees the current pair.
                        strFrom = ZZApplication.leftBDLanguageType;
                        strTo = ZZApplication.rightBDLanguageType;
                        request(SealHttpAction.REQUEST_CODE_TRANS_TXT);

                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Non-cancelable prompt: the positive button opens the VIP payment screen, the negative button
     * just closes it.
     */
    private void showNormalDialog2(String msgTxt) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(msgTxt);
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent aIntent = new Intent(TextFanYiActivity.this,
                                VipPayActivity.class);
                        startActivity(aIntent);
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result returns a null intent, which is ignored and leaves
        // labels unchanged.
        if (data == null) {
            return;
        }
        try {
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            String englishName = data.getStringExtra("englishName");
            // Request codes 0 and 1 match the source and target pickers started in onClick; the
            // label uses the same Chinese/English choice as initLang.
            switch (requestCode) {
                case 0:
                    //选择翻译的源文语言
                    if ("0".equals(ZZApplication.languageType)) {
                        tv_src.setText(name);
                    } else {
                        tv_src.setText(englishName);
                    }
                    break;
                case 1:
                    //选择翻译的目标文语言
                    if ("0".equals(ZZApplication.languageType)) {
                        tv_dst.setText(name);
                    } else {
                        tv_dst.setText(englishName);
                    }

                    break;
                default:
                    break;

            }
            // Speak buttons are re-evaluated from the stored ZZApplication types, so they reflect
            // whatever pair the picker left there.
            doSpeekButtonShowHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty stored state is read as "0"; any value other than "0" counts as VIP, which is
     * looser than the exact "1" check on the translate path.
     */
    public boolean isVip() {
        String vipState = sps.getPreferenceValue("vipState","");
        if (TextUtils.isEmpty(vipState)) {
            vipState = "0";
        }
        return !"0".equals(vipState);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_TRANS_TXT:
                // Uses the fields captured on the main thread, since this method receives only the
                // request code and an id.
                return action.translateText(strSrc, strFrom, strTo);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The progress dialog is closed first so it goes away even when parsing fails.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            String returnStr = (String) result;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_TRANS_TXT:
                    try {
                        // Expected shape: a root with code, and a data field holding a JSON string
                        // that is parsed again, e.g.
                        // {"code":200,"data":"{\"trans_result\":[{\"src\":\"hi\",\"dst\":\"你好\"}]}"}
                        // shows 你好.
                        JSONObject root = new JSONObject(returnStr);
                        int code = root.getInt("code");
                        if (code == 200) {
                            String strData = root.getString("data");
                            JSONObject data = new JSONObject(strData);
                            // An error object and a result array are checked independently, so a
                            // reply carrying both shows the error toast and still fills the
                            // result.
                            if (data.has("error_code")) {
                                Toast.makeText(this, data.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                            if (data.has("trans_result")) {
                                JSONArray trans_result = data.getJSONArray("trans_result");
                                // Only the first entry's dst is shown; later entries in
                                // trans_result are not displayed.
                                JSONObject firstResult = trans_result.getJSONObject(0);
                                String original = firstResult.getString("src");//原始文本
                                String translate = firstResult.getString("dst");//译文文本
                                tv_show_result.setText(translate);
                                tv_show_result.setMovementMethod(ScrollingMovementMethod.getInstance());
                            }
                        } else {
                            // Any code other than 200 shows the server's message field; a missing
                            // field throws and is caught below.
                            Toast.makeText(this, root.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // A failed request only closes the progress dialog; the previous result stays on screen.
        DialogMaker.dismissProgressDialog();
    }

    private void downloadFile() {
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);

        Request request = new Request.Builder()
                .url(mp3Url)
                .build();

        final Call call = new OkHttpClient().newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so the UI is reached only through
        // the Handler message.
        call.enqueue(new Callback() {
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
                    // Every download overwrites the same fixed file in the app's external files
                    // directory, so the last finished download is what gets played.
                    String dir = getExternalFilesDir(null).getAbsolutePath() + "/";
                    File dest = new File(dir, "baidu_fanyi_tmp_file.mp3");
                    sink = Okio.buffer(Okio.sink(dest));
                    // Streams the whole response body straight into the file without loading it
                    // into memory.
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));

                    // what = 1 with the file path as obj is the one message the Handler acts on.
                    Message msg = Message.obtain();
                    msg.obj = dest.getAbsolutePath();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                } finally {
                    // The response is closed on every path, success, HTTP error or write failure,
                    // releasing the connection.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * messages are handled on the main looper where dialogs may be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj holds the absolute path of the downloaded MP3 set by downloadFile; only what = 1
            // uses it.
            String filePath = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    // No player for a screen that was closed while the audio was downloading.
                    if (isFinishing()) break;
                    new VoicePlayerDialog(TextFanYiActivity.this, filePath).showDialog();
                    break;
            }
        }
    };
}
