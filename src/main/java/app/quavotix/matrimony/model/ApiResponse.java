/*
 * Gson maps an Api.php upload answer onto three read-only fields; callers check isSuccess first,
 * then read getMessage on success or getError on failure. A key that is absent leaves its field
 * false or null.
 */
package app.quavotix.matrimony.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON body of the Retrofit uploads (Api.php): "responce" (sic, as the other Api.php answers
 * spell it) tells success, "message" the text on success and "error" the text on failure.
 */
public class ApiResponse {
    @SerializedName("responce")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("error")
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
