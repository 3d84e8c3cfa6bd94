/*
 * Gson fills the eleven annotated fields from one server row, and every value stays a String,
 * including age and height. The last three fields have no annotation, so Gson would fill them only
 * from keys spelled exactly like the Java names. Otherwise they are null until a screen calls
 * their setters. Only shortlisted has a getter.
 */
package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * One card of the interest lists (sent, received, accepted). userId is the other member's, and
 * approveStatus is "1" once the photo is approved. shortlisted, blocked and expressInterest are the
 * "1"/"0" flags LikeProfileActivity sets from the server's id lists.
 */
public class ProfileDetails {
    @SerializedName("userid")
    private String userId;
    @SerializedName("interest_id")
    private String interestId;
    @SerializedName("name")
    private String name;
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
     * Unannotated, so a parsed row leaves these null; code reading the flag should test for "1"
     * rather than "0", because a flag never set is null.
     */
    private String shortlisted;
    private String blocked;
    private String expressInterest;

    public String getUserId() {
        return userId;
    }

    public String getInterestId() {
        return interestId;
    }

    public String getName() {
        return name;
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

    public String getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(String shortlisted) {
        this.shortlisted = shortlisted;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public void setExpressInterest(String expressInterest) {
        this.expressInterest = expressInterest;
    }
}
