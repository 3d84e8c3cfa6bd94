package app.quavotix.matrimony.adapter;

import android.content.DialogInterface;

/**
 * Runs on the confirming button of the removal dialog. It reuses the holder, item and bind-time
 * position held by ShortlistClickListener.
 */
class RemoveShortlistListener implements DialogInterface.OnClickListener{
    final ShortlistClickListener listener;

    RemoveShortlistListener(ShortlistClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        listener.adapter.updateShortlist("https://www.profiles.example/restapi/Api.php?getApi=remove_shortlist", listener.item.getUserId(), "remove",listener.holder.shortlistButton,listener.position);

    }
}
