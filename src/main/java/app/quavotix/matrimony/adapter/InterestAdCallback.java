/*
 * Lets either end of the interstitial ad flow, closed or gone on without it, send the same
 * interest request for the tapped profile.
 */
package app.quavotix.matrimony.adapter;

import app.quavotix.matrimony.Activities.DashboardActivity;

class InterestAdCallback implements DashboardActivity.AdCallback {
    final InterestClickListener listener;

    InterestAdCallback(InterestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProceed() {
        // The position is read from the holder when the ad flow ends, not taken from bind time.
        listener.adapter.sendInterest(listener.viewer.getUserId(), listener.holder.btnSendInterest, listener.holder.getAdapterPosition());
    }

    @Override
    public void onAdSkipped() {
        listener.adapter.sendInterest(listener.viewer.getUserId(), listener.holder.btnSendInterest, listener.holder.getAdapterPosition());
    }
}
