/*
 * Shows a full-screen dialog that records microphone audio to a cache file through IdealRecorder,
 * with elapsed time in a text view and samples drawn in a wave view. readyRecord sets up and
 * starts the recorder. The recorder then reports through statusListener, which passes each event
 * to an optional OnAudioStatusUpdateListener before doing its own UI work. onStartRecording starts
 * a one-second RxJava ticker that adds up currentMilliseconds, and onStopRecording cancels the
 * ticker and resets the count. The views are looked up only in onCreate, so the dialog must be
 * created before recording callbacks touch them.
 */
package com.ls.realtimetranslation.widgets;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.util.DateUtils;
import com.ls.realtimetranslation.util.FileUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;
import tech.oom.idealrecorder.utils.Log;

/**
 * @Description: 录音控件
 */
public class EasyAudioDialog extends Dialog {
    private String mMessage;
    private int mLayoutId;
    private TextView tv_record_time;
    private WaveView wave_view;
    private Context mContext;
    private IdealRecorder.RecordConfig recordConfig;
    private IdealRecorder idealRecorder;

    /**
     * Elapsed time on screen. Each ticker tick adds 1000, and onStopRecording sets it back to
     * zero.
     */
    private long currentMilliseconds = 0;
    /**
     * Whole seconds of the last finished recording, taken from currentMilliseconds in
     * onStopRecording.
     */
    private int seconds = 0;

    /**
     * @param context     上下文引用
     * @param theme       使用的样式
     * @param layoutResID 布局文件id
     */
    public EasyAudioDialog(Context context, int theme, int layoutResID) {
        super(context, theme);
        mContext = context;
        // The window attributes are changed here, before any content is set, so the dialog fills
        // the screen in both directions once shown.
        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window
                .getAttributes();
        //宽窄调整
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.mLayoutId = layoutResID;
        initAudioConfig();
    }

    /**
     * @param context
     * @param layoutResID
     * @param message     加载文本
     */
    public EasyAudioDialog(Context context, int layoutResID, String message) {
        // Goes through the three-argument constructor with the dialog style, then stores the
        // message for onCreate to show.
        this(context, R.style.easy_dialog_style, layoutResID);
        setMessage(message);
        initAudioConfig();
    }

    public EasyAudioDialog(Context context, String message) {
        this(context, R.style.easy_dialog_style, R.layout.easy_audio_dialog);
        setMessage(message);
        initAudioConfig();
    }

    public EasyAudioDialog(Context context) {
        this(context, R.style.easy_dialog_style, R.layout.easy_audio_dialog);
        initAudioConfig();
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * @Description:更新加载信息
     */
    public void updateLoadingMessage(String message) {
        this.mMessage = message;
        // Before onCreate the view is still null, so the text is only stored and appears when
        // onCreate runs.
        showMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; both views stay null until this runs.
        setContentView(mLayoutId);
        tv_record_time = findViewById(R.id.tv_record_time);
        wave_view = findViewById(R.id.wave_view);
        showMessage();
    }

    private void showMessage() {
        // A null or empty message leaves the time view as the layout defines it.
        if (tv_record_time != null && !TextUtils.isEmpty(mMessage)) {
            tv_record_time.setVisibility(View.VISIBLE);
            tv_record_time.setText(mMessage);
        }
    }

    public void initAudioConfig() {
        idealRecorder = IdealRecorder.getInstance();
        // Mono, 16-bit PCM from the microphone at 22050 samples per second, so each short handed
        // to onRecordData is one sample.
        recordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 22050,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    public void readyRecord() {
        // Deletes the file at FileUtils.getFilePath() before a new recording starts.
        FileUtils.deleteFile(FileUtils.getFilePath());
        record();
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        idealRecorder.stop();
    }

    private String fileName;

    private void record() {
        // The current time in milliseconds gives recordings started at different moments different
        // file names.
        fileName = "recode" + System.currentTimeMillis() + ".mp3";
        idealRecorder.setRecordFilePath(FileUtils.getCacheFilePath(fileName));
        // With Integer.MAX_VALUE as the limit, a recording in practice runs until stopRecording is
        // called. The 200 is the interval requested for volume reports.
        idealRecorder.setRecordConfig(recordConfig)
                .setMaxRecordTime(Integer.MAX_VALUE)
                .setVolumeInterval(200);
        // The listener is attached before start so that onStartRecording, which starts the ticker,
        // reaches this dialog.
        idealRecorder.setStatusListener(statusListener);
        idealRecorder.start();
    }

    private Subscription subscribe;

    private void countDownTimer() {
        // interval(0, 1000) emits at once and then every second. observeOn moves each emission to
        // the main thread because onNext writes to a view.
        subscribe = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The counter is added to before display, so the first tick, fired at
                        // once, already shows 1000 ms, and the tick one second later shows 2000
                        // ms.
                        currentMilliseconds += 1000;
                        tv_record_time.setText(DateUtils.getFormatHMS(currentMilliseconds));
                    }
                });
    }

    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
            // Each callback passes the event to the outside listener first, when one is set, and
            // only then does its own work.
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onStartRecording();
            countDownTimer();
        }

        @Override
        public void onRecordData(short[] data, int length) {
            Log.e("xxx", "data===>" + data.length);
            Log.e("xxx", "length===>" + length);
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onRecordData(data, length);
            // Plots every 60th sample to thin the waveform. For length 2048 the indexes 0, 60, …,
            // 2040 give 35 points. Only the first length entries are read, not the whole array.
            for (int i = 0; i < length; i += 60) {
                wave_view.addData(data[i]);
            }
        }

        @Override
        public void onVoiceVolume(int volume) {
            Log.e("xxx", "volume===>" + volume);
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onVoiceVolume(volume);
        }

        @Override
        public void onRecordError(int code, String msg) {
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onRecordError(code, msg);
        }

        @Override
        public void onFileSaveFailed(String filePath) {
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onFileSaveFailed(filePath);
            Toast.makeText(mContext, "文件保存失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFileSaveSuccess(String filePath) {
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onFileSaveSuccess(filePath);
        }

        @Override
        public void onStopRecording() {
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onStopRecording();
            // Seconds are taken before the reset. Integer division drops any part of a second, so
            // 3000 ms gives 3.
            seconds = (int) (currentMilliseconds / 1000);
            currentMilliseconds = 0;
            // subscribe is assigned in onStartRecording, so this relies on that callback having
            // come first. The check avoids unsubscribing twice.
            if (!subscribe.isUnsubscribed())
                subscribe.unsubscribe();
        }
    };

    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * Has one method for each StatusListener callback, so callers can follow recording without
     * holding the recorder.
     */
    public interface OnAudioStatusUpdateListener {
        void onStartRecording();

        void onRecordData(short[] data, int length);

        void onVoiceVolume(int volume);

        void onRecordError(int code, String msg);

        void onFileSaveFailed(String filePath);

        void onFileSaveSuccess(String filePath);

        void onStopRecording();
    }
}
