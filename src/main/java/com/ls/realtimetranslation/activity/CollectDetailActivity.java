/*
 * Shows one saved translation, with its source and target texts in scrollable views, and can play
 * either text aloud or share both as plain text. The entry arrives as the serialized "obj" extra
 * that the favourites list puts on the intent. Each speaker tap builds a speech URL for one side's
 * text and language and stores it in mp3Url. downloadFile then saves the audio to a fixed file on
 * an OkHttp thread and posts its path to a main-thread Handler that opens VoicePlayerDialog.
 */
package com.ls.realtimetranslation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EncodeUtils;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.PreventDoubleClickUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.entity.CollectEntity;
import com.ls.realtimetranslation.util.local.DBCollectHelper;
import com.ls.realtimetranslation.widgets.VoicePlayerDialog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class CollectDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private RelativeLayout rl_left;
    private TextView tv_src,tv_dst;
    private ImageView tv_speek_src,tv_speek_dst,ic_share;

    /**
     * Set once in onCreate and read by every click handler afterwards.
     */
    private CollectEntity collectEntity;

    private SharedPreferencesSettings sps;
    private DBCollectHelper dbCollectHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_detail);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));

        sps = new SharedPreferencesSettings(this);
        dbCollectHelper = new DBCollectHelper(this);

        Intent intent = getIntent();
        // The intent must carry a CollectEntity under "obj", because onCreate dereferences it
        // immediately to fill both text views.
        collectEntity = (CollectEntity) intent.getSerializableExtra("obj");

        //本地图标---左边
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left = findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);

        tv_src = findViewById(R.id.tv_src);
        tv_speek_src = findViewById(R.id.tv_speek_src);

        tv_dst = findViewById(R.id.tv_dst);
        tv_speek_dst = findViewById(R.id.tv_speek_dst);

        tv_src.setText(collectEntity.getSource());
        // Lets long texts scroll inside the TextView instead of being cut off.
        tv_src.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_dst.setText(collectEntity.getTarget());
        tv_dst.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_speek_src.setOnClickListener(this);
        tv_speek_dst.setOnClickListener(this);

        ic_share = findViewById(R.id.ic_share);
        ic_share.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The back icon and its container both finish the screen. The other cases play audio or
        // share.
        switch (v.getId()) {
            case R.id.rl_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_speek_dst:
                //播放录音（目标录音）
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    // The target text is paired with the target language type. The source button
                    // below pairs the source text with the source language type.
                    String ttsUrl = "https://fanyi.baidu.com/gettts?lan="+CommonUtil.getBaiduVoice(collectEntity.getDstBdLanguageType())+"&spd=3&source=web&text="+EncodeUtils.urlEncode(collectEntity.getTarget(),"utf-8");
                    Log.e("xxx","txt2===>"+ttsUrl);
                    playMusic(ttsUrl);
                }
                break;
            case R.id.tv_speek_src:
                //播放录音（原文录音）
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    // The text is URL-encoded as UTF-8, so non-ASCII characters and '&' stay
                    // inside the text parameter.
                    String ttsUrl = "https://fanyi.baidu.com/gettts?lan="+CommonUtil.getBaiduVoice(collectEntity.getBdLanguageType())+"&spd=3&source=web&text="+EncodeUtils.urlEncode(collectEntity.getSource(),"utf-8");
                    playMusic(ttsUrl);
                }
                break;
            case R.id.ic_share:
                //应用内分享
                String content =collectEntity.getSource()+"\n----------------------------------\n"
                        +collectEntity.getTarget()+"\n\n"
                        +ZZApplication.shareDownloadPrefix+"https://sj.qq.com/myapp/detail.htm?apkName="+getPackageName();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                //设置分享列表的标题，并且每次都显示分享列表
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
        }
    }


    private String mp3Url = "";
    /**
     * Stores the URL for downloadFile, which reads mp3Url, so this assignment must come first.
     */
    private void playMusic(String url) {
        //处理文字播放
        mp3Url = url;
        downloadFile();
    }

    private void downloadFile() {
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD","startTime="+startTime);
        Request request = new Request.Builder().url(mp3Url).build();
        // Runs asynchronously on an OkHttp thread. On failure it only logs, so no player appears.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD","download failed");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // An error status counts as a failed download.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Both speaker buttons write to the same fixed file name, so a later download
                    // replaces the earlier audio.
                    String dir = getExternalFilesDir(null).getAbsolutePath() + "/";
                    String tmpFileName = "baidu_fanyi_tmp_file.mp3";
                    File dest = new File(dir, tmpFileName);

                    sink = Okio.buffer(Okio.sink(dest));
                    sink.writeAll(response.body().source());
                    sink.close();

                    Log.i("DOWNLOAD","download success");
                    Log.i("DOWNLOAD","totalTime="+(System.currentTimeMillis()-startTime));

                    //播放之前回调
                    Message message = Message.obtain();
                    message.obj = dest.getAbsolutePath();
                    message.what = 1;
                    // Hands the saved file's path to the main thread, because this callback cannot
                    // open a dialog from a worker thread.
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD","download failed");
                } finally {
                    // The response is closed on success and on every exception, including a
                    // non-success status.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * Bound to the main thread's looper because the activity is constructed there. Only what = 1
     * is handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String filePath = (String) msg.obj;

            switch (msg.what) {
                case 1:
                    // The screen may have been left while the audio was downloading.
                    if (!isFinishing()) new VoicePlayerDialog(CollectDetailActivity.this,filePath).showDialog();
                    break;
            }
        }
    };
}
