// Stand-in for IdealRecorder (tech.oom.idealrecorder, not served here): records raw PCM with
// android.media.AudioRecord into the file it is given, and reports start, data, volume, stop and
// the saved file to its StatusListener on the main thread.
package tech.oom.idealrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class IdealRecorder {
    /** onRecordError codes: the microphone could not be opened, or reading from it failed. */
    public static final int ERROR_INIT = 1, ERROR_READ = 2;

    private static final IdealRecorder INSTANCE = new IdealRecorder();

    private RecordConfig config = new RecordConfig(MediaRecorder.AudioSource.MIC, 16000,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    private String filePath;
    private long maxRecordTime = 60000;
    private long volumeInterval = 200;
    private StatusListener listener;
    /** The running recording; start replaces it, stop clears it, and its thread ends then. */
    private volatile Object session;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    /** The 16-bit PCM to record: audio source, sample rate, channel mask, encoding. */
    public static class RecordConfig {
        final int audioSource, sampleRate, channelConfig, audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    public IdealRecorder setRecordFilePath(String path) {
        filePath = path;
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
        return this;
    }

    /** Recording stops by itself after this much audio (ms). */
    public IdealRecorder setMaxRecordTime(long ms) {
        maxRecordTime = ms;
        return this;
    }

    /** How much audio (ms) each onVoiceVolume covers. */
    public IdealRecorder setVolumeInterval(long ms) {
        volumeInterval = ms;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener statusListener) {
        listener = statusListener;
        return this;
    }

    /** Starts recording on its own thread with the settings made so far; a running one stops. */
    public boolean start() {
        final Object me = new Object();
        session = me;
        final Recording recording = new Recording(me, config, filePath, maxRecordTime, volumeInterval, listener);
        new Thread(recording, "IdealRecorder").start();
        return true;
    }

    /** Stops the recording; onStopRecording and the file's save report follow. */
    public void stop() {
        session = null;
    }

    private static boolean closeQuietly(OutputStream out) {
        try {
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private class Recording implements Runnable {
        private final Object me;
        private final RecordConfig c;
        private final String path;
        private final long maxSamples, volumeSamples;
        private final StatusListener l;
        private final Handler main = new Handler(Looper.getMainLooper());

        Recording(Object me, RecordConfig c, String path, long maxMs, long volumeMs, StatusListener l) {
            this.me = me;
            this.c = c;
            this.path = path;
            this.maxSamples = maxMs * c.sampleRate / 1000;
            this.volumeSamples = Math.max(1, volumeMs * c.sampleRate / 1000);
            this.l = l;
        }

        private void post(Runnable r) {
            if (l != null) {
                main.post(r);
            }
        }

        @Override
        public void run() {
            int minSize = AudioRecord.getMinBufferSize(c.sampleRate, c.channelConfig, c.audioFormat);
            int bufferBytes = Math.max(minSize, c.sampleRate / 5); // at least 100 ms of 16-bit audio
            AudioRecord rec;
            try {
                rec = new AudioRecord(c.audioSource, c.sampleRate, c.channelConfig, c.audioFormat, bufferBytes);
            } catch (RuntimeException e) {
                rec = null;
            }
            if (rec == null || rec.getState() != AudioRecord.STATE_INITIALIZED) {
                if (rec != null) {
                    rec.release();
                }
                post(() -> l.onRecordError(ERROR_INIT, "录音初始化失败"));
                return;
            }
            OutputStream out;
            try {
                // The file gets headerless 16-bit PCM only, whereas IdealRecorder saves its
                // recording as a WAV file with a header.
                out = new BufferedOutputStream(new FileOutputStream(path));
            } catch (IOException | NullPointerException e) {
                rec.release();
                post(() -> l.onFileSaveFailed(path));
                return;
            }
            try {
                rec.startRecording();
            } catch (IllegalStateException e) {
                rec.release();
                closeQuietly(out);
                post(() -> l.onRecordError(ERROR_INIT, "录音启动失败"));
                return;
            }
            post(l::onStartRecording);
            boolean saved = true;
            short[] buffer = new short[bufferBytes / 2];
            byte[] bytes = new byte[buffer.length * 2];
            long total = 0, windowCount = 0;
            double windowSum = 0;
            while (session == me && total < maxSamples) {
                int n = rec.read(buffer, 0, buffer.length);
                if (n < 0) {
                    post(() -> l.onRecordError(ERROR_READ, "录音读取失败: " + n));
                    break;
                }
                for (int i = 0; i < n; i++) { // 16-bit little-endian, as the .pcm files are
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    windowSum += (double) buffer[i] * buffer[i];
                }
                try {
                    out.write(bytes, 0, 2 * n);
                } catch (IOException e) {
                    saved = false;
                    break;
                }
                total += n;
                windowCount += n;
                if (n > 0) {
                    final short[] data = Arrays.copyOf(buffer, n);
                    post(() -> l.onRecordData(data, n));
                }
                if (windowCount >= volumeSamples) {
                    final int volume = (int) Math.round(10 * Math.log10(1 + windowSum / windowCount));
                    post(() -> l.onVoiceVolume(volume));
                    windowSum = 0;
                    windowCount = 0;
                }
            }
            rec.stop();
            rec.release();
            if (session == me) {
                session = null;
            }
            saved &= closeQuietly(out);
            final boolean ok = saved;
            post(() -> {
                l.onStopRecording();
                if (ok) {
                    l.onFileSaveSuccess(path);
                } else {
                    l.onFileSaveFailed(path);
                }
            });
        }
    }
}
