/*
 * Retrofit sends horoscope details as a multipart form to upload_horoscope: userid, time, country,
 * state and city text parts named by their @Part, plus one photo part whose @Part has no name, so
 * the MultipartBody.Part passed in carries its own.
 */
package app.quavotix.matrimony.api;

import app.quavotix.matrimony.model.ApiResponse;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HoroscopeApi {
    @Multipart
    @POST("Api.php?getApi=upload_horoscope")
    Call<ApiResponse> uploadHoroscope(
            @Part("userid") RequestBody userId,
            @Part("horo_time") RequestBody horoTime,
            @Part("horo_country") RequestBody horoCountry,
            @Part("horo_state") RequestBody horoState,
            @Part("horo_city") RequestBody horoCity,
            @Part MultipartBody.Part photo
    );
}
