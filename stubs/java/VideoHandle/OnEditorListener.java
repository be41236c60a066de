// Stand-in for EpMedia's OnEditorListener (VideoHandle, not served here): what EpEditor reports,
// from its worker thread.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress: 0 to 1. */
    void onProgress(float progress);
}
