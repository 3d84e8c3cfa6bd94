/*
 * Checks that the configured server setting reaches both of the app's HTTP paths. An ID proof is
 * uploaded through the shared Retrofit client. It is then read back through ApiHelper, using the
 * partner-site host that the code has written into it. Last, the stored file is fetched through
 * MyApplication.rewriteUrl and compared byte for byte. The test passes only if the upload, the
 * Volley read and the rewritten download all reach the one in-process server that holds the file.
 */
package app.quavotix.matrimony.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.quavotix.matrimony.Application.MyApplication;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.api.AddressProofApi;
import app.quavotix.matrimony.model.ApiResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** With matrimony.server set, the app's Retrofit and Volley requests reach that server. */
public class ServerSettingTest extends ServerTest {

    @Test
    public void anUploadAndAVolleyRequestWithTheCodesHostsReachTheInProcessServer() throws Exception {
        // Seven arbitrary bytes are written as the proof, and the final download must return
        // exactly these.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5};
        File file = File.createTempFile("proof", ".jpg");
        Files.write(file.toPath(), image);
        // the ID proof upload as UploadIdAndHoroscopeActivity sends it
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), "1001");
        MultipartBody.Part proof = MultipartBody.Part.createFormData("proof", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // execute() runs the call on the test thread, so the parsed body is ready on the next line
        // without waiting.
        ApiResponse uploaded = RetrofitClient.getRetrofit().create(AddressProofApi.class)
                .addAddressProof(userId, proof).execute().body();
        assertTrue(uploaded.isSuccess());
        assertEquals("Address proof uploaded successfully", uploaded.getMessage());

        // and read back through ApiHelper as that screen does
        AtomicReference<String> reply = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", "1001");
        // postRequest answers asynchronously through its two callbacks, and both write into reply.
        // A failure therefore also ends the wait below. The "failed: ..." text it stores is not
        // JSON, so it then breaks the parse.
        new ApiHelper(RuntimeEnvironment.getApplication()).postRequest(
                "https://www.partnersite.example/restapi/Api.php?getApi=get_addressproof", params,
                reply::set, error -> reply.set("failed: " + error));
        waitFor(() -> reply.get() != null);
        JSONObject answer = new JSONObject(reply.get());
        assertTrue(answer.getBoolean("responce"));
        // The stored file name from the reply goes through rewriteUrl, as the app does, before a
        // plain URL stream opens it. The byte check passes only if the rewritten URL reaches the
        // server that took the upload.
        String url = MyApplication.rewriteUrl("https://www.partnersite.example/uploads/addressproof/"
                + answer.getString("address_proof"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }
}
