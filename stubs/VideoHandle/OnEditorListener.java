// Small stand-in for the unserved VideoHandle library, written for this project (no maker's code).
package VideoHandle;

/**
 * Told how an edit ended. Called on the editor's background thread.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
