/*
 * A press-and-hold recording button: a long click opens a recording dialog and asks it to get
 * ready to record, and lifting or cancelling the touch stops recording and closes the dialog. The
 * dialog reports recording events back through the callback interface this class implements, and
 * the button passes each one on to the caller's listener. One dialog instance lives in a static
 * field for all buttons, and the two-argument constructor creates it or replaces it when the
 * context differs. The mReady flag links a long click to the release that follows it.
 */
package com.ls.realtimetranslation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class AudioRecorderButton extends RelativeLayout implements EasyAudioDialog.OnAudioStatusUpdateListener {

    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * Static, so every button uses one dialog. It is replaced, after being dismissed, when a
     * button is built with a different context.
     */
    private static EasyAudioDialog progressDialog;
    /**
     * True from a long click until the next release or cancel. It decides whether ACTION_UP stops
     * recording or only falls through to default handling.
     */
    private boolean mReady;

    /**
     * May be left null. Each relayed callback then does nothing.
     */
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
            audioStatusUpdateListener.onRecordData(data,num);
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
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onRecordError(code, msg);
        }
    }

    @Override
    public void onFileSaveFailed(String error) {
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
     * Same seven callbacks as the dialog's listener. Each is forwarded here unchanged.
     */
    public interface OnAudioStatusUpdateListener {

        void onStartRecording();

        void onRecordData(short[] data, int count);

        void onVoiceVolume(int volume);

        void onRecordError(int code, String msg);

        void onFileSaveFailed(String error);

        void onFileSaveSuccess(String url);

        void onStopRecording();

    }

    public AudioRecorderButton(Context context) {
        super(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The static dialog is reused only when it was made with this same context; otherwise the
        // old one is dismissed and a new one is bound to the current context.
        if (progressDialog == null) {
            progressDialog = new EasyAudioDialog(context);
        } else if (progressDialog.getContext() != context) {
            Log.e("dialog", "there is a leaked window here,orign context: " + progressDialog.getContext() + " now: " + context);
            progressDialog.dismiss();
            progressDialog = new EasyAudioDialog(context);
        }
        // A non-cancelable dialog is not closed by the back key, so only the release path below
        // ends a recording.
        progressDialog.setCancelable(false);
        progressDialog.setOnAudioStatusUpdateListener(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mReady = true;
                // The dialog is shared: it reports to the button that was pressed.
                progressDialog.setOnAudioStatusUpdateListener(AudioRecorderButton.this);
                progressDialog.show();
                progressDialog.readyRecord();
                // Returning false leaves the long click unconsumed, so the framework may still
                // treat the release as a click.
                return false;
            }
        });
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
                // A release with no long click before it touches the dialog not at all.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // Recording is stopped before the dialog is closed, then the flag is cleared for
                // the next press.
                progressDialog.stopRecord();
                progressDialog.dismiss();
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch ends recording the same way as a release, but does so even
                // without a long click. Any exception is printed and the event still goes on to
                // the default handling.
                try {
                    progressDialog.stopRecord();
                    progressDialog.dismiss();
                    reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        // The default handling always runs, which is what detects the long press that starts
        // recording.
        return super.onTouchEvent(event);
    }

    private void reset() {
        mReady = false;
    }

}
