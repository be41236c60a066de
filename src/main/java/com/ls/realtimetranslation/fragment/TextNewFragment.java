/*
 * Runs the text translation screen: the user types source text, picks source and target languages,
 * and sends the text for translation. The result can then be copied, shared, saved to favorites or
 * read aloud. The language choices live in static fields of ZZApplication, which initLang turns
 * into labels and the swap button exchanges. The translate click copies them into strFrom and
 * strTo before request runs doInBackground, and onSuccess parses the JSON reply into the result
 * view. Read-aloud downloads a speech file with OkHttp on a background thread and hands its path
 * to a main-thread Handler that opens VoicePlayerDialog.
 */
package com.ls.realtimetranslation.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.utils.EncodeUtils;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.MoreNewActivity;
import com.ls.realtimetranslation.activity.SelectLanguageActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable view registered in initView is handled by
 * the single onClick switch keyed by view id.
 */
public class TextNewFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    private final int mRequestCode = 9;
    private ImageView ic_collect, ic_copy, ic_share;
    private EditText et_src;
    private ImageView tv_openvip;
    private DBCollectHelper dbCollectHelper;
    private DBCountHelper dbCountHelper;
    private TextView tv_translate;
    private TextView tv_show_result;
    private TextView tv_src, tv_dst;
    private ImageView tv_speek_dst, tv_speek_src;

    /**
     * Starts as the "category" argument and is replaced in initView by the stored "category"
     * preference whenever one is saved.
     */
    private String categoryStr = "";
    private SharedPreferencesSettings sps;

    /**
     * Passes the category through the arguments Bundle, so it survives the system recreating the
     * fragment, which a constructor argument would not.
     */
    public static TextNewFragment newInstance(String category) {
        TextNewFragment fragment = new TextNewFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    private TTSUtil ttsUtil;
    private TextView tv_common;

    //接口参数
    private String strSrc = "";
    /**
     * Language codes sent with the request; onClick copies them from ZZApplication's left and
     * right codes just before each request and again after a swap.
     */
    private String strFrom = "";
    private String strTo = "";

    private View ll_clear;
    private LinearLayout ll_select_src, ll_select_dst;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_new;
    }

    private TextView tv_current_language;
    private ImageView iv_audio;
    /**
     * Set by playMusic immediately before downloadFile reads it to build the request.
     */
    private String mp3Url = "";

    /**
     * Only starts an asynchronous download; playback happens later, when the Handler receives the
     * saved file path.
     */
    private void playMusic(String url) {
        mp3Url = url;
        downloadFile();
    }

    @Override
    protected void initView() {
        // Without arguments, categoryStr keeps its empty default, which then serves as the
        // fallback for the preference lookup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryStr = bundle.getString("category");
        }
        sps = new SharedPreferencesSettings(getActivity());
        // The stored preference wins, and the argument value is used only when no "category"
        // preference exists.
        categoryStr = sps.getPreferenceValue("category", categoryStr);
        dbCollectHelper = new DBCollectHelper(getActivity());
        dbCountHelper = new DBCountHelper(getActivity());
        ttsUtil = new TTSUtil(getActivity());
        tv_common = findView(R.id.tv_common);
        // setFlags replaces the paint's existing flags with the underline flag alone.
        tv_common.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_common.setOnClickListener(this);
        tv_current_language = findView(R.id.tv_current_language);

        text_exchange_lang_text_view = findView(R.id.text_exchange_lang_text_view);
        text_exchange_lang_text_view.setOnClickListener(this);

        ll_clear = findView(R.id.ll_clear);
        ll_clear.setOnClickListener(this);

        ic_copy = findView(R.id.ic_copy);
        ic_copy.setOnClickListener(this);
        ic_share = findView(R.id.ic_share);
        ic_share.setOnClickListener(this);

        ll_select_src = findView(R.id.ll_select_src);
        ll_select_dst = findView(R.id.ll_select_dst);
        ll_select_src.setOnClickListener(this);
        ll_select_dst.setOnClickListener(this);

        tv_src = findView(R.id.tv_src);
        tv_dst = findView(R.id.tv_dst);
        tv_translate = findView(R.id.tv_translate);
        tv_translate.setOnClickListener(this);
        tv_show_result = findView(R.id.tv_show_result);
        // Lets a result longer than the view scroll inside it.
        tv_show_result.setMovementMethod(ScrollingMovementMethod.getInstance());
        et_src = findView(R.id.et_src);
        // LengthFilter also truncates pasted text, so anything past 2000 characters never reaches
        // the translate request.
        InputFilter[] filters = {new InputFilter.LengthFilter(2000)};//最多可输入2000个字
        et_src.setFilters(filters);
        tv_speek_dst = findView(R.id.tv_speek_dst);
        tv_speek_dst.setOnClickListener(this);
        tv_speek_src = findView(R.id.tv_speek_src);
        tv_speek_src.setOnClickListener(this);
        iv_audio = findView(R.id.iv_audio);
        iv_audio.setOnClickListener(this);
        ic_collect = findView(R.id.ic_collect);
        ic_collect.setOnClickListener(this);
        tv_openvip = findView(R.id.tv_open_vip);
        tv_openvip.setOnClickListener(this);
        // Must run after tv_src, tv_dst and both speak buttons are found, because it writes the
        // labels and toggles the buttons' visibility.
        initLang();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release errors are printed and swallowed, so they cannot propagate out of onDestroy.
        try {
            ttsUtil.onRelaseSpeek();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化语言
    private void initLang() {
        // The three CommonUtil arrays are parallel: index i gives one language's display name,
        // English name and request code, so they must keep the same length and order.
        List<LanguageEntity> languageEntities = new ArrayList<LanguageEntity>();
        LanguageEntity languageEntity;
        LanguageEntity languageEntityLeft = null;
        LanguageEntity languageEntityRight = null;
        for (int i = 0; i < CommonUtil.transferZHLanguages.length; i++) {
            languageEntity = new LanguageEntity();
            languageEntity.setName(CommonUtil.transferZHLanguages[i]);
            languageEntity.setEnglishName(CommonUtil.transferLanguages[i]);
            languageEntity.setCode(CommonUtil.transferBDLanguages[i]);
            languageEntity.setSelected(false);
            languageEntities.add(languageEntity);
            //记录当前左右两侧的语言
            if (languageEntity.getEnglishName().equals(ZZApplication.rightLanguageType)) {
                languageEntityRight = languageEntity;
            }
            if (languageEntity.getEnglishName().equals(ZZApplication.leftLanguageType)) {
                languageEntityLeft = languageEntity;
            }
        }
        // Labels use the entity's name when languageType is "0" and its English name otherwise,
        // the same rule onActivityResult applies to picked languages.
        if ("0".equals(ZZApplication.languageType)) { //中文
            tv_src.setText(languageEntityLeft.getName());//源语言
            tv_dst.setText(languageEntityRight.getName());//目标语言
        } else {
            tv_src.setText(languageEntityLeft.getEnglishName());
            tv_dst.setText(languageEntityRight.getEnglishName());
        }
        doSpeekButtonShowHide();
    }

    /**
     * Shows each speak button only when ttsUtil reports voice support for that side's current
     * ZZApplication language type.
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


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
    }

    /**
     * A fragment shown again through a transaction gets no onResume, so the status bar color is
     * reapplied here as well.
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

    private void setStatusBar() {
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.de_title_bg));
    }

    //清除输入框和翻译结果
    public void clearInputAndResult() {
        et_src.setText("");
        tv_show_result.setText("");
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Read once per click; an empty tokenid or userPhone counts as logged out in the collect,
        // tv_common and translate branches.
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()) {
            case R.id.ic_collect://收藏
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                    return;
                }
                // Saves the untrimmed source and result text together with both sides' language
                // names and codes, keyed by userPhone.
                String result = tv_show_result.getText().toString();
                String src = et_src.getText().toString();
                if (TextUtils.isEmpty(src)) {
                    Toast.makeText(getActivity(), "翻译前的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(getActivity(), "翻译后的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                dbCollectHelper.insert(userPhone, src, result, ZZApplication.leftLanguageType, ZZApplication.leftBDLanguageType, ZZApplication.rightLanguageType, ZZApplication.rightBDLanguageType);
                Toast.makeText(getActivity(), "添加到收藏夹成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ic_copy://复制

                // The copy uses trimmed text, so a whitespace-only result counts as nothing to
                // copy.
                String resultStr = tv_show_result.getText().toString().trim();
                if (TextUtils.isEmpty(resultStr)) {
                    Toast.makeText(getActivity(), "没有可复制的内容", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", resultStr));
                    Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ic_share://分享
                // Shared text is source, a divider line, the result, then ZZApplication.shareDownloadPrefix
                // followed by a store link built from this package name.
                String shareStr = et_src.getText().toString().trim() + "\n" +
                        "----------------------------------" + "\n" +
                        tv_show_result.getText().toString().trim() + "\n\n" +
                        ZZApplication.shareDownloadPrefix + "https://sj.qq.com/myapp/detail.htm?apkName=" + getActivity().getPackageName();
                // createChooser makes the system show the target picker on every share instead of
                // reusing a default app.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);// 设置分享内容
                //弹出分享选择框
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.ll_clear://清除输入和输出
                clearInputAndResult();
                break;
            case R.id.ll_select_dst:
                // Request codes 1 for target and 0 for source must match the cases in
                // onActivityResult; the "type" extra carries the same side as a string.
                Intent intent_dst = new Intent(getActivity(), SelectLanguageActivity.class);
                intent_dst.putExtra("type", "1");
                intent_dst.putExtra("isAudio", "0");
                startActivityForResult(intent_dst, 1);
                break;
            case R.id.ll_select_src:
                Intent intent_src = new Intent(getActivity(), SelectLanguageActivity.class);
                intent_src.putExtra("type", "0");
                intent_src.putExtra("isAudio", "0");
                startActivityForResult(intent_src, 0);
                break;
            case R.id.text_exchange_lang_text_view://互换语言
                // Swaps names and codes together through temporaries so each side keeps a matching
                // pair: left A with code a and right B with code b become left B with b and right
                // A with a.
                String languageType_TEMP = ZZApplication.leftLanguageType;
                String languageCode_TEMP = ZZApplication.leftBDLanguageType;
                ZZApplication.leftLanguageType = ZZApplication.rightLanguageType;
                ZZApplication.leftBDLanguageType = ZZApplication.rightBDLanguageType;
                ZZApplication.rightLanguageType = languageType_TEMP;
                ZZApplication.rightBDLanguageType = languageCode_TEMP;
                initLang();
                //把选中的语言赋值给当前
                strFrom = ZZApplication.leftBDLanguageType;
                strTo = ZZApplication.rightBDLanguageType;
                break;
            case R.id.tv_common:
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                    return;
                }
                startActivity(new Intent(getActivity(), MoreNewActivity.class));
                break;
            case R.id.tv_speek_dst://播放目标语言语音
                String txt2 = tv_show_result.getText().toString();

                if (TextUtils.isEmpty(txt2)) {
                    Toast.makeText(getActivity(), "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    // Combines the target code, mapped by CommonUtil.getBaiduVoice, with the
                    // result text URL-encoded as UTF-8, so spaces and non-ASCII text survive the
                    // query string; the download starts only when noDoubleClick returns true.
                    String url = "https://fanyi.baidu.com/gettts?lan=" + CommonUtil.getBaiduVoice(ZZApplication.rightBDLanguageType) + "&spd=3&source=web&text=" + EncodeUtils.urlEncode(txt2, "utf-8");
                    Log.e("xxx", "txt2===>" + url);
                    playMusic(url);
                }
                break;
            case R.id.tv_speek_src://播放源语言语音
                String txt1 = et_src.getText().toString();
                if (TextUtils.isEmpty(txt1)) {
                    Toast.makeText(getActivity(), "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    // Same request as the target side, but it uses the left code and the input box
                    // text.
                    String url = "https://fanyi.baidu.com/gettts?spd=3&source=web&lan=" + CommonUtil.getBaiduVoice(ZZApplication.leftBDLanguageType) + "&text=" + EncodeUtils.urlEncode(txt1, "utf-8");
                    Log.e("xxx", "txt1===>" + url);
                    playMusic(url);
                }
                break;
            case R.id.tv_translate:
                // The trimmed text is what gets sent; the input box keeps the untrimmed text.
                strSrc = et_src.getText().toString().trim();
                if (TextUtils.isEmpty(strSrc)) {
                    Toast.makeText(getActivity(), "请输入需要翻译的内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(userPhone)) { //已经登录
                    // The per-user count is kept only while isShowAd is true; otherwise logged-in
                    // users translate without any count.
                    if (ZZApplication.isShowAd) {
                        if (!dbCountHelper.isExists(userPhone)) {
                            //不存在就插入一条
                            dbCountHelper.insert(userPhone);
                        }

                        // The count is stored before the VIP check. The first three translations
                        // give 1, 2 and 3 and are sent. The fourth gives 4, which is over 3, so
                        // from then on only vipState "1" sends the request. getTextCount must
                        // return a numeric string, or parseInt throws.
                        int count = Integer.parseInt(dbCountHelper.getTextCount(userPhone)) + 1;

                        dbCountHelper.updateTextCount(userPhone, String.valueOf(count));

                        if (count > 3) {

                            String vipState = sps.getPreferenceValue("vipState", "").trim();
                            if ("1".equals(vipState)) {
                                //源语言
                                strFrom = ZZApplication.leftBDLanguageType;
                                //目标语言
                                strTo = ZZApplication.rightBDLanguageType;
                                // REQUEST_CODE_TRANS_TXT is the only code doInBackground handles; the
                                // result comes back through onSuccess with the same code.
                                request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                            } else {
                                showNormalDialog2("开通VIP会员，解锁功能");
                            }

                        } else {
                            //源语言
                            strFrom = ZZApplication.leftBDLanguageType;
                            //目标语言
                            strTo = ZZApplication.rightBDLanguageType;
                            request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                        }
                    } else {
                        //源语言
                        strFrom = ZZApplication.leftBDLanguageType;
                        //目标语言
                        strTo = ZZApplication.rightBDLanguageType;
                        request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                    }
                } else {
                    // A logged-out user is sent to login without touching the count.
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                }

                break;

        }
    }

    /**
     * 开通vip会员弹框
     *
     * @param content
     */
    private void showNormalDialog2(String content) {
        final androidx.appcompat.app.AlertDialog.Builder normalDialog =
                new androidx.appcompat.app.AlertDialog.Builder(getActivity());


        normalDialog.setTitle("提示");
        normalDialog.setMessage(content);
        // The dialog is not cancelable, so back presses and outside taps do not close it, and one
        // of the two buttons must be chosen.
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent vip = new Intent(getActivity(), VipPayActivity.class);
                        startActivity(vip);
                        dialog.dismiss();
                    }
                });
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss on
        // click.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    private TextView text_exchange_lang_text_view;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result without an Intent leaves the labels and speak buttons unchanged.
        if (data == null) {
            return;
        }
        try {
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            String englishname = data.getStringExtra("englishName");
            // Code 0 updates the source label and code 1 the target label; any other code goes
            // straight to the speak-button refresh.
            switch (requestCode) {
                case 0:
                    if ("0".equals(ZZApplication.languageType)) { //中文
                        tv_src.setText(name);
                    } else {
                        tv_src.setText(englishname);
                    }

                    break;
                case 1:
                    if ("0".equals(ZZApplication.languageType)) { //中文
                        tv_dst.setText(name);
                    } else {
                        tv_dst.setText(englishname);
                    }
                    break;
            }
            // Refreshes the speak buttons from ZZApplication's current types, not from the extras
            // read above.
            doSpeekButtonShowHide();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A missing or empty vipState is treated as "0"; any other value, not only "1", counts as VIP,
     * so "2" returns true and "" returns false.
     */
    public boolean isVip() {
        String vipState = sps.getPreferenceValue("vipState", "");
        if (TextUtils.isEmpty(vipState)) {
            vipState = "0";
        }
        if (!"0".equals(vipState)) {
            return true;
        }
        return false;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_TRANS_TXT:
                // strSrc, strFrom and strTo are read here on the background path, so they must be
                // set before request(SealHttpAction.REQUEST_CODE_TRANS_TXT) is called.
                return action.translateText(strSrc, strFrom, strTo);

        }
        // Any request code other than REQUEST_CODE_TRANS_TXT yields null, which onSuccess ignores.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Hides the progress dialog on every outcome, including a null result, before any parsing.
        DialogMaker.dismissProgressDialog();
        if (result == null) {
            return;
        }
        // The raw response string returned by translateText in doInBackground.
        String response = (String) result;
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_TRANS_TXT:
                try {
                    // The outer JSON holds code and then either data or message, and data is
                    // itself a JSON string parsed a second time. For example, code 200 with data
                    // holding trans_result [{"src":"hello","dst":"x"}] ends with x shown.
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");

                    if (code == 200) {
                        String data = object.getString("data");
                        JSONObject baiduObj = new JSONObject(data);
                        // error_code and trans_result are checked independently, so a reply
                        // carrying both would toast the error and still show the text.
                        if (baiduObj.has("error_code")) {//失败
                            String error_msg = baiduObj.getString("error_msg");
                            Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
                        }

                        if (baiduObj.has("trans_result")) {//成功
                            // Only the first trans_result entry is displayed.
                            JSONObject jsonObject = baiduObj.getJSONArray("trans_result").getJSONObject(0);

                            String src = jsonObject.getString("src");
                            String dst = jsonObject.getString("dst");//翻译后的

                            tv_show_result.setText(dst);
                            tv_show_result.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                    } else {
                        String message = object.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failure only hides the progress dialog; no message is shown and the result view is left
        // as it was.
        DialogMaker.dismissProgressDialog();
    }

    private void downloadFile() {
        // Start time for the logged total download duration.
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);
        Request request = new Request.Builder()
                .url(mp3Url)
                .build();

        // A new client is built per download, and enqueue runs the callbacks on OkHttp background
        // threads, which is why the result reaches the UI through handler.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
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
                    // The file goes under a fixed name in the app's external files directory, so
                    // each download overwrites the previous clip. If the fragment has detached,
                    // getActivity() is null and the exception lands in the catch below as a failed
                    // download.
                    String filePath = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/";
                    File dest = new File(filePath, "baidu_fanyi_tmp_file.mp3");
                    sink = Okio.buffer(Okio.sink(dest));
                    // writeAll copies the whole body to the file before success is signalled.
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    // what 1 marks a finished download, and obj carries the absolute path that
                    // handleMessage hands to the player.
                    Message msgStatus = Message.obtain();
                    msgStatus.obj = dest.getAbsolutePath();
                    msgStatus.what = 1;
                    handler.sendMessage(msgStatus);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                } finally {
                    // The response is closed on every path; the sink close here covers exceptions
                    // thrown before the earlier close ran.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage and the dialog run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast runs before the what check; this class sends only what 1 messages with a
            // String path.
            String path = (String) msg.obj;
            // No player for a screen that was closed while the audio was downloading.
            if (msg.what == 1 && getActivity() != null && !getActivity().isFinishing()) {
                VoicePlayerDialog dialog = new VoicePlayerDialog(getActivity(), path);
                dialog.showDialog();
            }
        }
    };


}
