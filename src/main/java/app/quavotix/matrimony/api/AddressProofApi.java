/*
 * Retrofit posts a multipart form to add_addressproof: a userid text part plus one file part,
 * which names itself since its @Part has none.
 */
package app.quavotix.matrimony.api;

import app.quavotix.matrimony.model.ApiResponse;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AddressProofApi {
    @Multipart
    @POST("Api.php?getApi=add_addressproof")
    Call<ApiResponse> addAddressProof(
            @Part("userid") RequestBody userId,
            @Part MultipartBody.Part file
    );
}
