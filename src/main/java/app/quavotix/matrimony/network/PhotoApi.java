package app.quavotix.matrimony.network;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Both upload methods use the same path and differ only in sending one or two photo parts with the
 * token map.
 */
public interface PhotoApi {

    /**
     * Uses a full address, while the two uploads give only a relative path. All three return
     * JsonObject.
     */
    @FormUrlEncoded
    @POST("https://www.matrimony-service.example/restapi/Api.php?getApi=get_tocken")
    Call<JsonObject> getToken(@FieldMap Map<String, String> fields);

    // Upload one image together with additional parts
    @Multipart
    @POST("modify_photo/upload_photo_new")
    Call<JsonObject> uploadSinglePhoto(
            @Part MultipartBody.Part photo,
            @PartMap Map<String, RequestBody> tokenMap
    );

    // Upload two images together with additional parts
    @Multipart
    @POST("modify_photo/upload_photo_new")
    Call<JsonObject> uploadPhotoPair(
            @Part MultipartBody.Part visPhoto,
            @Part MultipartBody.Part invisPhoto,
            @PartMap Map<String, RequestBody> tokenMap
    );
}
