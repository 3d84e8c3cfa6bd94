/*
 * Owns networking for the whole process, in three parts that all pass every URL through
 * rewriteUrl. The Volley queue does it through its HurlStack, the OkHttpClient through an
 * interceptor, and the Picasso singleton through a request transformer. onCreate stores the
 * instance and installs Picasso, so getInstance returns null before it runs. The queue and the
 * client are built on first use. getForeground reads a static paid-member flag that only
 * setForeground changes.
 */
package app.quavotix.matrimony.Application;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The application: holds the one Volley queue every request goes through, and the server setting.
 *
 * The server setting is the JVM system property "matrimony.server" (e.g. http://127.0.0.1:8080).
 * When it is set, every request (Volley, Retrofit, Picasso) goes to that base instead of the scheme
 * and host written in the code; path and query stay. Unset, the written URLs stand.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and null before it.
     */
    private static MyApplication instance;
    private static OkHttpClient httpClient;

    /**
     * Whether the user holds a paid membership. Only a bought plan could set it; billing cannot be
     * had here, so it stays false.
     */
    private static boolean paidMember;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // The transformer passes a request with no uri through unchanged, e.g. one for a
            // resource id. Any other request has its URI rewritten.
            Picasso.setSingletonInstance(new Picasso.Builder(this)
                    .requestTransformer(request -> request.uri == null ? request
                            : request.buildUpon().setUri(Uri.parse(rewriteUrl(request.uri.toString()))).build())
                    .build());
        } catch (IllegalStateException e) {
            // Already set by an earlier Application in this process
        }
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The cache lives in cacheDir/volley, and start() launches the dispatcher threads. Unlike
        // getHttpClient, this lazy creation is not synchronized.
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack(MyApplication::rewriteUrl)));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // cancelPendingRequests matches on this tag, so a caller cancels by passing the same one.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // When nothing has ever been queued this does nothing, rather than creating the queue.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * The paid-membership check: true only for a paid member.
     */
    public static boolean getForeground() {
        return paidMember;
    }

    /**
     * For tests only: nothing in the app sells a plan.
     */
    static void setForeground(boolean paid) {
        paidMember = paid;
    }

    /**
     * url with its scheme and host replaced by the "matrimony.server" base when that is set. Only
     * http and https addresses change; relative paths and local (file, content, resource) ones
     * stay.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty("matrimony.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^(?i)https?://[^/?#]*", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
    }

    /**
     * Rewrites each OkHttp request's URL through rewriteUrl.
     */
    public static Interceptor getUrlInterceptor() {
        // newBuilder carries over the method, headers and body, so only the URL changes.
        return chain -> chain.proceed(chain.request().newBuilder()
                .url(rewriteUrl(chain.request().url().toString())).build());
    }

    /**
     * Runs Retrofit's callbacks on the main thread, as Retrofit does by itself on a phone; on the
     * JVM (Robolectric) it would call them on OkHttp's threads.
     */
    public static Executor getMainThreadExecutor() {
        // Each call makes a new Handler, and every Runnable it is given runs on the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }

    /**
     * The OkHttp client for Retrofit, with the URL rewriting.
     */
    public static synchronized OkHttpClient getHttpClient() {
        // One client per process, built on the first call while holding the class lock.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(getUrlInterceptor()).build();
        }
        return httpClient;
    }
}
