/*
 * Handles a Shortlist tap on one card. The button's current label decides the action: a removal is
 * confirmed first, and an add is sent straight away.
 */
package app.quavotix.matrimony.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.quavotix.matrimony.model.Viewer;

class ShortlistClickListener implements View.OnClickListener {
    final RecommendationAdapter adapter;
    final RecommendationAdapter.RecommendationViewHolder holder;
    final Viewer viewer;
    final int position;

    ShortlistClickListener(RecommendationAdapter adapter, RecommendationAdapter.RecommendationViewHolder holder, Viewer viewer, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.viewer = viewer;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Any label other than "Shortlisted", including "Shortlist", counts as not shortlisted.
        if (holder.btnShortlist.getText().equals("Shortlisted")) {
            // Already shortlisted — confirm removal
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            builder.setMessage("Remove from Shortlist ?");
            builder.setPositiveButton("Yes", new ShortlistRemoveListener(this));
            // A null listener on No just closes the dialog and sends nothing.
            builder.setNegativeButton("No", null);
            builder.show();
        } else {
            // The position is read at tap time, so the request uses whichever entry now sits under
            // this holder.
            adapter.updateShortlist(
                    "https://www.matchmaking.example/restapi/Api.php?getApi=add_shortlist",
                    viewer.getUserId(), "add", holder.btnShortlist, holder.getAdapterPosition());
        }
    }
}
