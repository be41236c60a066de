/*
 * A hold-to-record button that drives a progress dialog through two modes. A long click only asks
 * the listener to check permission. startLongClick, which this class never calls itself, shows the
 * dialog and starts mode 1, and releasing or cancelling the touch switches it to mode 2. Dialog
 * events are relayed to the caller's listener, and record errors and failed saves first dismiss
 * and drop the dialog. Unlike AudioRecorderButton, each button owns its own dialog, created on
 * demand.
 */
package com.ls.realtimetranslation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class AudioRecorderProgressButton extends RelativeLayout implements EasyAudioProgressDialog.OnAudioStatusUpdateListener {

    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * Created in startLongClick and set back to null when a showing dialog is dismissed.
     */
    private EasyAudioProgressDialog progressDialog;
    /**
     * Set in startLongClick. Only then does a release move the dialog to mode 2.
     */
    private boolean mReady;

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    @Override
    public void onStartRecording() {
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStartRecording();
        }
    }

    @Override
    public void onRecordData(short[] data, int num) {
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onRecordData(data, num);
        }
    }

    @Override
    public void onVoiceVolume(int volume) {
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onVoiceVolume(volume);
        }
    }

    @Override
    public void onRecordError(int code, String msg) {
        // The dialog is closed before the listener hears of the error, and the press state is
        // cleared with it.
        dismissProgressDialog();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onRecordError(code, msg);
        }
    }

    @Override
    public void onFileSaveFailed(String error) {
        // Same closing path as a record error.
        dismissProgressDialog();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onFileSaveFailed(error);
        }
    }

    @Override
    public void onFileSaveSuccess(String url) {
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onFileSaveSuccess(url);
        }
    }

    @Override
    public void onStopRecording() {
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStopRecording();
        }
    }

    /**
     * Extends the dialog's callbacks with checkPermission, which is called on each long click
     * before any dialog is created.
     */
    public interface OnAudioStatusUpdateListener {

        void onStartRecording();

        void onRecordData(short[] data, int count);

        void onVoiceVolume(int volume);

        void onRecordError(int code, String msg);

        void onFileSaveFailed(String error);

        void onFileSaveSuccess(String url);

        void onStopRecording();

        void checkPermission();

    }

    public AudioRecorderProgressButton(Context context) {
        super(context, null);
    }

    /**
     * Kept for creating the dialog in startLongClick and for the hint toast.
     */
    private Context mContext;

    public AudioRecorderProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "请长按使用", Toast.LENGTH_SHORT).show();
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (audioStatusUpdateListener != null) {
                    audioStatusUpdateListener.checkPermission();
                }
                // Consumed, so the release is not also a click (and its hint toast); the release
                // still reaches onTouchEvent.
                return true;
            }
        });
    }


    /**
     * Reuses the existing dialog only when it was made with the same context; otherwise it is
     * dismissed and rebuilt.
     */
    public void startLongClick() {
        if (progressDialog == null) {
            progressDialog = new EasyAudioProgressDialog(mContext);
        } else if (progressDialog.getContext() != mContext) {
            Log.e("dialog", "there is a leaked window here,orign context: " + progressDialog.getContext() + " now: " + mContext);
            progressDialog.dismiss();
            progressDialog = new EasyAudioProgressDialog(mContext);
        }
        progressDialog.setCancelable(false);
        progressDialog.setOnAudioStatusUpdateListener(this);
        // The flag is set before the dialog shows so the next release moves it to mode 2.
        mReady = true;
        progressDialog.show();
        progressDialog.startMode1();
    }

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    public void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // The field is cleared only when a showing dialog was dismissed; a hidden dialog
                // stays referenced and is reused. The press ends with it, so a later release
                // does not reach the dropped dialog.
                progressDialog = null;
                // Any exception from dismissing is swallowed, which also skips clearing the field
                // and the flag.
                reset();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // A release without startLongClick leaves the dialog untouched.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // The dialog is not dismissed on release; it only switches to mode 2.
                progressDialog.startMode2();
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel switches to mode 2 regardless of mReady. When no dialog exists, the
                // resulting exception is caught and printed, and reset is skipped.
                try {
                    progressDialog.startMode2();
                    reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        // The default handling always runs, so long-press detection and the click toast keep
        // working.
        return super.onTouchEvent(event);
    }

    private void reset() {
        mReady = false;
    }

}
