/*
 * Retrofit posts a chat message as a multipart form to send_chatmessage: userid, message and
 * partnerid text parts plus one photo part, which names itself since its @Part has none.
 */
package app.quavotix.matrimony.api;

import app.quavotix.matrimony.model.ApiResponse;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ChatMessageApi {
    @Multipart
    @POST("Api.php?getApi=send_chatmessage")
    Call<ApiResponse> sendChatMessage(
            @Part("userid") RequestBody userId,
            @Part("message") RequestBody message,
            @Part("partnerid") RequestBody partnerId,
            @Part MultipartBody.Part photo
    );
}
