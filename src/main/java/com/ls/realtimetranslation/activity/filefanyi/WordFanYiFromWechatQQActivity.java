/*
 * Takes a document that another app opens or shares into this screen and sends it for translation.
 * If the document's Uri does not resolve to a path, the content is first copied into the local
 * cache. Tapping translate checks the file type, the login and, when ads are on, either VIP state
 * or a per-user usage counter, then Base64-encodes the file and issues the upload request. The
 * upload reply carries a requestId, which is queried every 5000 ms until a final status arrives;
 * on success the result is downloaded with OkHttp into the app's external files directory. The
 * fields input_file, requestId and trans_file_path carry state between these steps, and the source
 * and target codes come from the shared left/right language settings on ZZApplication.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.BaseActivity;
import com.ls.realtimetranslation.activity.LoginMainActivity;
import com.ls.realtimetranslation.activity.SelectLanguageActivity;
import com.ls.realtimetranslation.activity.VipPayActivity;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.FileUtil;
import com.ls.realtimetranslation.util.MD5;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.UriUtils;
import com.ls.realtimetranslation.util.entity.LanguageEntity;
import com.ls.realtimetranslation.util.local.DBCountHelper;
import com.ls.realtimetranslation.util.local.DBFileHistoryHelper;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.util.network.SealHttpAction;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * 从微信等接收到Word、PDF等文件直接进行翻译
 */
public class WordFanYiFromWechatQQActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the id returned by the upload call and polled with REQUEST_CODE_FILE_TRANS_QUERY.
     */
    private String requestId = "";
    /**
     * Local path of the downloaded translation. It is set in downloadFile on the OkHttp thread and
     * read by shareFile on the main thread, and stays "" until a download gets that far.
     */
    private String trans_file_path = "";

    private RelativeLayout rl_left_back;
    private TextView tv_base_title, tv_select_tips, tv_file_path, tv_file_name;
    private Button btn_file_fanyi, btn_file_share;
    private ImageView iv_left;
    private RelativeLayout rl_tip_select;
    private FrameLayout fl_fanyi_result;
    /**
     * input_file is the local path of the document and input_content its Base64 text. strFrom and
     * strTo are the language codes sent with the upload, and filetype is set by the translate tap
     * to "3" for Word or "4" for PDF.
     */
    private String strFrom = "", strTo = "", input_file = "", input_content = "", filetype = "3";
    private SharedPreferencesSettings sps;
    //语言
    private LinearLayout ll_select_src, ll_select_dst;
    private TextView tv_src, tv_dst, text_exchange_lang_text_view;
    /**
     * Stores a history row after each completed download.
     */
    private DBFileHistoryHelper dbFileHistoryHelper;
    /**
     * Keeps per-phone counters of Word and PDF translations used for the non-VIP limit.
     */
    private DBCountHelper dbCountHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_fanyi);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        sps = new SharedPreferencesSettings(this);
        dbFileHistoryHelper = new DBFileHistoryHelper(this);
        dbCountHelper = new DBCountHelper(this);
        rl_left_back = findViewById(R.id.rl_left);
        tv_base_title = findViewById(R.id.tv_base_title);
        btn_file_fanyi = findViewById(R.id.btn_file_fanyi);
        btn_file_fanyi.setOnClickListener(this);
        tv_select_tips = findViewById(R.id.tv_select_tips);

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back.setOnClickListener(this);

        rl_tip_select = findViewById(R.id.rl_tip_select);
        rl_tip_select.setOnClickListener(this);
        fl_fanyi_result = findViewById(R.id.fl_fanyi_result); //结果
        fl_fanyi_result.setOnClickListener(this);
        tv_file_name = findViewById(R.id.tv_file_name);
        tv_file_path = findViewById(R.id.tv_file_path);
        btn_file_share = findViewById(R.id.btn_file_share);
        btn_file_share.setOnClickListener(this);

        // The result panel stays hidden until a download completes.
        showResultOrNot(false);

        ll_select_src = findViewById(R.id.ll_select_src);
        ll_select_dst = findViewById(R.id.ll_select_dst);
        ll_select_src.setOnClickListener(this);
        ll_select_dst.setOnClickListener(this);
        tv_src = findViewById(R.id.tv_src);
        tv_dst = findViewById(R.id.tv_dst);

        text_exchange_lang_text_view = findViewById(R.id.text_exchange_lang_text_view);
        text_exchange_lang_text_view.setOnClickListener(this);

        // Must run after tv_src and tv_dst are bound, since it writes to both.
        initLang();

        // Handle a file shared or opened from another app
        this.receiveActionSend(this.getIntent());

    }

    /**
     * When the activity is already open and another file is shared into it, the new intent is
     * handled as in onCreate and replaces input_file.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        receiveActionSend(intent);
    }

    /**
     * 接收外部应用分享
     */
    public void receiveActionSend(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        // Intents without a MIME type are ignored, so the type-based fallback below always has a
        // type to match against.
        if (type != null) {
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
                // source app pushes a document
                Uri fileUri = intent.getData();
                if (fileUri == null) {
                    // ACTION_SEND delivers the file in EXTRA_STREAM rather than in the data field,
                    // so that is tried second.
                    fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }
                // With neither (shared text, not a file) there is nothing to translate.
                if (fileUri == null) {
                    return;
                }
                // First try to resolve the Uri straight to a filesystem path.
                input_file = UriUtils.getFileFromUri(this, fileUri);

                // When no path comes back, the content is copied into the external cache under
                // "openfile" plus the current millis, with an extension picked from the MIME type;
                // for example, the Word docx type gives openfile<millis>.docx. text/plain and
                // application/pdf match by contains, the rest by exact equality, and any other
                // type returns without choosing a file.
                if (TextUtils.isEmpty(input_file)) {
                    // A read that fails below leaves no file chosen.
                    input_file = "";
                    String file_name = "openfile" + System.currentTimeMillis();
                    if (type.contains("text/plain")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".txt");
                    } else if (type.contains("application/pdf")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".pdf");
                    } else if (type.equals("application/msword")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".doc");
                    } else if (type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".docx");
                    } else if (type.equals("application/vnd.ms-powerpoint")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".ppt");
                    } else if (type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".pptx");
                    } else if (type.equals("application/vnd.ms-excel")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".xls");
                    } else if (type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                        input_file = getPathFromInputStreamUri(this, fileUri, file_name + ".xlsx");
                    } else {
                        return;
                    }
                }

                // The shown path is "" when the copy failed. Copied PowerPoint, Excel and text
                // files are listed here but refused later by the translate button.
                tv_select_tips.setText("文件地址:" + input_file);
            }
        }
    }

    /**
     * Builds one LanguageEntity per index of the parallel CommonUtil arrays, which must have
     * matching lengths, and keeps the entries whose English names equal the current left and right
     * language types on ZZApplication. The list is used only for this lookup and is not kept.
     */
    private void initLang() {

        List<LanguageEntity> languageEntitys = new ArrayList<>();
        LanguageEntity rightEntity = null;
        LanguageEntity leftEntity = null;
        for (int i = 0; i < CommonUtil.transferZHLanguages.length; i++) {
            LanguageEntity languageEntity = new LanguageEntity();
            languageEntity.setName(CommonUtil.transferZHLanguages[i]);
            languageEntity.setEnglishName(CommonUtil.transferLanguages[i]);
            languageEntity.setCode(CommonUtil.transferBDLanguages[i]);
            languageEntity.setSelected(false);
            languageEntitys.add(languageEntity);
            if (languageEntity.getEnglishName().equals(ZZApplication.rightLanguageType)) {
                rightEntity = languageEntity;
            }
            if (languageEntity.getEnglishName().equals(ZZApplication.leftLanguageType)) {
                leftEntity = languageEntity;
            }
        }
        // languageType "0" shows localized names; any other value shows the English names.
        if ("0".equals(ZZApplication.languageType)) {
            tv_src.setText(leftEntity.getName());
            tv_dst.setText(rightEntity.getName());
        } else {
            tv_src.setText(leftEntity.getEnglishName());
            tv_dst.setText(rightEntity.getEnglishName());
        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    public void showResultOrNot(boolean show) {
        if (show) {
            fl_fanyi_result.setVisibility(View.VISIBLE);
        } else {
            fl_fanyi_result.setVisibility(View.GONE);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Builds the network call for each request code; any other code returns null, which
        // onSuccess ignores.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_FILE_TRANS: //上传并翻译
                // input_file must already be set. The MD5 is taken of the file name, not the
                // content, and is sent together with the Base64 content held in input_content.
                File file = new File(input_file);
                String fileName = file.getName();
                // The extension is taken after the last dot of the file name, e.g.
                // "openfile1700000000000.docx" gives "docx". A name with no dot yields the whole
                // name, because lastIndexOf returns -1 and the substring starts at 0.
                String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                return action.fileTrans(input_content, fileExtension, MD5.get(fileName), "", strFrom, strTo);
            case SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY: //查询结果
                // Queries the job of the most recent upload through the stored requestId.
                return action.fileTransQuery(requestId);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result ends handling without touching the progress dialog.
        if (result == null) return;
        switch (requestCode) {
            // The reply nests two envelopes: the outer code must be 200, and its data field is
            // itself a JSON string whose inner code must be 0.
            case SealHttpAction.REQUEST_CODE_FILE_TRANS: //上传成功并翻译
                try {
                    String json = (String) result;
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        String data = jsonObject.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        int  dataCode = dataJson.getInt("code"); //0
                        String dataMsg = dataJson.getString("msg");
                        if (dataCode == 0) {
                            JSONObject resultData = dataJson.getJSONObject("data");
                            // Kept in the field so every later poll can send it.
                            requestId = resultData.getString("requestId");
                            // The upload response only returns a requestId. The result is fetched
                            // later by polling request(SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY), first after 5000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // No query for a screen that was closed.
                                    if (!isFinishing()) request(SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY);
                                }
                            },5000);
                        } else {
                            // Each failure branch closes the progress dialog and shows the server
                            // text. The success branch leaves the dialog open across the polling.
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(this, dataMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    DialogMaker.dismissProgressDialog();
                    e.printStackTrace();
                }
                break;
            case SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY: //查询结果
                try {
                    String json = (String) result;
                    JSONObject root = new JSONObject(json);
                    int outerCode = root.getInt("code");
                    if (outerCode == 200) {
                        String data = root.getString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        int  code = jsonObject.getInt("code"); //0
                        String msg = jsonObject.getString("msg");
                        if (code == 0) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            // Status 0 schedules another query 5000 ms later, so the dialog stays
                            // up until a final status. Status 1 downloads the result, and any
                            // other status shows the returned reason.
                            int status = jsonData.getInt("status");
                            if (status == 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // No query for a screen that was closed.
                                        if (!isFinishing()) request(SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY);
                                    }
                                },5000);
                            } else if (status == 1) {
                                String fileSrcUrl = jsonData.getString("fileSrcUrl");
                                String  outPutDocType = jsonData.getString("outPutDocType");
                                String fileName = jsonData.getString("name");
                                // downloadFile closes the progress dialog when it ends, whether
                                // the download succeeds or fails.
                                downloadFile(fileSrcUrl, outPutDocType ,fileName);
                            } else {
                                DialogMaker.dismissProgressDialog();
                                String reason = jsonData.getString("reason");
                                Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DialogMaker.dismissProgressDialog();
                         Toast.makeText(this, root.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    DialogMaker.dismissProgressDialog();
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int error, Object result) {
        // Any failed upload or poll only closes the progress dialog; no further query is
        // scheduled.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {

        // Login data is read on every click, though only the translate branch uses it.
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
                finish();
                break;
            case R.id.btn_file_share:
               shareFile();
               break;
            case R.id.btn_file_fanyi:
                // Only paths containing ".doc" (which also matches .docx) or ".pdf" go on. The
                // check is on the lower-cased path, so ".DOCX" also counts as Word.
                if (input_file.toLowerCase().contains(".doc") || input_file.toLowerCase().contains(".docx")) {
                    filetype = "3"; //doc
                } else if (input_file.toLowerCase().contains(".pdf")) {
                    filetype = "4"; //pdf
                } else {
                    Toast.makeText(this, "不支持的格式", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The double-click guard sits after the format check, so an unsupported file shows
                // its toast on every tap.
                if (!PreventDoubleClickUtil.noDoubleClick()) {
                    return;
                }

                //判断是否登录
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(this, LoginMainActivity.class));
                    return;
                }

                // With isShowAd false, every logged-in user translates without a count limit.
                if(ZZApplication.isShowAd) {
                    //判断是vip会员,不采取限制
                    if ("1".equals(sps.getPreferenceValue("vipState", "").trim())) {
                        // The whole file is read into a Base64 string in memory before the
                        // request. The languages are taken fresh from the shared left/right codes.
                        input_content = FileUtil.encodeFileToBase64Binary(new File(input_file));
                        strFrom = ZZApplication.leftBDLanguageType;
                        strTo = ZZApplication.rightBDLanguageType;
                        DialogMaker.showProgressDialog(this, "翻译中..", false);
                        request(SealHttpAction.REQUEST_CODE_FILE_TRANS);
                        return;
                    }
                    //判断是否存在  不存在添加一条数据
                    if (!dbCountHelper.isExists(userPhone)) {
                        dbCountHelper.insert(userPhone);
                    }
                    //查询当前使用次数
                    String count = "0";
                    // Word and PDF use separate counters. Each count is raised and saved before
                    // the limit test, so a blocked attempt still counts. The first tap reads "0",
                    // stores 1 and translates; the second reads "1", stores 2 and, since 2 > 1,
                    // shows the VIP dialog.
                    if ("3".equals(filetype)) {
                        count = dbCountHelper.getWordFileCount(userPhone);
                        int noShowCount = Integer.parseInt(count) + 1;
                        count = String.valueOf(noShowCount);
                        dbCountHelper.updateWordFileCount(userPhone, count);
                    } else if ("4".equals(filetype)) {
                        count = dbCountHelper.getPdfFileCount(userPhone);
                        int noShowCount = Integer.parseInt(count) + 1;
                        count = String.valueOf(noShowCount);
                        dbCountHelper.updatePdfFileCount(userPhone, count);
                    }
                    //不是vip会员的情况
                    if (Integer.parseInt(count) > 1) {
                        showNormalDialog2("开通VIP会员，解锁功能");
                    } else {
                        input_content = FileUtil.encodeFileToBase64Binary(new File(input_file));
                        strFrom = ZZApplication.leftBDLanguageType;
                        strTo = ZZApplication.rightBDLanguageType;
                        DialogMaker.showProgressDialog(this, "翻译中..", false);
                        request(SealHttpAction.REQUEST_CODE_FILE_TRANS);
                    }
                } else {
                    input_content = FileUtil.encodeFileToBase64Binary(new File(input_file));
                    strFrom = ZZApplication.leftBDLanguageType;
                    strTo = ZZApplication.rightBDLanguageType;
                    DialogMaker.showProgressDialog(this, "翻译中..", false);
                    request(SealHttpAction.REQUEST_CODE_FILE_TRANS);
                }
                break;
            case R.id.ll_select_src: //源语言
                Intent intentSelectSrc = new Intent(this, SelectLanguageActivity.class);
                intentSelectSrc.putExtra("type", "0");
                intentSelectSrc.putExtra("isAudio","0");
                // The chosen language comes back in onActivityResult under
                // REQUEST_SELECT_SRC_CODE.
                startActivityForResult(intentSelectSrc, REQUEST_SELECT_SRC_CODE);
                break;
            case R.id.ll_select_dst: //目标语言
                Intent intentSelectDest = new Intent(this, SelectLanguageActivity.class);
                intentSelectDest.putExtra("type", "1");
                intentSelectDest.putExtra("isAudio","0");
                // Returns under REQUEST_SELECT_TARGET_CODE; the "type" extra tells the picker
                // which side is being chosen.
                startActivityForResult(intentSelectDest, REQUEST_SELECT_TARGET_CODE);
                break;
            case R.id.text_exchange_lang_text_view:
                // Swaps both the display type and the request code on ZZApplication, so other
                // screens reading them see the change. initLang then redraws the labels from the
                // swapped values.
                String exchangeLanguage = ZZApplication.leftLanguageType;
                String exchangeBDLanguage = ZZApplication.leftBDLanguageType;

                ZZApplication.leftLanguageType = ZZApplication.rightLanguageType;
                ZZApplication.leftBDLanguageType = ZZApplication.rightBDLanguageType;
                ZZApplication.rightLanguageType = exchangeLanguage;
                ZZApplication.rightBDLanguageType = exchangeBDLanguage;
                initLang();
                strFrom = ZZApplication.leftBDLanguageType;
                strTo = ZZApplication.rightBDLanguageType;
                break;
        }
    }

    /**
     * A non-cancelable dialog: the positive button opens VipPayActivity, and the negative button
     * only closes it.
     */
    private void showNormalDialog2(String content) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(content);
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent itVip = new Intent(WordFanYiFromWechatQQActivity.this, VipPayActivity.class);
                WordFanYiFromWechatQQActivity.this.startActivity(itVip);
                dialog.dismiss();
            }
        });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    private void shareFile() {
        File file = new File(trans_file_path);
        Uri u ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容Android 7.0使用共享文件的不同方式
            u = FileProvider.getUriForFile(this, "com.ls.realtimetranslation.provider", file);
        } else {
            u = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, u);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * Request codes for SelectLanguageActivity, matched in onActivityResult.
     */
    final static int REQUEST_SELECT_SRC_CODE = 100;
    final static int REQUEST_SELECT_TARGET_CODE = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code used in doRequestPermission. Its result goes to
        // EasyPermissionHelper before the null-data check, so it is forwarded even without a
        // returned Intent.
        if(requestCode == 1001){
            EasyPermissionHelper.getInstance().onActivityResult(requestCode,resultCode,data) ;
        }

        // Every branch below reads extras from the returned Intent.
        if (data == null) {
            return;
        }
        // Code 24 comes from doPassPermission. The picker returns a path under "data_return", and
        // translation starts at once without the format, login and counter checks of the translate
        // button.
        if (requestCode == 24) {
            if (resultCode == RESULT_OK && data != null) {
                input_file = data.getStringExtra("data_return");
                input_content = FileUtil.encodeFileToBase64Binary(new File(input_file));
                strFrom = ZZApplication.leftBDLanguageType;
                strTo = ZZApplication.rightBDLanguageType;
                DialogMaker.showProgressDialog(this, "翻译中..", false);
                request(SealHttpAction.REQUEST_CODE_FILE_TRANS);
            }
        } else if (requestCode == REQUEST_SELECT_SRC_CODE) {
            // Only the label changes here; the shown name follows the same languageType rule as
            // initLang.
            data.getStringExtra("code");
            String name = data.getStringExtra("name");
            String englishName = data.getStringExtra("englishName");
            if ("0".equals(ZZApplication.languageType)) {
                tv_src.setText(name);
            } else {
                tv_src.setText(englishName);
            }
        } else if (requestCode == REQUEST_SELECT_TARGET_CODE) {
            data.getStringExtra("code");
            String name = data.getStringExtra("name");
            String englishName = data.getStringExtra("englishName");
            if ("0".equals(ZZApplication.languageType)) {
                tv_dst.setText(name);
            } else {
                tv_dst.setText(englishName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从服务器下载文件
     */
    private void downloadFile(String url, String outPutDocType, String fileName) {
        // Runs asynchronously through OkHttp's enqueue; startTime is used only for the logged
        // total time.
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);
        Request request = new Request.Builder().url(url).build();
        // A new OkHttpClient is created for each download.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callbacks run off the main thread, so dialog changes are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogMaker.dismissProgressDialog();
                    }
                });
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
                    // The file goes into the app-specific external files directory as
                    // fileName.outPutDocType; for example, name "report" and type "docx" give
                    // <dir>//report.docx.
                    String saveDir = WordFanYiFromWechatQQActivity.this.getExternalFilesDir(null).getAbsolutePath() + "/";
                    //填写文件名和存储路径
                    String targetPath = saveDir + "/" + fileName+ "." + outPutDocType;
                    File targetFile = new File(targetPath);
                    // The canonical target must lie inside that directory. A server-given name
                    // whose ".." segments lead outside throws and is reported as a failed
                    // download.
                    String baseDir = new File(saveDir).getCanonicalPath();
                    if (!targetFile.getCanonicalPath().startsWith(baseDir + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName + "." + outPutDocType);
                    }
                    trans_file_path = targetPath;
                    Log.e("xxx","trans_file_path===>"+trans_file_path);
                    // Opens the target file for writing, creating or overwriting it.
                    sink = Okio.buffer(Okio.sink(targetFile));
                    // Streams the whole response body into the file before the UI update is
                    // posted.
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    // The result panel, labels and history row are updated on the main thread. The
                    // history keeps the source path, the result path and the two language labels
                    // as currently shown.
                    WordFanYiFromWechatQQActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResultOrNot(true);
                            tv_file_name.setText("文件名称:"+fileName + "." + outPutDocType);
                            tv_file_path.setText("翻译后的文件存储位置:"+trans_file_path);

                            //获取当前登录用户手机号
                            String userPhone = sps.getPreferenceValue("userPhone", "");
                            //记录信息
                            dbFileHistoryHelper.insert(userPhone ,input_file, trans_file_path, tv_src.getText().toString(),tv_dst.getText().toString());
                        }
                    });
                } catch (Exception e) {
                    // Any failure, an HTTP error status or a rejected path, only logs; the dialog
                    // is closed in finally.
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                } finally {
                    // finally closes the response and posts the dialog dismissal on success and on
                    // every failure.
                    response.close();
                    WordFanYiFromWechatQQActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogMaker.dismissProgressDialog();
                        }
                    });
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * On API 23 and above, storage read and write are requested through EasyPermission with code
     * 1001 and auto-open of app details set. The picker opens only once access is granted, and a
     * refusal goes no further. Below 23, the picker opens directly.
     */
    public void doRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.build().setContext(this).mRequestCode(1001)
                    .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setAutoOpenAppDetails(true)
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.选择共享存储空间的文件进行翻译时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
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
        } else {
            doPassPermission();
        }
    }

    /**
     * Opens OfficeNativeFromMediaActivity for the current filetype with request code 24; the
     * chosen path returns through onActivityResult.
     */
    public void doPassPermission() {
        Intent intent = new Intent(this, OfficeNativeFromMediaActivity.class);
        intent.putExtra("type",filetype);
        intent.putExtra("name","文档");
        startActivityForResult(intent, 24);
    }

    /**
     * Passes runtime-permission results to EasyPermissionHelper so the request made in
     * doRequestPermission can complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,this) ;
    }

    //将Uri资源转换成本地file文件
    public static String getPathFromInputStreamUri(Context context, Uri uri, String file_name) {
        // Copies the Uri's content into the external cache under file_name and returns that path.
        String filePath = "";
        String authority = uri.getAuthority();
        InputStream inputStream = null;
        // A Uri without an authority, such as a bare file path, is not copied and "" is
        // returned. A failure while opening or copying also leaves the result "", because
        // exceptions are swallowed.
        if (authority != null) {
            try {
                // Reads through the ContentResolver, so content Uris work without a filesystem
                // path.
                inputStream = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(context, inputStream, file_name);
                filePath = file.getPath();
            } catch (Exception e) {
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return filePath;
    }

    /**
     * Writes the stream into getExternalCacheDir()/file_name in 8 KB chunks, deleting any file of
     * that name first, and returns it. A null stream returns null, which makes the caller's
     * getPath throw, so it returns "". The output stream is closed here; the input stream is left
     * for the caller to close.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String file_name)
            throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];
            targetFile = new File(context.getExternalCacheDir(), file_name);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetFile;
    }
}
