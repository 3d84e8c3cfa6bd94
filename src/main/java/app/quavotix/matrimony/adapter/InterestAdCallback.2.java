package app.quavotix.matrimony.adapter;

import app.quavotix.matrimony.Activities.DashboardActivity;

/**
 * Both ad outcomes send the same interest request, so closing the ad and a failed ad both lead to
 * sendInterest.
 */
class InterestAdCallback implements DashboardActivity.AdCallback{
    final InterestClickListener listener;

    InterestAdCallback(InterestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProceed() {
        listener.adapter.sendInterest(listener.item.getUserId(),listener.holder.interestButton,listener.position);

    }

    @Override
    public void onAdSkipped() {
        listener.adapter.sendInterest(listener.item.getUserId(),listener.holder.interestButton,listener.position);
    }
}
