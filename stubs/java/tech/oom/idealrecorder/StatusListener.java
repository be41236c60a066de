// Stand-in for StatusListener of IdealRecorder (tech.oom.idealrecorder, not served here): what the
// recorder reports, always on the main thread.
package tech.oom.idealrecorder;

public interface StatusListener {
    void onStartRecording();

    /** Samples just read, {@code length} of them. */
    void onRecordData(short[] data, int length);

    /** Loudness in dB of the last volume interval. */
    void onVoiceVolume(int volume);

    void onRecordError(int code, String errorMsg);

    void onFileSaveFailed(String filePath);

    void onFileSaveSuccess(String filePath);

    void onStopRecording();
}
