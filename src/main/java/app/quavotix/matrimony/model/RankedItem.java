package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One chat thread of the inbox. The getter names do not say what they hold: name is the display
 * name, age the avatar file, caste and religion the two parties' user ids, sortKey the unread
 * count, statusFlag and height the online flags of the two sides ("1"), education the deleted
 * flag, photo the last message and city its date. The JSON names are the keys of the server's
 * get_chatlist rows.
 */
public class RankedItem {
    @SerializedName("name")
    private String name;
    @SerializedName("photo")
    private String age;
    @SerializedName("sender_id")
    private String caste;
    @SerializedName("receiver_id")
    private String religion;
    @SerializedName("unread_count")
    private String sortKey;
    @SerializedName("sender_online")
    private String statusFlag;
    @SerializedName("receiver_online")
    private String height;
    @SerializedName("deleted")
    private String education;
    @SerializedName("message")
    private String photo;
    @SerializedName("date")
    private String city;

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getCaste() {
        return caste;
    }

    public String getReligion() {
        return religion;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getHeight() {
        return height;
    }

    public String getEducation() {
        return education;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCity() {
        return city;
    }
}
