/*
 * A tap on Send Interest flags that an ad is wanted and hands the adapter a callback that sends
 * the interest when the ad flow ends.
 */
package app.quavotix.matrimony.adapter;

import android.view.View;

import app.quavotix.matrimony.model.Viewer;

class InterestClickListener implements View.OnClickListener {
    final RecommendationAdapter adapter;
    final Viewer viewer;
    final RecommendationAdapter.RecommendationViewHolder holder;
    final int position;

    InterestClickListener(RecommendationAdapter adapter, Viewer viewer, RecommendationAdapter.RecommendationViewHolder holder, int position) {
        this.adapter = adapter;
        this.viewer = viewer;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The interest is sent from the ad callback
        adapter.adPending = true;
        // The flag is set first because showAdThen shows the ad, or runs the callback at once,
        // only while adPending is true.
        adapter.showAdThen(new InterestAdCallback(this));
    }
}
