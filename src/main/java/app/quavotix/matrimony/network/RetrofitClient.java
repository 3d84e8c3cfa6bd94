package app.quavotix.matrimony.network;

import i.x;

import l.s;

/**
 * Holds one lazily built client shared by both getters.
 */
public class RetrofitClient {

    /**
     * Both getters assign and return this same field.
     */
    private static s retrofit;

    // Simple Retrofit without logging
    public static s getRetrofit() {
        if (retrofit == null) {
            retrofit = new s.b_2()
                    .b("https://www.matrimony-service.example/restapi/")
                    .a(l.v.a.a_2.f())
                    .d();
        }
        return retrofit;
    }

    // Retrofit with HTTP logging
    public static s getLoggingRetrofit() {

        // Create Interceptor instance
        i.h0.a_2 logging = new i.h0.a_2();

        // Set log level
        logging.d(i.h0.a_2.a_3.BODY);  // Logs everything: URL + headers + response

        // Build OkHttpClient
        x okHttpClient = new x.b_2()
                .a(logging)
                .b();

        // This shares the field with getRetrofit, so whichever getter runs first builds the
        // instance that both return.
        if (retrofit == null) {
            // Uses the same base address and converter as getRetrofit, adding only the client
            // built above.
            retrofit = new s.b_2()
                    .b("https://www.matrimony-service.example/restapi/")
                    .a(l.v.a.a_2.f())
                    .f(okHttpClient)
                    .d();
        }

        return retrofit;
    }
}
