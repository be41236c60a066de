/*
 * Plays one file in a dialog with a single toggle button. showDialog builds the view and starts
 * playing, each click calls stop or start according to the playing flag, and any dismissal of the
 * dialog stops playback. start picks MediaPlayer or a streaming AudioTrack by the ".pcm" suffix.
 * stop releases whichever player is held and resets the flag and the button image; with nothing
 * held it only does the reset.
 */
package com.ls.realtimetranslation.widgets;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ls.realtimetranslation.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays one audio file in a small dialog with a start/stop button: an mp3 (speech from the speech
 * host) through MediaPlayer, or raw 16 kHz 16-bit mono ".pcm" (speech of the conversation)
 * through AudioTrack. Playing starts when the dialog shows and stops when it closes.
 */
public class VoicePlayerDialog implements View.OnClickListener {
    /**
     * This is the sample rate of raw pcm files. With mono 16-bit samples it is 32000 bytes a
     * second, so each 4096-byte chunk lasts 128 ms.
     */
    private static final int PCM_SAMPLE_RATE = 16000;

    private final Context context;
    private final String path;
    /**
     * The pcm reader thread uses this handler to hand its end back to the main thread, where stop
     * and the views run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    private ImageView iv_play;
    private MediaPlayer mediaPlayer;
    private AudioTrack audioTrack;
    private boolean playing;

    public VoicePlayerDialog(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void showDialog() {
        View view = View.inflate(context, R.layout.dialog_voice_player, null);
        iv_play = view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(new File(path).getName());
        dialog = new AlertDialog.Builder(context).setView(view).create();
        // The listener is set before show, so every way of closing the dialog releases the player.
        dialog.setOnDismissListener(d -> stop());
        dialog.show();
        // Playing begins at once. On failure, start calls stop, which leaves the button on its
        // start image.
        start();
    }

    @Override
    public void onClick(View v) {
        if (playing) {
            stop();
        } else {
            start();
        }
    }

    private void start() {
        try {
            if (path.endsWith(".pcm")) {
                playPcm();
            } else {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                // When the mp3 ends by itself, stop releases the player and resets the button.
                mediaPlayer.setOnCompletionListener(mp -> stop());
                // prepare reads the file synchronously on the calling thread. A bad path throws
                // from setDataSource or prepare into the catch below.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            // This line is reached only when playback started without throwing.
            playing = true;
            iv_play.setImageResource(R.drawable.ic_stop_play);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // stop releases whatever was half set up, for example a MediaPlayer created before
            // prepare threw.
            stop();
            Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void playPcm() throws IOException {
        final InputStream in = new FileInputStream(path);
        // getMinBufferSize can return an error code or a small size. Math.max with 4096 keeps the
        // buffer at least as big as one read chunk.
        int bufferSize = AudioTrack.getMinBufferSize(PCM_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(PCM_SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(bufferSize, 4096))
                .build();
        // The audioTrack field doubles as a token. The reader thread keeps going only while the
        // field still points at its own track.
        audioTrack = track;
        track.play();
        new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                int read;
                // The loop ends at end of file, or once stop has cleared or replaced the field.
                // write blocks while the track's buffer is full, which paces the loop to playback
                // speed.
                while (audioTrack == track && (read = in.read(buffer)) > 0) {
                    track.write(buffer, 0, read);
                }
                in.close();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            mainHandler.post(() -> {
                // Only the track that just finished resets the player. A newer start made since
                // then keeps its own track.
                if (audioTrack == track) {
                    stop();
                }
            });
        }).start();
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioTrack != null) {
            // The field is cleared before stop and release, so the reader thread sees the change
            // and leaves its loop.
            AudioTrack track = audioTrack;
            audioTrack = null;
            track.stop();
            track.release();
        }
        playing = false;
        if (iv_play != null) {
            iv_play.setImageResource(R.drawable.ic_start_play);
        }
    }
}
