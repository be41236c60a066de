/*
 * Provides a screen that turns speech in a chosen video into editable text, translates that text,
 * and offers playback, copy, share and favourites for the result. Picking a video checks the login
 * and the usage limits, then requests storage permission and opens a single-video picker. The
 * chosen video's audio track is demuxed to an MP3 file, which is uploaded for recognition; the
 * returned text fills the source box. The translate button sends that text through the base
 * activity's request/doInBackground/onSuccess cycle. The speak buttons download a generated audio
 * file and play it through a Handler on the main thread.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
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
import com.ls.realtimetranslation.util.FileSizeUtil;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.TTSUtil;
import com.ls.realtimetranslation.util.UriUtils;
import com.ls.realtimetranslation.util.entity.LanguageEntity;
import com.ls.realtimetranslation.util.local.DBCollectHelper;
import com.ls.realtimetranslation.util.local.DBCountHelper;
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
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Language choices live in static ZZApplication fields shared with other screens, so swapping or
 * reading them here affects the whole app; the per-user free-use counters live in DBCountHelper
 * and persist across launches.
 */
public class VideoFanYiActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Request code for the Matisse picker; onActivityResult treats a result with this code as the
     * chosen video.
     */
    private static final int REQUEST_CODE_CHOOSE = 1;
    /**
     * Filesystem path resolved from the picked video's Uri; it is the input to both the duration
     * check and the audio demuxer.
     */
    private String videoPath = "";
    /**
     * Set only when demuxing succeeds, then read on the UI thread for the size check and the
     * upload.
     */
    private String extractedAudioPath = "";


    private TextView tv_base_title;
    private ImageView iv_left;
    private RelativeLayout rl_left_back;
    private LinearLayout ll_select_src,ll_select_dst;
    private TextView tv_src,tv_dst,tv_fanyi;
    private SharedPreferencesSettings sps;
    private DBCollectHelper dbCollectHelper;
    private DBCountHelper dbCountHelper;

    private RelativeLayout rl_src_tools,rl_dst_tools,rl_tip_select;
    private EditText et_src;
    private TextView et_dst;
    private ImageView tv_speek_src,tv_speek_dst,ic_copy_src,ic_copy_dst,ic_share,ic_collect;
    private TextView text_exchange_lang_text_view;

    private TTSUtil ttsUtil;

    /**
     * onClick assigns all three just before each translation request, and doInBackground reads
     * them, so they always hold the values from the most recent click.
     */
    private String strSrc = "";//需要翻译的内容
    private String strFrom = "";//源语言
    private String strTo = "";//译文语言


    /**
     * The URL must be stored in mp3Url before downloadFile runs, because downloadFile reads the
     * field rather than taking a parameter.
     */
    private void playMusic(String mp3Url){
        this.mp3Url = mp3Url;
        downloadFile();
    }

    /**
     * Holds the most recent speech URL; a second click overwrites it, but a download already
     * queued has built its Request from the earlier value.
     */
    private String mp3Url = "";//下载音乐文件地址

    /**
     * Wires every clickable view to this activity's onClick, hides both tool rows until there is
     * text to act on, and fills the language labels from the current shared settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_fanyi);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));

        sps=new SharedPreferencesSettings(this);
        dbCollectHelper=new DBCollectHelper(this);
        dbCountHelper=new DBCountHelper(this);

        ttsUtil =new TTSUtil(this);

        et_src = findViewById(R.id.et_src);
        // Caps the source box at 2000 characters when the user types; text set in code after
        // recognition goes through the same filter.
        et_src.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(2000)
        });;
        et_dst = findViewById(R.id.et_dst);

        rl_left_back = findViewById(R.id.rl_left);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("视频翻译");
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

        tv_speek_dst = findViewById(R.id.tv_speek_dst);
        tv_speek_src = findViewById(R.id.tv_speek_src);

        tv_speek_src.setOnClickListener(this);
        tv_speek_dst.setOnClickListener(this);

        tv_fanyi.setOnClickListener(this);

        ic_copy_src = findViewById(R.id.ic_copy_src);
        ic_copy_dst = findViewById(R.id.ic_copy_dst);

        ic_copy_src.setOnClickListener(this);
        ic_copy_dst.setOnClickListener(this);

        rl_src_tools = findViewById(R.id.rl_src_tools);
        rl_dst_tools = findViewById(R.id.rl_dst_tools);

        // The tool rows become visible only after recognised text or a translation arrives, so
        // copy/share/speak are not offered on an empty screen.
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
     * Rebuilds the language list from three parallel arrays and looks up the entries whose English
     * names equal the current left and right language types. Both lookups must find a match,
     * because the label code dereferences the found entries without a null check.
     */
    private void initLang(){
        List<LanguageEntity> languageList = new ArrayList<LanguageEntity>();
        LanguageEntity languageBean_dst = null;
        LanguageEntity languageBean_src = null;


        // Index i refers to the same language in transferZHLanguages, transferLanguages and
        // transferBDLanguages, so the three arrays must stay the same length and in the same
        // order.
        for(int i=0;i<CommonUtil.transferZHLanguages.length;i++){
            LanguageEntity entity = new LanguageEntity();
            entity.setName(CommonUtil.transferZHLanguages[i]);
            entity.setEnglishName(CommonUtil.transferLanguages[i]);
            entity.setCode(CommonUtil.transferBDLanguages[i]);
            entity.setSelected(false);

            languageList.add(entity);

            // A later match overwrites an earlier one, so with duplicate English names the last
            // entry wins.
            if(entity.getEnglishName().equals(ZZApplication.rightLanguageType)){
                languageBean_dst = entity;
            }
            if(entity.getEnglishName().equals(ZZApplication.leftLanguageType)){
                languageBean_src = entity;
            }
        }

        // When languageType is "0" the labels show getName(); any other value shows
        // getEnglishName().
        if("0".equals(ZZApplication.languageType)){
            tv_src.setText(languageBean_src.getName());
            tv_dst.setText(languageBean_dst.getName());
        }else{
            tv_src.setText(languageBean_src.getEnglishName());
            tv_dst.setText(languageBean_dst.getEnglishName());
        }

        // Called after the labels change so the speak buttons match the languages now on the left
        // and right.
        doSpeekButtonShowHide();

    }


    /**
     * Produces the raw response string for a request code. Only the text-translation code does
     * work; any other code returns null, which onSuccess ignores.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        String response = null;
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_TRANS_TXT:
                response = action.translateText(strSrc,strFrom,strTo);
                break;

            default:
                break;

        }
        return response;
    }

    /**
     * Expects a JSON wrapper such as {"code":200,"data":"{...}"}; "data" is itself a JSON string
     * parsed a second time. Non-200 codes show the wrapper's "message"; a parse failure is only
     * logged.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if(result == null){
            return;
        }
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_TRANS_TXT:
                // The progress dialog is closed before parsing, so it also closes when parsing
                // throws.
                DialogMaker.dismissProgressDialog();
                try{
                    String responseResult = (String)result;
                    JSONObject json = new JSONObject(responseResult);
                    int code = json.getInt("code");


                    if(code==200){
                        String data = json.getString("data");
                        JSONObject jsonDst = new JSONObject(data);
                        // An error object and a result array are checked independently; if both
                        // keys are present, the error toast appears and the translation is still
                        // shown.
                        if(jsonDst.has("error_code")){//错误码
                            String error_msg = jsonDst.getString("error_msg");
                            Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show();
                        }
                        if(jsonDst.has("trans_result")){
                            JSONArray transResultArray =  jsonDst.getJSONArray("trans_result");
                            // Only the first translation segment is displayed; later elements of
                            // trans_result are ignored.
                            JSONObject transResultObject =  transResultArray.getJSONObject(0);

                            String src = transResultObject.getString("src");
                            String dst = transResultObject.getString("dst");

                            et_dst.setText(dst);
                            et_dst.setMovementMethod(ScrollingMovementMethod.getInstance());

                            // Both tool rows are shown together because a translation means both
                            // boxes now have content.
                            rl_src_tools.setVisibility(View.VISIBLE);
                            rl_dst_tools.setVisibility(View.VISIBLE);

                        }

                    }else{
                        String message = json.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }



                break;

            default:
                break;

        }

    }

    /**
     * Closes the progress dialog on any request failure, with no message to the user.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();

    }

    /**
     * Reads the login token and phone once per click; an empty value of either counts as logged
     * out for the video, translate and favourite actions.
     */
    @Override
    public void onClick(View view) {

        String tokenId = sps.getPreferenceValue("tokenid","");
        String userPhone = sps.getPreferenceValue("userPhone", "");

        Intent intent = null;

        switch (view.getId()){
            case R.id.iv_left:
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_tip_select://选择视频
                // Ignores repeated taps that noDoubleClick rejects, so one tap cannot open the
                // picker twice.
                if (!PreventDoubleClickUtil.noDoubleClick()) {
                    return;
                }

                if(TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)){
                    intent = new Intent(this, LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }
                // Gating applies only while isShowAd is set. VIP users ("1") skip counting
                // entirely; others get a per-phone video counter that is incremented before it is
                // checked.
                if (ZZApplication.isShowAd){
                    String vipState = sps.getPreferenceValue("vipState","").trim();
                    if("1".equals(vipState)){
                        doRequestPermission();
                    }else{
                        if(!dbCountHelper.isExists(userPhone)){
                            dbCountHelper.insert(userPhone);
                        }
                        // Trace: stored "3" becomes 4 and is saved, and 4 > 3 shows the VIP
                        // dialog; so uses 1 to 3 pass. The count is saved even when the dialog
                        // blocks the action.
                        String videoCount = dbCountHelper.getVideoFileCount(userPhone) ;
                        int currentVideoCount = Integer.parseInt(videoCount);
                        currentVideoCount++;
                        videoCount = String.valueOf(currentVideoCount);
                        dbCountHelper.updateVideoFileCount(userPhone,videoCount);
                        if(currentVideoCount>3){
                            showNormalDialog2("开通VIP会员，解锁功能");
                        }else{
                            doRequestPermission();
                        }
                    }
                }else{
                    doRequestPermission();
                }


                break;
            // Swaps both the display type and the code type of the two sides, so the labels and
            // the request codes stay paired.
            case R.id.text_exchange_lang_text_view:
                String tmp = ZZApplication.leftLanguageType;
                String tmpBD = ZZApplication.leftBDLanguageType;
                ZZApplication.leftLanguageType = ZZApplication.rightLanguageType;
                ZZApplication.leftBDLanguageType = ZZApplication.rightBDLanguageType;
                ZZApplication.rightLanguageType = tmp;
                ZZApplication.rightBDLanguageType = tmpBD;
                // initLang must run after the swap so it looks up the new sides; strFrom and strTo
                // are also refreshed for any later request.
                initLang();
                strFrom = ZZApplication.leftBDLanguageType;
                strTo = ZZApplication.rightBDLanguageType;

                break;

            case R.id.ll_select_src:
                // Request code 100 returns the source choice and 101 the target choice;
                // onActivityResult matches on these numbers.
                intent = new Intent(this, SelectLanguageActivity.class);
                intent.putExtra("type","0");
                intent.putExtra("isAudio","0");

                startActivityForResult(intent,100);
                break;
            case R.id.ll_select_dst:
                intent = new Intent(this, SelectLanguageActivity.class);
                intent.putExtra("type","1");//目的语言
                intent.putExtra("isAudio","0");

                startActivityForResult(intent,101);
                break;
            case R.id.tv_fanyi://文本翻译

                // Whitespace-only input trims to empty and is rejected before any login check or
                // counting.
                strSrc = et_src.getText().toString().trim();

                if(TextUtils.isEmpty(strSrc)){
                    Toast.makeText(this, "请输入需要翻译的内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)){
                    intent = new Intent(this, LoginMainActivity.class);
                    startActivity(intent);
                    return;
                }

                // Text translations are counted for every logged-in user while isShowAd is set,
                // VIP or not; VIP status is only consulted once the count goes past 6.
                if (ZZApplication.isShowAd){
                    if(!dbCountHelper.isExists(userPhone)){
                        dbCountHelper.insert(userPhone);
                    }
                    String textCount = dbCountHelper.getTextCount(userPhone) ;
                    int currentTextCount = Integer.parseInt(textCount);
                    currentTextCount++;
                    textCount = String.valueOf(currentTextCount);
                    dbCountHelper.updateTextCount(userPhone,textCount);

                    // Trace: counts 1 to 6 translate freely; on the 7th, a non-VIP user sees the
                    // VIP dialog instead.
                    if(currentTextCount>6){

                        String vipState = sps.getPreferenceValue("vipState","").trim();
                        if("1".equals(vipState)){
                            strFrom = ZZApplication.leftBDLanguageType;
                            strTo = ZZApplication.rightBDLanguageType;

                            request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                        }else{
                            showNormalDialog2("开通VIP会员，解锁功能");
                        }
                    }else{
                        strFrom = ZZApplication.leftBDLanguageType;
                        strTo = ZZApplication.rightBDLanguageType;

                        request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                    }
                }else{
                    strFrom = ZZApplication.leftBDLanguageType;
                    strTo = ZZApplication.rightBDLanguageType;

                    request(SealHttpAction.REQUEST_CODE_TRANS_TXT);
                }


                break;

            // Both speak buttons build an online text-to-speech URL from the side's voice code, a
            // speed parameter and the URL-encoded text, then download and play it; empty text only
            // shows a toast.
            case R.id.tv_speek_dst://播放
                String contentDstShow = et_dst.getText().toString();
                if(TextUtils.isEmpty(contentDstShow)){
                    Toast.makeText(this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                }else{

                    //百度朗读
                    if(PreventDoubleClickUtil.noDoubleClick()){
                        //下载音频链接给朗读控件直接朗读
                        String audioUrl = "https://fanyi.baidu.com/gettts?lan="+ CommonUtil.getBaiduVoice(ZZApplication.rightBDLanguageType)+"&spd=3&source=web&text="+ EncodeUtils.urlEncode(contentDstShow,"utf-8");
                        playMusic(audioUrl);

                    }
                }


                break;
            case R.id.tv_speek_src://播放
                // The source box is read as typed, without trimming, so leading or trailing spaces
                // are part of the spoken text.
                String content = et_src.getText().toString();
                if(TextUtils.isEmpty(content)){
                    Toast.makeText(this, "需要朗读的内容为空", Toast.LENGTH_SHORT).show();
                }else{
                    //百度朗读
                    if(PreventDoubleClickUtil.noDoubleClick()){
                        //下载音频链接给朗读控件直接朗读
                        String contentSrc = et_src.getText().toString();
                        String audioUrl = "https://fanyi.baidu.com/gettts?spd=3&source=web&lan="+ CommonUtil.getBaiduVoice(ZZApplication.leftBDLanguageType) +"&text="+EncodeUtils.urlEncode(contentSrc,"utf-8");
                        playMusic(audioUrl);


                    }

                }

                break;

            case R.id.ic_copy_src:

                // Copies the trimmed source text to the system clipboard; empty or whitespace-only
                // text only shows a toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String tvData = et_src.getText().toString().trim();
                if(TextUtils.isEmpty(tvData)){
                    tvData = "";
                }
                if(TextUtils.isEmpty(tvData)){
                    Toast.makeText(this, "没有可复制的内容", Toast.LENGTH_LONG).show();
                }else{
                    ClipData mClipData = ClipData.newPlainText("Label", tvData);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.ic_copy_dst:

                ClipboardManager cmDst = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String tvDataDst = et_dst.getText().toString().trim();
                if(TextUtils.isEmpty(tvDataDst)){
                    tvDataDst = "";
                }
                if(TextUtils.isEmpty(tvDataDst)){
                    Toast.makeText(this, "没有可复制的内容", Toast.LENGTH_LONG).show();
                }else{
                    ClipData mClipData = ClipData.newPlainText("Label", tvDataDst);
                    cmDst.setPrimaryClip(mClipData);
                    Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                }

                break;


            // Shares plain text made of the source, a dashed separator, the translation and a
            // download line built from shareDownloadPrefix and this app's package name, through
            // the system chooser; empty boxes are shared as empty lines.
            case R.id.ic_share:

                String contentShare = "";
                String contentSrc = et_src.getText().toString().trim();
                String contentdst = et_dst.getText().toString().trim();

                contentShare = contentSrc + "\n" +
                        "----------------------------------" + "\n" +
                        contentdst+"\n\n" +
                        ZZApplication.shareDownloadPrefix+"https://sj.qq.com/myapp/detail.htm?apkName="+getPackageName();


                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.putExtra(Intent.EXTRA_TEXT, contentShare);
                startActivity(Intent.createChooser(intentShare, "分享到"));


                break;

            // Saving a favourite requires login and non-empty source and translation; source is
            // checked first and returns early.
            case R.id.ic_collect://收藏
                if(TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userPhone)){
                    intent = new Intent(this, LoginMainActivity.class);
                    startActivity(intent);
                }else{
                    String contentSrc_collect = et_src.getText().toString();
                    String contentdst_collect = et_dst.getText().toString();

                    if(TextUtils.isEmpty(contentSrc_collect)){
                        Toast.makeText(this, "原文内容为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(contentdst_collect)){
                        Toast.makeText(this, "翻译后内容为空", Toast.LENGTH_SHORT).show();
                    }else{

                        // Stores both the display types and the request codes of the current
                        // sides, taken from the shared settings at save time.
                        String srcLang = ZZApplication.leftLanguageType;
                        String dstLang = ZZApplication.rightLanguageType;
                        String srcLangCode = ZZApplication.leftBDLanguageType;
                        String dstLangCode = ZZApplication.rightBDLanguageType;

                        dbCollectHelper.insert(userPhone,contentSrc_collect,contentdst_collect,srcLang,srcLangCode,dstLang,dstLangCode);
                        Toast.makeText(this, "添加到收藏夹成功", Toast.LENGTH_SHORT).show();
                    }
                }



                break;

            default:
                break;

        }
    }

    /**
     * Shows each speak button only when ttsUtil reports voice support for that side's language
     * type; otherwise the button is removed from the layout.
     */
    public void doSpeekButtonShowHide(){
        if(ttsUtil.isSupportVoiceBaiduByLanguage(ZZApplication.rightLanguageType)){
            tv_speek_dst.setVisibility(View.VISIBLE);
        }else{
            tv_speek_dst.setVisibility(View.GONE);
        }
        if(ttsUtil.isSupportVoiceBaiduByLanguage(ZZApplication.leftLanguageType)){
            tv_speek_src.setVisibility(View.VISIBLE);
        }else{
            tv_speek_src.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the permission helper's return, the picked video and the two language choices. A
     * null Intent returns right after the permission forwarding, so the switch is skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // 1001 is the request code passed to EasyPermission in doRequestPermission, so results
        // from its settings screen go back to the helper.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if(data==null){
            return;
        }
        switch (requestCode){
            case REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK && data != null) {
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    // The picker allows one selection, so the first Uri is the chosen video.
                    Uri fileUri = mSelected.get(0);
                    videoPath = UriUtils.getPath(this,fileUri);

                    // Duration is in whole seconds; 60*60*2 is 7200, so a 7201-second video is
                    // rejected. A duration of 0, returned when the metadata can't be read, passes
                    // this check.
                    int videoDuration = getLocalVideoDuration(videoPath);
                    if(videoDuration > 60*60*2){
                        Toast.makeText(this, "超过2小时视频时长限制", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DialogMaker.showProgressDialog(VideoFanYiActivity.this, "处理中...", false);
                    // Output goes to an EpMedia folder under the app's external files directory,
                    // created on first use.
                    String dir = mContext.getExternalFilesDir(null).getAbsolutePath()+"/EpMedia/";
                    File mDir = new File(dir);
                    if (!mDir.exists()){
                        mDir.mkdirs();
                    }
                    // A millisecond timestamp prefix gives each extraction its own file name, so
                    // earlier extractions are not overwritten.
                    String path = dir + System.currentTimeMillis()+"out.mp3";


                    // The callbacks below switch to the UI thread before touching the dialog or
                    // views, because they update UI state.
                    EpEditor.demuxer(videoPath, path, EpEditor.Format.MP3, new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            extractedAudioPath = path;
                            VideoFanYiActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    double fileSize = FileSizeUtil.getFileOrFilesSize(extractedAudioPath,3);

                                    // The size is measured by FileSizeUtil with mode 3, and
                                    // anything over 100 stops before upload; otherwise the
                                    // progress dialog stays open through the upload.
                                    if(fileSize >100){
                                        DialogMaker.dismissProgressDialog();
                                        Toast.makeText(VideoFanYiActivity.this, "超过文件大小限制", Toast.LENGTH_SHORT).show();
                                    }else{
                                        startUploadFile(extractedAudioPath);
                                    }
                                }
                            });


                        }

                        @Override
                        public void onFailure() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogMaker.dismissProgressDialog();
                                    Toast.makeText(VideoFanYiActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onProgress(float progress) {
                            // progress is a fraction; 0.42 is shown as "处理中..42%".
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String process = "处理中.." + (int) (progress * 100) + "%";
                                    DialogMaker.updateLoadingMessage(process);
                                }
                            });

                        }
                    });



                }
                break;


            // The chosen language only updates the label text here; the code extra is read but not
            // stored.
            case 100://选择语言
                String nameSrc = "";
                String englishNameSrc = "";
                if(data!=null){
                    String codeSrc = data.getStringExtra("code");
                    nameSrc = data.getStringExtra("name");
                    englishNameSrc = data.getStringExtra("englishName");

                    if("0".equals(ZZApplication.languageType)){
                        tv_src.setText(nameSrc);
                    }else{
                        tv_src.setText(englishNameSrc);
                    }

                }
                break;

            case 101://选择语言
                String nameDst = "";
                String englishNameDst = "";
                if(data!=null){
                    String codeDst = data.getStringExtra("code");
                    nameDst = data.getStringExtra("name");
                    englishNameDst = data.getStringExtra("englishName");

                    if("0".equals(ZZApplication.languageType)){
                        tv_dst.setText(nameDst);
                    }else{
                        tv_dst.setText(englishNameDst);
                    }

                }
                break;
            default:
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns the video length in whole seconds, or 0 if the retriever can't open the source or
     * the duration can't be parsed.
     */
    public static int getLocalVideoDuration(String url) {
        int duration = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(url);
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Integer division truncates; a reported 90500 ms becomes 90 seconds.
            duration = duration / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Uploads the extracted MP3 as the multipart field "file" and shows the first recognised text
     * in the source box. Every outcome closes the progress dialog that was opened before demuxing.
     */
    public void startUploadFile(String filePath) {
        Log.e("xxx", "responseInfo.filePath==>" + filePath);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("file", new File(filePath));
        // The stored login token is sent as the Authorization header; an empty token is sent as an
        // empty header.
        requestParams.setHeader("Authorization", sps.getPreferenceValue("tokenid",""));

        // 300000 is passed as the HttpUtils timeout, in milliseconds, so a slow recognition upload
        // can run for up to five minutes.
        HttpUtils httpUtils = new HttpUtils(300000);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.translator.example:8099/video/flashRecognizer2", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonRoot = new JSONObject(responseInfo.result);

                    Log.e("xxx", "responseInfo.result==>" + responseInfo.result);

                    int code = jsonRoot.getInt("code");
                    String message = jsonRoot.getString("message");

                    // On code 200, "data" is a JSON string parsed a second time; only
                    // flash_result[0].text is used, and a missing key jumps to the catch block's
                    // failure toast.
                    if (code == 200) {
                        String data = jsonRoot.getString("data");
                        JSONObject jsonData = new JSONObject(data);

                        JSONArray jsonArray = jsonData.getJSONArray("flash_result");

                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        String textContent = jsonObject.getString("text");

                        DialogMaker.dismissProgressDialog();
                        et_src.setText(textContent);
                        et_src.setMovementMethod(ScrollingMovementMethod.getInstance());
                        rl_src_tools.setVisibility(View.VISIBLE);
                        // The target tools stay hidden because new source text has no translation
                        // yet; any earlier translation text remains in the target box.
                        rl_dst_tools.setVisibility(View.GONE);

                    } else {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(VideoFanYiActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                    DialogMaker.dismissProgressDialog();
                    Toast.makeText(VideoFanYiActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(VideoFanYiActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

                // Trace: current 250 of total 1000 gives 25, shown as "处理中..25%". A 0 result is
                // skipped so the dialog doesn't show 0%.
                int progressPercent = (int) (((float) current / (float) total) * 100);
                if (progressPercent > 0) {
                    String process = "处理中.." + progressPercent + "%";
                    DialogMaker.updateLoadingMessage(process);
                    Log.e("xxx", "current/total=" + current + "/" + total);
                }

            }
        });


    }

    /**
     * 显示系统提示对话框
     */
    private void showNormalDialog2(String msg){
        // Shows a dialog that can only be closed with its buttons: the positive button opens
        // VipPayActivity, the negative one just closes it.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(msg);
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(VideoFanYiActivity.this, VipPayActivity.class);
                        startActivity(intent);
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

    /**
     * 下载音频文件
     */
    private void downloadFile() {
        // Fetches mp3Url asynchronously with a new OkHttpClient and saves the response body to one
        // fixed file under the app's external files directory. On success it hands the file path
        // to handler; a failure is only logged, so nothing is played.
        long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD","startTime="+startTime);

        // 下载地址
        Request request = new Request.Builder().url(mp3Url).build();

        OkHttpClient okHttpClient = new OkHttpClient();

        // enqueue runs the request off the main thread, so the callbacks must not touch views; the
        // result reaches the UI only through handler.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // 下载失败
                Log.i("DOWNLOAD","download failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;

                try {
                    // An error status counts as a failed download.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String savePath = getExternalFilesDir(null).getAbsolutePath()+"/";

                    // Every download reuses this one file name, so each playback overwrites the
                    // previous audio.
                    File dest = new File(savePath, "baidu_fanyi_tmp_file.mp3");

                    // 下载成功
                    sink = Okio.buffer(Okio.sink(dest));
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD","download success");

                    Log.i("DOWNLOAD","totalTime="+(System.currentTimeMillis() - startTime));

                    // what = 1 marks a finished download; obj carries the absolute path to play.
                    Message message = Message.obtain();
                    message.obj = dest.getAbsolutePath();
                    message.what = 1;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载失败
                    Log.i("DOWNLOAD","download failed");

                }finally {
                    // The response is closed on every path so its connection is released,
                    // including when the status check throws.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs handleMessage on the main thread,
     * where the player dialog can be shown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String localPath = (String)msg.obj;

            if(msg.what==1 && !isFinishing()){//播放音频, unless the screen was closed while downloading
                VoicePlayerDialog voicePlayerDialog = new VoicePlayerDialog(VideoFanYiActivity.this,localPath);
                voicePlayerDialog.showDialog();
            }

        }
    };


    /**
     * On API 23 and later, asks for storage read/write through EasyPermission with request code
     * 1001 and an explanation dialog; only a grant leads on to the picker, and a refusal does
     * nothing beyond the library's default.
     */
    public void doRequestPermission() {//申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            EasyPermission
                    .build()
                    .setContext(this)
                    .mRequestCode(1001)
                    .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.选择共享存储空间的视频进行翻译时,需要使用存储权限;\n" +
                            "2.拒绝或关闭权限,将会影响功能的正常使用"
                    ))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> mPerms) {
                            super.onPermissionsDismiss(requestCode,mPerms);
                        }
                    })
                    .requestPermission();
        }else{//小于23手机直接调用
            // Below API 23, permissions are granted at install time, so the picker opens directly.
            doPassPermission();
        }
    }

    /**
     * Opens a Matisse picker limited to videos, one item, portrait, with capture through this
     * package's file provider; the chosen Uri comes back to onActivityResult under
     * REQUEST_CODE_CHOOSE. The two listeners only log.
     */
    public void doPassPermission(){
        Matisse.from(this)
                .choose(MimeType.ofVideo(), false)
                .countable(true)
                .captureStrategy(
                        new CaptureStrategy(true, getPackageName() + ".provider"))
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener((uriList, pathList) -> {
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                })
                .showSingleMediaType(true)
                .originalEnable(false)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(isChecked -> {
                    Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                })
                .forResult(REQUEST_CODE_CHOOSE);

    }

    /**
     * Forwards runtime permission results to EasyPermissionHelper so the callbacks in
     * doRequestPermission fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
