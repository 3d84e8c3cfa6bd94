package app.quavotix.matrimony.network;

import app.quavotix.matrimony.Application.MyApplication;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds two lazily built clients, one for each getter.
 */
public class RetrofitClient {

    /**
     * getRetrofit assigns and returns this field; getLoggingRetrofit its own, loggingRetrofit.
     */
    private static Retrofit retrofit;
    private static Retrofit loggingRetrofit;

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

        if (loggingRetrofit == null) {
            // Uses the same base address and converter as getRetrofit, adding only the client
            // built above.
            loggingRetrofit = new Retrofit.Builder()
                    .baseUrl("https://www.matrimony-service.example/restapi/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .callbackExecutor(MyApplication.getMainThreadExecutor())
                    .build();
        }

        return loggingRetrofit;
    }
}
