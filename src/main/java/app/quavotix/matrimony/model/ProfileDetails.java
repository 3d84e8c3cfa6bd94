package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One card of the interest lists (sent, received, accepted). The getter names do not say what they
 * hold: nickname is the name, tagline the partner's user id, title the interest id, summary the
 * photo file and website the photo-approved flag ("1"). email, phone, picture, region, department
 * and company are the six parts of the about line, in the order ApiHelper.buildAboutText takes
 * them. verifiedStatus (shortlisted), placeholder14 (blocked) and placeholder1 (interest sent) are
 * the "1"/"0" flags LikeProfileActivity sets from the server's id lists.
 */
public class ProfileDetails {
    @SerializedName("userid")
    private String tagline;
    @SerializedName("interest_id")
    private String title;
    @SerializedName("name")
    private String nickname;
    @SerializedName("photo")
    private String summary;
    @SerializedName("approvestatus")
    private String website;
    @SerializedName("religion")
    private String email;
    @SerializedName("marital_status")
    private String phone;
    @SerializedName("city")
    private String picture;
    @SerializedName("caste")
    private String region;
    @SerializedName("height")
    private String department;
    @SerializedName("age")
    private String company;
    private String verifiedStatus;
    private String placeholder14;
    private String placeholder1;

    public String getTagline() {
        return tagline;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSummary() {
        return summary;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public String getRegion() {
        return region;
    }

    public String getDepartment() {
        return department;
    }

    public String getCompany() {
        return company;
    }

    public String getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(String verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public void setPlaceholder14(String placeholder14) {
        this.placeholder14 = placeholder14;
    }

    public void setPlaceholder1(String placeholder1) {
        this.placeholder1 = placeholder1;
    }
}
