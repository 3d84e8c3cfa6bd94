/*
 * Sends the shortlist removal once the user confirms with Yes, using the adapter, viewer and
 * holder held by the originating ShortlistClickListener.
 */
package app.quavotix.matrimony.adapter;

import android.content.DialogInterface;

class ShortlistRemoveListener implements DialogInterface.OnClickListener {
    final ShortlistClickListener listener;

    ShortlistRemoveListener(ShortlistClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface d, int id) {
        // Any status other than "add" makes updateShortlist clear the flag and reset the label.
        listener.adapter.updateShortlist(
                "https://www.matchmaking.example/restapi/Api.php?getApi=remove_shortlist",
                listener.viewer.getUserId(), "remove",
                listener.holder.btnShortlist, listener.holder.getAdapterPosition());
    }
}
