package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification (news) entry. The getter names do not say what they hold: code is the
 * notification id, label the title, value the description, extra the date and type the image
 * file. The JSON names are the server's keys, and also the keys of the "notification" extra that
 * DashboardActivity writes with Gson for the notification screen.
 */
public class OptionItem {
    @SerializedName("notification_id")
    private String code;
    @SerializedName("title")
    private String label;
    @SerializedName("description")
    private String value;
    @SerializedName("date")
    private String extra;
    @SerializedName("img")
    private String type;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }
}
