/*
 * An indeterminate progress dialog that the Back key cannot dismiss; showLoading and hideLoading
 * only wrap show and dismiss, so the screen must call hideLoading itself.
 */
package app.quavotix.matrimony.Utility;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "Loading..." spinner a screen shows while a request runs; it cannot be cancelled by the
 * user.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setIndeterminate(true);
        setMessage("Loading...");
        setCancelable(false);
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }
}
