package app.quavotix.matrimony.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The image parameter's annotation gives no name, unlike userid. The call returns Call<ResponseBody>, not
 * ApiResponse as the other upload interfaces do.
 */
public interface PhotoUploadApi {
    @Multipart
    @POST("Api.php?getApi=upload_photo")
    Call<ResponseBody> uploadPhoto(
            @Part("userid") RequestBody userId,
            @Part MultipartBody.Part imageVis
    );
}
