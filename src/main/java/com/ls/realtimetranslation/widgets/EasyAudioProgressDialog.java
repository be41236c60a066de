/*
 * Records microphone audio in a full-screen dialog that switches between two displays: listening,
 * with an elapsed-time text and a waveform, and recognising, with a progress bar. startMode1 shows
 * the listening views and starts a recording. startMode2 shows the progress bar and stops the
 * recorder. IdealRecorder events go to statusListener, which passes each one to an optional
 * OnAudioStatusUpdateListener, starts a one-second RxJava ticker on start and cancels it on stop.
 * The ticker and the waveform write to views found in onCreate, so the dialog must be shown before
 * either mode is started.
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
import android.widget.ProgressBar;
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

/**
 * @Description: 录音控件
 */
public class EasyAudioProgressDialog extends Dialog {
    private String mMessage;
    private int mLayoutId;
    private TextView tv_record_time;
    private WaveView wave_view;
    /**
     * Visible only in the recognising mode. setModeShow hides it while listening.
     */
    private ProgressBar easy_progress_bar;
    private TextView easy_progress_dialog_message;
    private Context mContext;
    private IdealRecorder.RecordConfig recordConfig;
    private IdealRecorder idealRecorder;

    /**
     * Elapsed milliseconds on screen. Each tick adds 1000, and onStopRecording resets it to zero.
     */
    private long currentMilliseconds = 0;
    private int seconds = 0;

    /**
     * @param context     上下文引用
     * @param theme       使用的样式
     * @param layoutResID 布局文件id
     */
    public EasyAudioProgressDialog(Context context, int theme, int layoutResID) {
        super(context, theme);
        mContext = context;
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
    public EasyAudioProgressDialog(Context context, int layoutResID, String message) {
        this(context, R.style.easy_dialog_style, layoutResID);
        setMessage(message);
        initAudioConfig();
    }

    public EasyAudioProgressDialog(Context context, String message) {
        // Uses the progress layout, which must contain all four view ids looked up in onCreate.
        this(context, R.style.easy_dialog_style, R.layout.easy_audio_progress_dialog);
        setMessage(message);
        initAudioConfig();
    }

    public EasyAudioProgressDialog(Context context) {
        this(context, R.style.easy_dialog_style, R.layout.easy_audio_progress_dialog);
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
        showMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        tv_record_time = findViewById(R.id.tv_record_time);
        wave_view = findViewById(R.id.wave_view);
        // Like the other views, these two stay null until onCreate, so setModeShow needs the
        // dialog created first.
        easy_progress_bar = findViewById(R.id.easy_progress_bar);
        easy_progress_dialog_message = findViewById(R.id.easy_progress_dialog_message);
        showMessage();
    }

    /**
     * 设置模式
     */
    public void setModeShow(int mode) {
        // Mode 1 is the listening display, and any other value selects the recognising display.
        if (mode == 1) {
            tv_record_time.setVisibility(View.VISIBLE);
            wave_view.setVisibility(View.VISIBLE);
            easy_progress_bar.setVisibility(View.GONE);
            easy_progress_dialog_message.setVisibility(View.VISIBLE);
            easy_progress_dialog_message.setText("倾听中");
        } else {
            // INVISIBLE rather than GONE keeps the space of the time text and waveform, so the
            // layout does not jump when the mode changes.
            tv_record_time.setVisibility(View.INVISIBLE);
            wave_view.setVisibility(View.INVISIBLE);
            easy_progress_bar.setVisibility(View.VISIBLE);

            easy_progress_dialog_message.setVisibility(View.VISIBLE);
            easy_progress_dialog_message.setText("识别中");
        }
    }

    private void showMessage() {
        if (tv_record_time != null && !TextUtils.isEmpty(mMessage)) {
            tv_record_time.setVisibility(View.VISIBLE);
            tv_record_time.setText(mMessage);
        }
    }

    public void initAudioConfig() {

        idealRecorder = IdealRecorder.getInstance();
        // Mono, 16-bit PCM at 16000 samples per second, so one second of audio is 16000 shorts, or
        // 32000 bytes, passed through onRecordData.
        recordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    public void startMode1() {
        // The views switch before the recording starts, so the waveform is visible when the first
        // data arrives.
        setModeShow(1);
        readyRecord();
    }

    public void startMode2() {
        setModeShow(2);
        // Stopping the recorder triggers onStopRecording, which cancels the ticker and resets the
        // elapsed time.
        stopRecord();
    }

    public void readyRecord() {
        // Deletes the file at FileUtils.getFilePath() before a fresh recording begins.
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
        // A millisecond timestamp gives recordings started at different moments different names in
        // the cache folder.
        fileName = "recode" + System.currentTimeMillis() + ".pcm";
        idealRecorder.setRecordFilePath(FileUtils.getCacheFilePath(fileName));
        // The limit of 59000 ms caps one recording just under a minute. The 200 is the interval
        // requested for volume reports.
        idealRecorder.setRecordConfig(recordConfig)
                .setMaxRecordTime(59000)
                .setVolumeInterval(200);
        idealRecorder.setStatusListener(statusListener);
        idealRecorder.start();
    }

    private Subscription subscribe;

    private void countDownTimer() {
        // Emits at once and then every 1000 ms. observeOn moves each emission to the main thread
        // because onNext sets view text.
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
                        // Added to before display, so the immediate first tick shows 1000 ms and
                        // the tick after 5 seconds shows 6000 ms.
                        currentMilliseconds += 1000;
                        tv_record_time.setText(DateUtils.getFormatHMS(currentMilliseconds));
                    }
                });
    }

    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
            // Every callback below tells the outside listener first, when one is set, and then
            // does its own work.
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onStartRecording();
            countDownTimer();
        }

        @Override
        public void onRecordData(short[] data, int length) {
            if (audioStatusUpdateListener != null)
                audioStatusUpdateListener.onRecordData(data, length);
            // Draws every 60th sample. With length 1600, indexes 0, 60, …, 1560 give 27 points.
            // Entries past length are never read.
            for (int i = 0; i < length; i += 60) {
                wave_view.addData(data[i]);
            }
        }

        @Override
        public void onVoiceVolume(int volume) {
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
            // The toast uses the context given to the constructor and appears after the outside
            // listener is told.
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
            // Taken before the reset. Integer division drops any part of a second: 4500 ms would
            // give 4.
            seconds = (int) (currentMilliseconds / 1000);
            currentMilliseconds = 0;
            // subscribe is set in onStartRecording, so a stop is expected only after a start. The
            // check avoids unsubscribing twice.
            if (!subscribe.isUnsubscribed())
                subscribe.unsubscribe();
        }
    };

    /**
     * Optional receiver of every recorder event. When null, only this dialog reacts.
     */
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * One method for each recorder callback, so callers can follow the recording and get the saved
     * file path.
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
