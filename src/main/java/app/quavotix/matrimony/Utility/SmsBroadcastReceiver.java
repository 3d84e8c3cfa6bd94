/*
 * Turns the SMS retriever's broadcast into calls on one listener, which the owning screen must
 * assign before the broadcast arrives, since onReceive uses it without a null check.
 */
package app.quavotix.matrimony.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS retriever's broadcast after SmsRetriever.startSmsUserConsent. On success the
 * listener gets the consent intent, which the screen starts for its result (the message then comes
 * back under SmsRetriever.EXTRA_SMS_MESSAGE); after five minutes with no message, onTimeout.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    public SmsListener smsListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            // Status codes other than SUCCESS and TIMEOUT fall through with no callback.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Only the consent intent travels here; the message text comes later, in the
                    // result of the activity it starts.
                    Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    smsListener.onSmsRetrieved(consentIntent);
                    break;
                case CommonStatusCodes.TIMEOUT:
                    smsListener.onTimeout();
                    break;
            }
        }
    }

    public interface SmsListener {
        void onSmsRetrieved(Intent intent);

        void onTimeout();
    }
}
