/*
 * A read-only Gson model of one get_chatlist row: every field comes from its annotated key and is
 * null when that key is absent. Each row keeps both the sender and receiver ids and both online
 * flags, with no field saying which side is the signed-in user. unreadCount is text, so adding
 * counts together or comparing them needs parsing first.
 */
package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One chat thread of the inbox: photo is the avatar file, the two online flags and deleted are
 * "1" or "0", message is the last message and date its date. The JSON names are the keys of the
 * server's get_chatlist rows.
 */
public class RankedItem {
    @SerializedName("name")
    private String name;
    @SerializedName("photo")
    private String photo;
    @SerializedName("sender_id")
    private String senderId;
    @SerializedName("receiver_id")
    private String receiverId;
    @SerializedName("unread_count")
    private String unreadCount;
    @SerializedName("sender_online")
    private String senderOnline;
    @SerializedName("receiver_online")
    private String receiverOnline;
    @SerializedName("deleted")
    private String deleted;
    @SerializedName("message")
    private String message;
    @SerializedName("date")
    private String date;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public String getSenderOnline() {
        return senderOnline;
    }

    public String getReceiverOnline() {
        return receiverOnline;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
