/*
 * A plain mutable holder: every field is a String with a matching getter and setter, filled one
 * field at a time by whoever parses the request list. It has no validation, defaults or parsing of
 * its own, so any field never set stays null. Counts, statuses and the date are kept exactly as
 * the text received, so a caller has to convert them before comparing, sorting or doing
 * arithmetic.
 */
package app.quavotix.matrimony.model;

/**
 * One photo-view request of PhotoPasswordSentFragment, as the server's request list gives it.
 */
public class ListingItem {
    private String requestId;
    private String requesterId;
    private String receiver;
    private String message;
    private String response;
    /**
     * Text, not a number: "10" sorts before "9" unless the caller parses it first.
     */
    private String viewCount;
    private String viewStatus;
    private String photoApproval;
    private String photo;
    private String date;
    private String userId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

    public String getPhotoApproval() {
        return photoApproval;
    }

    public void setPhotoApproval(String photoApproval) {
        this.photoApproval = photoApproval;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
