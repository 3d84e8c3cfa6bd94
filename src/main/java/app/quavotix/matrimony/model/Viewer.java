/*
 * Gson fills the annotated fields from one server row by their JSON keys, and all values stay
 * Strings. First and last names are kept separately, so any full name is put together by the
 * reader. The three flags at the end have no annotation, so after parsing they are null unless the
 * row has keys spelled exactly like the Java names; the screens then set them. Unlike
 * ProfileDetails, all three flags have getters, so a list can read them back.
 */
package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One profile card of the recommendation, search, shortlist and online lists. approveStatus is
 * "1" once the photo is approved. The three flags ("1"/"0") are set by the screens from the
 * server's id lists.
 */
public class Viewer {
    @SerializedName("userid")
    private String userId;
    @SerializedName("fname")
    private String firstName;
    @SerializedName("lname")
    private String lastName;
    @SerializedName("abt_me")
    private String aboutMe;
    @SerializedName("photo")
    private String photo;
    @SerializedName("approvestatus")
    private String approveStatus;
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
    /**
     * A flag that was never set reads as null, so test it against "1" rather than "0".
     */
    private String blocked;
    private String shortlisted;
    private String expressInterest;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getPhoto() {
        return photo;
    }

    public String getApproveStatus() {
        return approveStatus;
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


    public String getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(String shortlisted) {
        this.shortlisted = shortlisted;
    }


    public String getExpressInterest() {
        return expressInterest;
    }

    public void setExpressInterest(String expressInterest) {
        this.expressInterest = expressInterest;
    }

}
