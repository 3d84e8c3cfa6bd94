package app.quavotix.matrimony.adapter;

import android.view.View;

import app.quavotix.matrimony.model.Viewer;

class InterestClickListener implements View.OnClickListener{
    final RecommendationAdapter2 adapter;
    final Viewer item;
    final RecommendationAdapter2.RecommendationViewHolder holder;
    final int position;

    InterestClickListener(RecommendationAdapter2 adapter, Viewer item, RecommendationAdapter2.RecommendationViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // adLoaded must be true before showAd, or showAd skips showing. The interest request is
        // only sent from the ad callbacks.
        adapter.adLoaded = true;
        adapter.showAd(new InterestAdCallback(this));
    }
}
