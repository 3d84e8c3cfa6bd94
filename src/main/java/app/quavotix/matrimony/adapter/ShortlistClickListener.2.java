package app.quavotix.matrimony.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.quavotix.matrimony.model.Viewer;

/**
 * Decides the shortlist action from the button text. "Shortlisted" asks for confirmation and then
 * removes; any other text adds directly. The literal must match what bind and updateShortlist set.
 */
class ShortlistClickListener implements View.OnClickListener {
    final RecommendationAdapter2 adapter;
    final RecommendationAdapter2.RecommendationViewHolder holder;
    final Viewer item;
    final int position;

    ShortlistClickListener(RecommendationAdapter2 adapter, RecommendationAdapter2.RecommendationViewHolder holder, Viewer item, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.shortlistButton.getText().equals("Shortlisted")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(adapter.activity);
            alert.g("Remove from Shortlist ?");
            alert.j("Yes", new RemoveShortlistListener(this));
            alert.h("No", null);
            alert.m();
        } else {
            adapter.updateShortlist("https://www.profiles.example/restapi/Api.php?getApi=add_shortlist", item.getUserId(), "add",holder.shortlistButton,position);

        }
    }
}
