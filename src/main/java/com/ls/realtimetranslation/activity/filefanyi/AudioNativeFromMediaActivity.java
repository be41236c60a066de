/*
 * Lists audio files from the device's media store in a one-column list and lets the user preview
 * or submit one of them. The user can also pick any file through the system chooser. Rows are
 * built as AudioEntity objects in the shared items list that backs a MultiTypeAdapter. Play and
 * pause taps go through a single Mp3Player and update each row's playing flag. Choosing a file
 * runs a size check and then a multipart POST. The recognized text from the JSON reply is handed
 * back to the caller through setResult under "data_return", and the activity finishes.
 */
package com.ls.realtimetranslation.activity.filefanyi;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.activity.BaseActivity;
import com.ls.realtimetranslation.adapter.multitype.MultiTypeAdapter;
import com.ls.realtimetranslation.util.FileSizeUtil;
import com.ls.realtimetranslation.util.SharedPreferencesSettings;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.UriUtils;
import com.ls.realtimetranslation.util.entity.AudioEntity;
import com.ls.realtimetranslation.util.entity.AudioEntityViewBinder;
import com.ls.realtimetranslation.util.entity.LoadingBean;
import com.ls.realtimetranslation.util.entity.LoadingEndBean;
import com.ls.realtimetranslation.util.entity.LoadingEndViewBinder;
import com.ls.realtimetranslation.util.entity.LoadingViewBinder;
import com.ls.realtimetranslation.util.mp3.Mp3Player;
import com.ls.realtimetranslation.widgets.DialogMaker;
import com.ls.realtimetranslation.widgets.RecyclerViewNoBugGridLayoutManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioNativeFromMediaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_base_title;
    private LinearLayout ll_tips;
    private View loading;

    /**
     * Shown only when the query finds at least one accepted file; showNoData swaps it for the
     * loading view.
     */
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    /**
     * Shared by the adapter, the span lookup and the play and pause handlers, so it must only be
     * changed on the main thread before notifyDataSetChanged.
     */
    List<Object> items = new ArrayList<>();
    /**
     * With one span every row is full width; loading and end markers ask for SPAN_COUNT so they
     * would still fill a row if this grew.
     */
    private static final int SPAN_COUNT = 1;

    /**
     * Holds the "tokenid" value that startUploadAudioFile sends as the Authorization header.
     */
    private SharedPreferencesSettings sps;

    private TextView tv_right;
    private static final int REQUEST_CODE_AUDIO_FILE = 1;

    /**
     * Does nothing if the player has not been created yet; onCreate builds it before any row can
     * be tapped.
     */
    private void playMusic(String fileName) {
        if (mp3Player != null){
            mp3Player.startPlay(fileName);
        }
    }

    private void pauseMusic() {
        if (mp3Player != null) {
            mp3Player.pausePlay();
        }
    }

    /**
     * The entity from the most recent play or pause tap. onPause and the completion callback use
     * its path to clear the matching row's playing flag.
     */
    AudioEntity musicEntity = null;

    /**
     * Clears the playing flag on every row except the one whose path matches the tapped entity.
     * The tapped row's own flag is left as it is, and then playback starts on its path.
     * musicEntity is assigned inside the loop, so it only changes when the list holds at least one
     * AudioEntity.
     */
    public void startPlayer(AudioEntity musicEntity) {
        if (musicEntity != null) {
            for (Object data : items) {
                if (data instanceof AudioEntity) {
                    this.musicEntity = musicEntity;
                    // Rows are matched by file path, not by object identity, so a rebuilt list
                    // still finds the playing row.
                    if (((AudioEntity) data).getFilePath().equals(
                            this.musicEntity.getFilePath())) {
                        continue;
                    }
                    ((AudioEntity) data).setPlaying(false);
                }
            }
            adapter.notifyDataSetChanged();
            try {
                playMusic(musicEntity.getFilePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the entity and redraws the rows without changing any playing flag, then pauses the
     * shared player.
     */
    public void pausePlayer(AudioEntity musicEntity) {
        if (musicEntity != null) {
            this.musicEntity = musicEntity;
            adapter.notifyDataSetChanged();
            try {
                pauseMusic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses playback when the screen leaves the foreground and clears the playing flag on the
     * matching row. If nothing has been tapped yet, musicEntity is null and the path lookup
     * throws. The catch then skips the redraw, but the pause call before it has already run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            pauseMusic();
            for (Object data : items) {
                if (data instanceof AudioEntity) {
                    if (((AudioEntity) data).getFilePath().equals(
                            musicEntity.getFilePath())) {
                        ((AudioEntity) data).setPlaying(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Mp3Player mp3Player;

    /**
     * Releases the player created in onCreate, so no playback outlives the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp3Player != null) {
            mp3Player.onDestroyReleasePlayer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_from_media);
        ZZApplication.getInstance().addActivity(this);

        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        //改变状态栏字体颜色为黑色
        StatusBarCompat.changeToLightStatusBar(this);

        sps = new SharedPreferencesSettings(this);
        // The player must exist and be initialised before the listener is attached and before
        // getData fills rows that can trigger playback.
        mp3Player = new Mp3Player();
        mp3Player.onCreateInitPlayer();
        mp3Player.setMp3PlayerCallBackListener(new Mp3Player.Mp3PlayerCallBackListener() {
            @Override
            public void onCompletion() {
                try {
                    for (Object data : items) {
                        if (data instanceof AudioEntity) {
                            if (((AudioEntity) data).getFilePath().equals(
                                    musicEntity.getFilePath())) {
                                ((AudioEntity) data).setPlaying(false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText("选择音频");

        loading = findViewById(R.id.loading);
        ll_tips = findViewById(R.id.ll_tips);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        adapter = new MultiTypeAdapter();
        AudioEntityViewBinder itemDataViewBinder = new AudioEntityViewBinder();
        itemDataViewBinder.setItemClickListener(new AudioEntityViewBinder.onItemClickListener() {
            @Override
            public void onUseClick(AudioEntity musicEntity) {
                // 3 = size in MB
                if (FileSizeUtil.getFileOrFilesSize(musicEntity.getFilePath(), 3)>100) {
                    DialogMaker.dismissProgressDialog();
                    Toast.makeText(AudioNativeFromMediaActivity.this, "超过文件大小限制", Toast.LENGTH_SHORT).show();
                } else {
                    DialogMaker.showProgressDialog(AudioNativeFromMediaActivity.this, "处理中...", false);
                    startUploadAudioFile(musicEntity.getFilePath());
                }
            }

            @Override
            public void onPlayerClick(AudioEntity musicEntity) {
                startPlayer(musicEntity);
            }

            @Override
            public void onPauseClick(AudioEntity musicEntity) {
                pausePlayer(musicEntity);
            }
        });
        // Each item class needs a registered binder before setItems runs, or the adapter cannot
        // render that row type.
        adapter.register(AudioEntity.class, itemDataViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                boolean isFullSpace = item instanceof LoadingBean || item instanceof LoadingEndBean;
                return isFullSpace ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);

        // Shows the list straight away; getAudio then switches to the empty state if no file
        // passes the filter.
        showNormal();
        getData();

        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_right.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_right.getPaint().setAntiAlias(true);


    }

    /**
     * Clears the list before querying, so calling it again does not duplicate rows.
     */
    public void getData() {
        items.clear();
        getAudio();
    }

    public void showNormal() {
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showNoData() {
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Walks every media-store audio row sorted by title key, builds an AudioEntity for each and
     * keeps only paths ending in aac, mp3, wav, pcm, m4a or amr (case-insensitive). The cursor is
     * closed before the adapter is refreshed.
     */
    private void getAudio() {
        Cursor mAudioCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        // Calling moveToNext once per counted row advances the cursor from before the first row
        // through each row exactly once.
        for (int i = 0; i < mAudioCursor.getCount(); i++) {
            mAudioCursor.moveToNext();
            long id = mAudioCursor.getLong(mAudioCursor
                    .getColumnIndex(MediaStore.Audio.Media._ID));// 音乐id
            String path = mAudioCursor.getString(mAudioCursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));// 音乐路径
            String artist = mAudioCursor.getString(mAudioCursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));// 音乐艺术家
            String displayName = mAudioCursor.getString(mAudioCursor
                    .getColumnIndex(MediaStore.Audio.Media.TITLE));// 音乐标题
            long duration = mAudioCursor.getLong(mAudioCursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION));// 时长
            long size = mAudioCursor.getLong(mAudioCursor
                    .getColumnIndex(MediaStore.Audio.Media.SIZE)); // 文件大小
            String fileName = new File(path).getName();// 文件名称
            // The type check is case-sensitive and covers a different set from the filter below.
            // "a.amr" is kept with type "0", "A.MP3" is kept with type "0", and "a.ogg" gets type
            // "ogg" but is dropped.
            String type = "0";
            if (path.endsWith(".mp3")) {
                type = "mp3";
            } else if (path.endsWith(".wav")) {
                type = "wav";
            } else if (path.endsWith(".m4a")) {
                type = "m4a";
            } else if (path.endsWith(".ogg")) {
                type = "ogg";
            }
            AudioEntity fileBean = new AudioEntity();
            fileBean.setFileId(id);
            if (artist==null){
                fileBean.setArtist("");
            }else {
                fileBean.setArtist(toUtf8(artist));
            }
            // The row title is the file name taken from the path, not the media-store TITLE column
            // read above.
            fileBean.setTitle(toUtf8(fileName));
            // The media-store duration is in milliseconds, which formatTime turns into "mm:ss".
            fileBean.setFileLength(formatTime(duration));
            fileBean.setFileSize(String.valueOf(size));
            fileBean.setType(type);
            fileBean.setFilePath(path);
            // Only the file's ending is checked here, not its content, and the same endings are
            // accepted by handleAudioFilePath.
            if (path.toLowerCase().endsWith("aac") || path.toLowerCase().endsWith("mp3") ||
                path.toLowerCase().endsWith("wav") || path.toLowerCase().endsWith("pcm") ||
                path.toLowerCase().endsWith("m4a") || path.toLowerCase().endsWith("amr")){
                items.add(fileBean);
            }
        }
        mAudioCursor.close();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // An empty result hides the list and shows the loading view instead.
        if (items.size()>0){
            showNormal();
        }else {
            showNoData();
        }
    }

    /**
     * Encodes and decodes with UTF-8, so a well-formed string comes back unchanged. UTF-8 is a
     * standard charset on every Java platform, so the catch branch simply returns the input.
     */
    public String toUtf8(String str) {
        String result = str;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits milliseconds into whole minutes and the leftover milliseconds. The leftover is padded
     * to five digits and its first two digits are kept as seconds. For 125300 ms, min is "2" and
     * becomes "02", and the leftover 5300 becomes "05300", giving "05", so the result is "02:05".
     * A leftover of 0 becomes "00000", giving "00".
     */
    public String formatTime(long time) {
        String min = time / (1000 * 60) + "";
        String sec = time % (1000 * 60) + "";
        // Minutes of 100 or more keep all their digits, such as "125:03".
        if (min.length() < 2) {
            // 如果min只有一位数，则在前面补个0
            min = 0 + min;
        } else {
            min = time / (1000 * 60) + "";
        }
        if (sec.length() == 4) {
            sec = "0" + sec;
        } else if (sec.length() == 3) {
            sec = "00" + sec;
        } else if (sec.length() == 2) {
            sec = "000" + sec;
        } else if (sec.length() == 1) {
            sec = "0000" + sec;
        }
        // The leftover is below 60000, so after padding it always has five digits, and
        // substring(0, 2) is within range.
        return min + ":" + sec.trim().substring(0, 2);
    }




    /**
     * Sends the file as a multipart "file" part with the stored token as the Authorization header.
     * The callbacks run on the main thread and always dismiss the progress dialog shown by the
     * caller.
     */
    public void startUploadAudioFile(String strFilePath) {
        // 360000 is passed to HttpUtils as its timeout, which is six minutes if read as
        // milliseconds.
        HttpUtils httpUtils = new HttpUtils(360000);
        RequestParams params = new RequestParams();
        File file = new File(strFilePath);
        params.addBodyParameter("file", file);
        String authorization = sps.getPreferenceValue("tokenid", "");
        params.setHeader("Authorization",authorization);

        String url = "https://upload-service.example:8099/video/flashRecognizer2";
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jobjApi = new JSONObject(responseInfo.result);
                            int code = jobjApi.getInt("code");
                            String message = jobjApi.getString("message");
                            if (code==200){
                                String data = jobjApi.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                JSONArray jsonArray = jsonObject.getJSONArray("flash_result");
                                JSONObject jobjResult = jsonArray.getJSONObject(0);
                                String text = jobjResult.getString("text");
                                // Puts the text on the intent that started this activity and
                                // returns it with RESULT_OK, so the caller reads "data_return" in
                                // its own onActivityResult.
                                Intent intent = getIntent();
                                intent.putExtra("data_return", text);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }else{
                                DialogMaker.dismissProgressDialog();
                                Toast.makeText(AudioNativeFromMediaActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogMaker.dismissProgressDialog();
                            Toast.makeText(AudioNativeFromMediaActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(AudioNativeFromMediaActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current,boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        int percent = (int) (current / (float) total * 100);
                        if (percent > 0) {
                            DialogMaker.updateLoadingMessage("处理中.." + percent + "%");
                            Log.e("xxx","current/total="+current+"/"+total);
                        }
                    }


                });
    }

    @Override
    public void onClick(View v) {
        // Only the underlined title-bar text opens the system picker; the back arrow has its own
        // listener.
        if (v.getId() == R.id.tv_right) {
            openAudioFileChooser();
        }
    }

    /**
     * 打开音频文件选择器
     */
    private void openAudioFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        // The chooser result comes back to onActivityResult with REQUEST_CODE_AUDIO_FILE, which is
        // how that method tells it apart.
        startActivityForResult(Intent.createChooser(intent, "选择音频文件"), REQUEST_CODE_AUDIO_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request code is ignored without any message.
        if (requestCode == REQUEST_CODE_AUDIO_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri audioUri = data.getData();
                if (audioUri != null) {
                    // The content Uri is turned into a file path because the size check and the
                    // upload both work on a File path.
                    String path = UriUtils.getPath(this, audioUri);
                    handleAudioFilePath(path);
                }
            }
        }
    }

    /**
     * 处理音频文件路径，判断格式并调用上传或弹出Toast
     *
     * @param path 音频文件的路径
     */
    private void handleAudioFilePath(String path) {
        if (path.toLowerCase().endsWith("aac") || path.toLowerCase().endsWith("mp3") ||
                path.toLowerCase().endsWith("wav") || path.toLowerCase().endsWith("pcm") ||
                path.toLowerCase().endsWith("m4a") || path.toLowerCase().endsWith("amr")) {
            if (FileSizeUtil.getFileOrFilesSize(path, 3) > 100) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(this, "超过文件大小限制", Toast.LENGTH_SHORT).show();
            } else {
                DialogMaker.showProgressDialog(this, "处理中...", false);
                startUploadAudioFile(path);
            }
        } else {
            Toast.makeText(this, "不支持的格式", Toast.LENGTH_SHORT).show();
        }
    }
}
