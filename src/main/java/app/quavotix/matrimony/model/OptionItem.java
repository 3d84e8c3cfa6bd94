/*
 * A read-only Gson model with no setters; Gson fills each field by reflection from the key in its
 * annotation. Renaming a Java field is harmless, but changing an annotation string breaks both
 * reading the server's answer and reading the extra back. A key missing from the JSON leaves its
 * field null.
 */
package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification (news) entry. The JSON names are the server's keys, and also the keys of the
 * "notification" extra that DashboardActivity writes with Gson for the notification screen.
 */
public class OptionItem {
    @SerializedName("notification_id")
    private String notificationId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("date")
    private String date;
    @SerializedName("img")
    private String image;

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
