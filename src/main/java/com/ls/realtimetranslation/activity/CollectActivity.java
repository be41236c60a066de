/*
 * Shows the signed-in user's saved translations in a one-column list and lets the user open, play
 * or remove each one. onCreate builds the adapter, registers a view binder per item type and then
 * calls getData, which reloads the whole list from DBCollectHelper and switches between the list
 * and the empty view. A play tap builds a speech URL for the translated text and sets mp3Url.
 * downloadFile fetches that URL on an OkHttp background thread into a file under the app's
 * external files directory. It then posts the file path to a main-thread Handler, which opens
 * VoicePlayerDialog.
 */
package com.ls.realtimetranslation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.utils.EncodeUtils;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.adapter.multitype.MultiTypeAdapter;
import com.ls.realtimetranslation.util.CommonUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.entity.CollectEntity;
import com.ls.realtimetranslation.util.entity.CollectViewBinder;
import com.ls.realtimetranslation.util.entity.LoadingBean;
import com.ls.realtimetranslation.util.entity.LoadingEndBean;
import com.ls.realtimetranslation.util.entity.LoadingEndViewBinder;
import com.ls.realtimetranslation.util.entity.LoadingViewBinder;
import com.ls.realtimetranslation.util.local.DBCollectHelper;
import com.ls.realtimetranslation.widgets.RecyclerViewNoBugGridLayoutManager;
import com.ls.realtimetranslation.widgets.VoicePlayerDialog;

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

//收藏夹-多类型
public class CollectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A single span, so each row holds exactly one item.
     */
    private static final int SPAN_COUNT = 1;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * One list backs both the adapter and the span lookup below, so getData refills it in place
     * instead of replacing it.
     */
    List<Object> items = new ArrayList<>();
    private SharedPreferencesSettings sps;
    private DBCollectHelper dbCollectHelper;
    private View loading;
    private ImageView iv_left;
    private RelativeLayout rl_left;
    private TextView tv_base_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_multi);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));

        sps = new SharedPreferencesSettings(this);
        dbCollectHelper = new DBCollectHelper(this);

        //本地图标---左边
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left = findViewById(R.id.rl_left);
        rl_left.setOnClickListener(this);

        //基础标题
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("收藏夹");

        loading = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        // The three callbacks cover opening the detail screen, playing the translation aloud and
        // removing the entry.
        final CollectViewBinder collectViewBinder = new CollectViewBinder();
        collectViewBinder.setItemClickListener(new CollectViewBinder.onItemClickListener() {
            @Override
            public void onViewClick(CollectEntity obj) {
                Intent intent = new Intent(CollectActivity.this, CollectDetailActivity.class);
                intent.putExtra("obj", obj);
                startActivity(intent);
            }

            @Override
            public void onPlayerClick(CollectEntity obj) {
                // The language code comes from the entry's target language type and the text is
                // the translated target. The text is URL-encoded as UTF-8 so spaces, '&' and
                // non-ASCII characters do not break the query string.
                String ttsUrl = "https://fanyi.baidu.com/gettts?lan="+CommonUtil.getBaiduVoice(obj.getDstBdLanguageType())+"&spd=3&source=web&text="+EncodeUtils.urlEncode(obj.getTarget(),"utf-8");
                Log.e("xxx","txt2===>"+ttsUrl);
                playMusic(ttsUrl);
            }

            @Override
            public void onRemoveClick(final CollectEntity obj) {

                // Removal happens only after the user confirms, and cancelling leaves the database
                // and the list untouched.
                AlertDialog.Builder builder = new AlertDialog.Builder(CollectActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("从收藏夹中移除吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes by database id and then reloads everything through getData, so
                        // the list always mirrors the stored rows rather than being patched
                        // locally.
                        dbCollectHelper.deleteOne(obj.getId());
                        getData();
                        Toast.makeText(CollectActivity.this, "从收藏夹中移除成功", Toast.LENGTH_SHORT).show();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //nothing todo
                    }
                });
                builder.show();
            }
        });
        // Each class added to items must be registered here, or the adapter has no binder to draw
        // it with.
        adapter.register(CollectEntity.class, collectViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        final GridLayoutManager gridLayoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Every branch returns 1, so with SPAN_COUNT of 1 each item fills the row whatever its
        // type.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean) {
                    return 1;
                } else if (item instanceof LoadingEndBean) {
                    return 1;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Shows the list first, and getData then corrects this to the empty view if no rows are
        // found.
        showNormal();

        getData();
    }

    /**
     * Reads the stored userPhone and loads only that user's entries. It is called from onCreate
     * and again after each removal.
     */
    public void getData() {
        // Falls back to an empty string when no phone has been saved, and that value is passed to
        // the query unchanged.
        String userPhone = sps.getPreferenceValue("userPhone", "");
        items.clear();
        items.addAll(dbCollectHelper.getAll(userPhone));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        Log.e("xxx","items.size()===>"+items.size());
        // With zero rows the list is hidden and the loading view is shown in its place.
        if (items.size()>0){
            showNormal();
        }else{
            showNoData();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and its surrounding layout close the screen, so either can be tapped.
        switch (v.getId()) {
            case R.id.rl_left:
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * The list and the loading view are always toggled together, so exactly one of them is
     * visible.
     */
    public void showNormal() {
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Written by playMusic just before downloadFile runs, because downloadFile reads the URL from
     * this field rather than from a parameter.
     */
    private String mp3Url = "";
    private void playMusic(String url) {
        //处理文字播放
        mp3Url = url;
        downloadFile();
    }

    /**
     * The OkHttp call runs asynchronously, so this method returns at once. Its callbacks run off
     * the main thread, which is why the result is handed back through the Handler.
     */
    private void downloadFile() {
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD","startTime="+startTime);
        Request request = new Request.Builder().url(mp3Url).build();
        // A new client is built for each download. A network failure only logs, and no dialog is
        // shown.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD","download failed");
            }

            // Runs on an OkHttp worker thread, so nothing in here may touch views directly.
            @Override public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // An error status counts as a failed download.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The file name is fixed, so each download overwrites the previous audio file.
                    String dir = getExternalFilesDir(null).getAbsolutePath() + "/";
                    String tmpFileName = "baidu_fanyi_tmp_file.mp3";
                    File dest = new File(dir, tmpFileName);

                    sink = Okio.buffer(Okio.sink(dest));
                    // Streams the whole response body into the file.
                    sink.writeAll(response.body().source());
                    sink.close();

                    Log.i("DOWNLOAD","download success");
                    Log.i("DOWNLOAD","totalTime="+(System.currentTimeMillis()-startTime));

                    //播放之前回调
                    Message message = Message.obtain();
                    message.obj = dest.getAbsolutePath();
                    message.what = 1;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD","download failed");
                } finally {
                    // Runs on success and on every failure path, so the response is released even
                    // when the status check or the write throws.
                    response.close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * can safely open a dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String filePath = (String) msg.obj;

            switch (msg.what) {
                case 1:
                    // The screen may have been left while the audio was downloading.
                    if (!isFinishing()) new VoicePlayerDialog(CollectActivity.this,filePath).showDialog();
                    break;
            }
        }
    };
}
