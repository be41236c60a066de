/*
 * Translates a whole document chosen by the user (Word, PDF, PPT, Excel or text, by the "filetype"
 * extra) between the source and target languages shown at the top of the screen. Selecting a file
 * checks login and, for non-VIP users while ads are on, a per-phone usage counter, then requests
 * storage permission and opens a file picker that returns a path under request code 24. The file
 * is Base64-encoded and submitted through request(REQUEST_CODE_FILE_TRANS). The returned requestId
 * is then polled every 5 seconds until the server reports success, and the result is downloaded
 * with OkHttp into the app's external files directory. One progress dialog stays up across the
 * submit, poll and download steps, and every ending path dismisses it.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import android.Manifest;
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

import org.json.JSONObject;

/**
 * word文档，文件翻译Activity
 */
public class WordFanYiActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_left;
    private TextView tv_base_title;
    /**
     * Server language codes sent with the submit request. They are filled from ZZApplication's BD
     * language codes only when a file comes back from the picker or when the languages are
     * swapped.
     */
    private String strFrom = "";
    private String strTo = "";
    private LinearLayout ll_select_src;
    private LinearLayout ll_select_dst;
    private TextView tv_src;
    private TextView tv_dst;
    private TextView text_exchange_lang_text_view;

    private SharedPreferencesSettings sps;
    private TextView tv_select_tips;
    private RelativeLayout rl_tip_select;
    /**
     * Set from the picker result under request code 24 and read later by doInBackground for the
     * file name and by the history insert after download.
     */
    private String input_file = "";//用于翻译使用的文件路径
    private String input_content = "";//第一步中要翻译的内容
    /**
     * Written when the submit response arrives and read by every poll, so only one translation job
     * is tracked at a time.
     */
    private String requestId = "";//第一步中翻译返回的requestId，用于第二步查询翻译任务

    /**
     * Stays empty until a download succeeds. Written on the OkHttp worker thread before the file
     * is written, and read by shareFile and the history record.
     */
    private String trans_file_path = "";//翻译后的文件路径

    private FrameLayout fl_fanyi_result;
    private TextView tv_file_name;
    private TextView tv_file_path;
    private Button btn_file_share;
    private DBFileHistoryHelper dbFileHistoryHelper ;
    private DBCountHelper dbCountHelper;

    /**
     * onCreate replaces this default with the intent extra. A missing extra leaves it null, and
     * then no title or tip text is set.
     */
    private String filetype = "3";//文档类型，3:word 4:pdf 5:ppt 6:excel 9:文本文件

    private RelativeLayout rl_left_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The DB helpers and preferences are created before any click handler can run, because
        // onClick reads sps on every click.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_fanyi);
        ZZApplication.getInstance().addActivity(this);
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));

        sps = new SharedPreferencesSettings(WordFanYiActivity.this);
        dbFileHistoryHelper = new DBFileHistoryHelper(WordFanYiActivity.this);
        dbCountHelper = new DBCountHelper(WordFanYiActivity.this);

        rl_left_back = findViewById(R.id.rl_left);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_select_tips = findViewById(R.id.tv_select_tips);

        // Only the values 3, 4, 5, 6 and 9 have a title branch here. The same value is later
        // passed to the picker as its "type" extra.
        filetype = getIntent().getStringExtra("filetype");
        if ("3".equals(filetype)) {
            tv_base_title.setText("Word翻译");
            tv_select_tips.setText("点击选择Word文档");
        } else if ("6".equals(filetype)) {
            tv_base_title.setText("Excel翻译");
            tv_select_tips.setText("点击选择Excel文档");
        } else if ("5".equals(filetype)) {
            tv_base_title.setText("PPT翻译");
            tv_select_tips.setText("点击选择PPT文档");
        } else if ("4".equals(filetype)) {
            tv_base_title.setText("Pdf翻译");
            tv_select_tips.setText("点击选择Pdf文档");
        } else if ("9".equals(filetype)) {
            tv_base_title.setText("文本文件翻译");
            tv_select_tips.setText("点击选择文本文件文档");
        }

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back.setOnClickListener(this);

        //选择要翻译的文件
        rl_tip_select = findViewById(R.id.rl_tip_select);
        rl_tip_select.setOnClickListener(this);

        //翻译后的文件结果展示相关控件
        fl_fanyi_result = findViewById(R.id.fl_fanyi_result);
        fl_fanyi_result.setOnClickListener(this);
        tv_file_name = findViewById(R.id.tv_file_name);
        tv_file_path = findViewById(R.id.tv_file_path);
        btn_file_share = findViewById(R.id.btn_file_share);
        btn_file_share.setOnClickListener(this);

        // The result panel stays hidden until downloadFile succeeds and shows it from the UI
        // thread.
        showResultOrNot(false);

        //源语言和目标语言选择控件
        ll_select_src = findViewById(R.id.ll_select_src);
        ll_select_dst = findViewById(R.id.ll_select_dst);
        ll_select_src.setOnClickListener(this);
        ll_select_dst.setOnClickListener(this);
        tv_src = findViewById(R.id.tv_src);
        tv_dst = findViewById(R.id.tv_dst);

        //语言互换按钮
        text_exchange_lang_text_view = findViewById(R.id.text_exchange_lang_text_view);
        text_exchange_lang_text_view.setOnClickListener(this);

        // Called again after a language swap to refresh both labels from ZZApplication.
        initLang();
    }

    /**
     * Finds the entries whose English names match ZZApplication.leftLanguageType and
     * rightLanguageType by walking three parallel CommonUtil arrays at the same index. Each label
     * shows either the Chinese name (languageType "0") or the English name. Both stored types must
     * match an entry, because leftLang and rightLang are dereferenced without a check. The list
     * that is built is not used after the loop.
     */
    private void initLang() {

        List<LanguageEntity> list=new ArrayList<>();

        LanguageEntity leftLang = null;
        LanguageEntity rightLang = null;
        for(int i=0;i<CommonUtil.transferZHLanguages.length;i++){
            LanguageEntity entity =new LanguageEntity();
            entity.setName(CommonUtil.transferZHLanguages[i]);
            entity.setEnglishName(CommonUtil.transferLanguages[i]);
            entity.setCode(CommonUtil.transferBDLanguages[i]);
            entity.setSelected(false);
            list.add(entity);

            if(entity.getEnglishName().equals(ZZApplication.rightLanguageType)){
                rightLang = entity;
            }
            if(entity.getEnglishName().equals(ZZApplication.leftLanguageType)){
                leftLang = entity;
            }
        }

        if("0".equals(ZZApplication.languageType)){
            tv_src.setText(leftLang.getName());
            tv_dst.setText(rightLang.getName());
        }else{
            tv_src.setText(leftLang.getEnglishName());
            tv_dst.setText(rightLang.getEnglishName());
        }
    }

    /**
     * Toggles the translated-file panel. GONE rather than INVISIBLE, so the panel takes no layout
     * space while hidden.
     */
    public void showResultOrNot(boolean flag) {
        if(flag) {
            fl_fanyi_result.setVisibility(View.VISIBLE);
        }else{
            fl_fanyi_result.setVisibility(View.GONE);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_FILE_TRANS://提交文件翻译
                File file = new File(input_file);
                String fileName = file.getName();

                // The file extension is the format sent to the server. For "report.docx" it gives
                // "docx". A name with no dot gives lastIndexOf of -1, so the whole name is used.
                String fileExtension = fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());
                String filekey = MD5.get(fileName);//文件名的MD5作为filekey
                return action.fileTrans(input_content,fileExtension,filekey,"",strFrom,strTo);
            case SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY://查询翻译任务
                return action.fileTransQuery(requestId);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, final Object result) {
        if(result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_FILE_TRANS:
                    try {
                        String strResultFy = (String) result;
                        JSONObject responseJson = new JSONObject(strResultFy);
                        int code = responseJson.getInt("code");
                        if (code == 200) {
                            String fanyi_result = responseJson.getString("data");
                            JSONObject fanyi_result_json = new JSONObject(fanyi_result);
                            int fanyi_code = fanyi_result_json.getInt("code");
                            String fanyi_msg = fanyi_result_json.getString("msg");
                             if (fanyi_code == 0) {//结果成功
                                 JSONObject fanyi_result_data_json = fanyi_result_json.getJSONObject("data");
                                 // Stored for the poll request built by doInBackground. The first
                                 // poll is sent 5000 ms later on the main thread's Handler.
                                 requestId = fanyi_result_data_json.getString("requestId");
                                 //请求5秒后，再进行第二步查询
                                 new Handler().postDelayed(new Runnable(){
                                     public void run() {
                                         // No query for a screen that was closed.
                                         if (!isFinishing()) request(SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY);
                                     }
                                 }, 5000);

                             } else {
                                 DialogMaker.dismissProgressDialog();
                                 Toast.makeText(WordFanYiActivity.this, fanyi_msg, Toast.LENGTH_SHORT).show();
                             }
                        } else {
                            DialogMaker.dismissProgressDialog();

                            String message = responseJson.getString("message");
                            Toast.makeText(WordFanYiActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        DialogMaker.dismissProgressDialog();
                        e.printStackTrace();
                    }
                    break;
                case SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY:
                    try {
                        String strResultFyQuery= (String) result;
                        JSONObject queryResponseJson = new JSONObject(strResultFyQuery);
                        int code = queryResponseJson.getInt("code");
                        if(code == 200){
                            String fanyi_query_result = queryResponseJson.getString("data");
                            JSONObject fanyi_query_result_json = new JSONObject(fanyi_query_result);
                            int fanyi_code = fanyi_query_result_json.getInt("code");
                            String fanyi_msg = fanyi_query_result_json.getString("msg");
                            if (fanyi_code == 0) {//结果成功
                                JSONObject fanyi_result_data_json = fanyi_query_result_json.getJSONObject("data");
                                // Status 0 schedules another poll after 5000 ms, so waiting has no
                                // upper bound or retry count. Status 1 starts the download. Any
                                // other value ends the job and shows "reason".
                                int statusFy = fanyi_result_data_json.getInt("status");
                                if (statusFy == 0) {//0等待，1成功
                                    //5秒后再查询
                                    new Handler().postDelayed(new Runnable(){
                                        public void run() {
                                            // No query for a screen that was closed.
                                            if (!isFinishing()) request(SealHttpAction.REQUEST_CODE_FILE_TRANS_QUERY);
                                        }
                                    }, 5000);
                                } else if(statusFy == 1) {//翻译成功
                                    String fileSrcUrl = fanyi_result_data_json.getString("fileSrcUrl");
                                    String outPutDocType = fanyi_result_data_json.getString("outPutDocType");
                                    String name = fanyi_result_data_json.getString("name");

                                    //下载
                                    downloadFile(fileSrcUrl,outPutDocType,name);
                                }else{
                                    DialogMaker.dismissProgressDialog();
                                    String reason = fanyi_result_data_json.getString("reason");
                                    Toast.makeText(WordFanYiActivity.this, reason, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                DialogMaker.dismissProgressDialog();
                                Toast.makeText(WordFanYiActivity.this, fanyi_msg, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            DialogMaker.dismissProgressDialog();
                            String message = queryResponseJson.getString("message");
                            Toast.makeText(WordFanYiActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        DialogMaker.dismissProgressDialog();
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }


    @Override
    public void onFailure(int requestCode, int error, Object msg) {
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        // Both values are read on every click, so logging in elsewhere takes effect without
        // recreating the screen.
        String tokenId = sps.getPreferenceValue("tokenid","");
        String userPhone = sps.getPreferenceValue("userPhone", "");

        switch (v.getId()){
            case R.id.rl_tip_select://选择要上传的文件
                //限制是否登录
                if(PreventDoubleClickUtil.noDoubleClick()) {
                    if(!TextUtils.isEmpty(tokenId)&&!TextUtils.isEmpty(userPhone)) {
                        //限制操作次数
                        if(ZZApplication.isShowAd){

                            String vipState = sps.getPreferenceValue("vipState","").trim();
                            if("1".equals(vipState)){//会员，不需要限制操作次数
                                doRequestPermission();
                            }else {
                                // The count row is keyed by userPhone and is created on first use,
                                // so the get calls below find a row.
                                boolean ifExistsRecord = dbCountHelper.isExists(userPhone);
                                if (!ifExistsRecord) {//创建记录
                                    dbCountHelper.insert(userPhone);
                                }

                                // Only Word (3) and PDF (4) have counters. For PPT, Excel or text
                                // this stays "0", so those types always reach doRequestPermission.
                                String limitWordFileCount = "0";

                                if ("3".equals(filetype)) {//word
                                    String wordFileCount = dbCountHelper.getWordFileCount(userPhone);
                                    // The counter grows before the check, even when the VIP dialog
                                    // ends up shown. For example, the first Word selection stores
                                    // 1, and 1 > 1 is false, so the picker opens. The second
                                    // stores 2 and shows the VIP dialog, and later attempts keep
                                    // counting up.
                                    limitWordFileCount = String.valueOf(Integer.parseInt(wordFileCount) + 1);
                                    dbCountHelper.updateWordFileCount(userPhone, limitWordFileCount);
                                } else if ("4".equals(filetype)) {//pdf
                                    String pdfFileCount = dbCountHelper.getPdfFileCount(userPhone);
                                    limitWordFileCount = String.valueOf(Integer.parseInt(pdfFileCount) + 1);
                                    dbCountHelper.updatePdfFileCount(userPhone, limitWordFileCount);
                                }



                                if (Integer.parseInt(limitWordFileCount) > 1) {
                                    //弹出对话框提示已达最大次数，开通会员
                                    showNormalDialog2("开通VIP会员，解锁功能");
                                } else {
                                    doRequestPermission();
                                }
                            }
                        }else{
                            doRequestPermission();
                        }

                    }else{
                        Intent intent_login = new Intent(WordFanYiActivity.this,LoginMainActivity.class);
                        startActivity(intent_login);
                    }
                }

                break;
            case R.id.ll_select_src:
                // Request codes 100 and 101 are told apart in onActivityResult, which updates the
                // source or target label.
                Intent intent0 = new Intent(WordFanYiActivity.this, SelectLanguageActivity.class);
                intent0.putExtra("type", "0");
                intent0.putExtra("isAudio", "0");
                startActivityForResult(intent0, 100);
                break;
            case R.id.ll_select_dst:
                Intent intent1 = new Intent(WordFanYiActivity.this, SelectLanguageActivity.class);
                intent1.putExtra("type", "1");
                intent1.putExtra("isAudio", "0");
                startActivityForResult(intent1, 101);
                break;
            case R.id.text_exchange_lang_text_view:
                //源语言和目标语言交换
                String leftLangBefore = ZZApplication.leftLanguageType;
                String leftBDLangBefore = ZZApplication.leftBDLanguageType;
                ZZApplication.leftLanguageType = ZZApplication.rightLanguageType;
                ZZApplication.leftBDLanguageType = ZZApplication.rightBDLanguageType;
                ZZApplication.rightLanguageType = leftLangBefore;
                ZZApplication.rightBDLanguageType = leftBDLangBefore;
                initLang();
                strFrom = ZZApplication.leftBDLanguageType;
                strTo = ZZApplication.rightBDLanguageType;
                break;
            case R.id.btn_file_share:
                shareFile();
                break;
            case R.id.iv_left:
            case R.id.rl_left:
                finish();
                break;

        }
    }



    /**
     * A non-cancelable prompt. The positive button opens the VIP payment screen, and the negative
     * button only closes the dialog.
     */
    private void showNormalDialog2(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(WordFanYiActivity.this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WordFanYiActivity.this, VipPayActivity.class);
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

    //分享翻译好了的文件
    private void shareFile(){
        // Shares the file recorded by the last successful download. From Android N on, a content
        // URI from FileProvider is needed instead of a file URI. The authority string must match a
        // provider declared for this package, and the MIME type sent is always text/plain,
        // whatever the document type.
        File file = new File(trans_file_path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(WordFanYiActivity.this, "com.ls.realtimetranslation.provider", file);//包名+.provider
        } else {
            uri = Uri.fromFile(file);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);   //分享的内容
        share.setType("text/plain");//分享文件类型
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share, "分享到"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the permission request code from doRequestPermission. It is forwarded before the
        // null check because EasyPermission's return from the app settings screen can arrive with
        // no data.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // A null result ends the method here, and super.onActivityResult is skipped in that case.
        if (data==null){
            return ;
        }
        switch (requestCode) {
            // Only the label changes here. The "code" extra is read but not stored, and strFrom
            // and strTo are refreshed from ZZApplication when a file is chosen.
            case 100:
                data.getStringExtra("code");
                String name0 = data.getStringExtra("name");
                String englishName0 = data.getStringExtra("englishName");
                if("0".equals(ZZApplication.languageType)){
                    tv_src.setText(name0);
                }else{
                    tv_src.setText(englishName0);
                }
                break;
            case 101:
                data.getStringExtra("code");
                String name1 = data.getStringExtra("name");
                String englishName1 = data.getStringExtra("englishName");
                if("0".equals(ZZApplication.languageType)){
                    tv_dst.setText(name1);
                }else{
                    tv_dst.setText(englishName1);
                }
                break;
            case 24://从文件系统中选择的文档
                if (resultCode == RESULT_OK && data!=null) {
                    // The picker returns a file path under "data_return". The whole file is read
                    // and Base64-encoded on the UI thread before the request starts, so large
                    // documents take memory and time at this point.
                    input_file = data.getStringExtra("data_return");
                    input_content = FileUtil.encodeFileToBase64Binary(new File(input_file));
                    strFrom = ZZApplication.leftBDLanguageType;
                    strTo = ZZApplication.rightBDLanguageType;

                    //文件翻译
                    DialogMaker.showProgressDialog(WordFanYiActivity.this, "翻译中..", false);
                    request(SealHttpAction.REQUEST_CODE_FILE_TRANS);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    //文档下载
    private void downloadFile(final String url,final String outPutDocType,final String name) {
        //计时
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD","startTime="+startTime);

        // A new OkHttpClient is created for each download. The enqueue callbacks run on an OkHttp
        // worker thread, so every view change goes through runOnUiThread.
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               // A transport failure only closes the dialog. No toast is shown and trans_file_path
               // keeps its previous value.
               runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        DialogMaker.dismissProgressDialog();
                    }
                });

                e.printStackTrace();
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
                    String path = getExternalFilesDir(null).getAbsolutePath() + "/";//应用外部存储目录
                    // The file name comes from the server response. For example, name "report" and
                    // type "docx" give "<dir>//report.docx". Its canonical form
                    // "<dir>/report.docx" starts with baseDir, so it is accepted. A name such as
                    // "../x" resolves outside the directory and is rejected before anything is
                    // written.
                    String targetPath = path + "/" + name+"."+outPutDocType;
                    File dest = new File(targetPath);
                    String baseDir = new File(path).getCanonicalPath() + File.separator;
                    if (!dest.getCanonicalPath().startsWith(baseDir)) {
                        throw new IOException("Invalid file name: " + name + "." + outPutDocType);
                    }
                    trans_file_path = targetPath;

                    Log.e("xxx","trans_file_path===>"+trans_file_path);
                    // Creates or overwrites the target file and streams the whole response body
                    // into it.
                    sink = Okio.buffer(Okio.sink(dest));
                    sink.writeAll(response.body().source());

                    sink.close();

                    Log.i("DOWNLOAD","download success");
                    Log.i("DOWNLOAD","totalTime="+ (System.currentTimeMillis() - startTime));

                    // The history row stores the label text shown at this moment, so a language
                    // change made while the download runs is what gets recorded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResultOrNot(true);
                            tv_file_name.setText("文件名称:"+name+"."+outPutDocType);
                            tv_file_path.setText("翻译后的文件存储位置:"+trans_file_path);

                            //保存翻译记录到本地
                            String phone = sps.getPreferenceValue("userPhone", "");
                            dbFileHistoryHelper.insert(phone,input_file,trans_file_path,tv_src.getText().toString(),tv_dst.getText().toString());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD","download failed");
                } finally {
                    response.close();
                    runOnUiThread(new Runnable(){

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
     * 请求权限
     * 实际上都会经过这个方法
     */
    public void doRequestPermission() {
        // Runtime storage permission is requested only on Android M and later. Older versions go
        // straight to the picker. A denial ends in the empty onPermissionsDismiss, so the picker
        // is not opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            EasyPermission.build()//构建一个默认的EasyPermission
                    .setContext(WordFanYiActivity.this)//Activity 或者 fragment 对象
                    .mRequestCode(1001)
                    .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)//可以是单个或多个权限
                    .setAutoOpenAppDetails(true)//对于永远拒绝情况，是否自己跳转到设置界面
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明",
                            "1.选择共享存储空间的文件进行翻译时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                    .mResult(new EasyPermissionResult(){//异步结果回调
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            //权限请求成功回调处，code为请求码
                            doPassPermission();
                        }
                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissionsList) {
                            super.onPermissionsDismiss(requestCode, permissionsList);
                        }
                    })
                    .requestPermission();//开始请求权限
        }else{
            doPassPermission();
        }

    }

    /**
     * 授权回调
     */
    public void doPassPermission(){
        // Starts the picker with the current filetype. Its result comes back to onActivityResult
        // under request code 24.
        Intent intentText = new Intent(WordFanYiActivity.this, OfficeNativeFromMediaActivity.class);
        intentText.putExtra("type", filetype);
        intentText.putExtra("name", "文档");
        startActivityForResult(intentText, 24);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to EasyPermission, which then calls the onPermissionsAccess or
        // onPermissionsDismiss callback registered in doRequestPermission.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions,grantResults,this);
    }

}
