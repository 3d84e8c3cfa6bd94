package app.quavotix.matrimony.model;

/**
 * One chat thread of the inbox. The getter names do not say what they hold: name is the display
 * name, age the avatar file, caste and religion the two parties' user ids, sortKey the unread
 * count, statusFlag and height the online flags of the two sides ("1"), education the deleted
 * flag, photo the last message and city its date.
 */
public class RankedItem {
    private String name;
    private String age;
    private String caste;
    private String religion;
    private String sortKey;
    private String statusFlag;
    private String height;
    private String education;
    private String photo;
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
