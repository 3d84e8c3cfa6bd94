package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One profile card of the recommendation, search, shortlist and online lists. The getter names do
 * not say what they hold: profilePic and dateOfBirth are the two name parts, education the photo
 * file and occupation the photo-approved flag ("1"), fullName the about line. The three flags
 * ("1"/"0") are set by the screens from the server's id lists, under either name of each setter.
 */
public class Viewer {
    @SerializedName("userid")
    private String userId;
    @SerializedName("fname")
    private String profilePic;
    @SerializedName("lname")
    private String dateOfBirth;
    @SerializedName("abt_me")
    private String fullName;
    @SerializedName("photo")
    private String education;
    @SerializedName("approvestatus")
    private String occupation;
    @SerializedName("religion")
    private String religion;
    @SerializedName("marital_status")
    private String maritalStatus;
    @SerializedName("city")
    private String city;
    @SerializedName("caste")
    private String caste;
    @SerializedName("height")
    private String height;
    @SerializedName("age")
    private String age;
    private String blocked;
    private String shortlisted;
    private String expressInterest;

    public String getUserId() {
        return userId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEducation() {
        return education;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getReligion() {
        return religion;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getCity() {
        return city;
    }

    public String getCaste() {
        return caste;
    }

    public String getHeight() {
        return height;
    }

    public String getAge() {
        return age;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public void setBlockStatus(String blocked) {
        setBlocked(blocked);
    }

    public String getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(String shortlisted) {
        this.shortlisted = shortlisted;
    }

    public void setShortlistStatus(String shortlisted) {
        setShortlisted(shortlisted);
    }

    public String getExpressInterest() {
        return expressInterest;
    }

    public void setExpressInterest(String expressInterest) {
        this.expressInterest = expressInterest;
    }

    public void setExpressStatus(String expressInterest) {
        setExpressInterest(expressInterest);
    }
}
