/*
 * Callback pair reporting an operation's outcome as a message or error string.
 */
package app.quavotix.matrimony.api;

public interface ResultCallback {
    void onSuccess(String message);
    void onFailure(String error);
}
