package app.quavotix.matrimony.network;

import app.quavotix.matrimony.Application.MyApplication;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one lazily built client shared by both getters.
 */
public class RetrofitClient {

    /**
     * Both getters assign and return this same field.
     */
    private static Retrofit retrofit;

    // Simple Retrofit without logging
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.matrimony-service.example/restapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.getHttpClient())
                    .callbackExecutor(MyApplication.getMainThreadExecutor())
                    .build();
        }
        return retrofit;
    }

    // Retrofit with HTTP logging
    public static Retrofit getLoggingRetrofit() {

        // Create Interceptor instance
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Set log level
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);  // Logs everything: URL + headers + response

        // Build OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(MyApplication.getUrlInterceptor())
                .build();

        // This shares the field with getRetrofit, so whichever getter runs first builds the
        // instance that both return.
        if (retrofit == null) {
            // Uses the same base address and converter as getRetrofit, adding only the client
            // built above.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.matrimony-service.example/restapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .callbackExecutor(MyApplication.getMainThreadExecutor())
                    .build();
        }

        return retrofit;
    }
}
