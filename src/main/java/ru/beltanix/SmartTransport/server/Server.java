/*
 * Builds the one Retrofit ApiService that DataCache calls, created on the first getApi call and
 * kept in a static field. Each request passes first through an interceptor that adds headers built
 * from RequestUtil and the ids in SettingsStorage, and for getVehicleAnimations.php rewrites the
 * JSON reply by adding RequestUtil.timeOffset() to every coordinate. The body logger sits after it
 * in the chain, so it records the reply before that rewrite.
 */
package ru.beltanix.SmartTransport.server;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import alnolia.ApiService;
import alnolia.RequestUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.beltanix.SmartTransport.server.data.ServerAnim;
import ru.beltanix.SmartTransport.server.data.ServerAnimPoint;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public abstract class Server {
    public static ApiService api;
    public static String mobileId = null;
    public static String installId = null;

    /**
     * Builds the service on first use; later calls return the same instance.
     */
    public static ApiService getApi() {
        if (api == null) {
            initApi();
        }
        return api;
    }

    /**
     * The ids are read once here into static fields; the interceptor turns a null id into an empty
     * string on the first request.
     */
    public static void initApi() {
        mobileId = SettingsStorage.getMobileId();
        installId = SettingsStorage.getInstallId();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Log.d("transport_api_request", chain.request().url().toString());
                        if (mobileId == null) {
                            mobileId = "";
                        }
                        if (installId == null) {
                            installId = "";
                        }

                        // addHeader appends the hash header while header replaces any User-Agent;
                        // ids "a" and "b" give okhttp_a_b, and no stored ids give okhttp__.
                        Request request = chain.request().newBuilder()
                                .addHeader("Content-MD5-Hash", RequestUtil.contentHash())
                                .header("User-Agent", "okhttp_" + mobileId + "_" + installId)
                                .build();

                        int timeOffset = RequestUtil.timeOffset();

                        request.url().queryParameter("city");
                        // The first path segment after the host, so the match holds only when the
                        // endpoint sits directly under the root of the URL.
                        String uri = request.url().pathSegments().get(0);

                        // Animation responses get their coordinates shifted by the offset
                        if (uri.equals("getVehicleAnimations.php")) {
                            Response response = chain.proceed(request);

                            // string() consumes the body, so the original response can't be passed
                            // on and a new body is built below.
                            String jsonData = response.body().string();

                            String newData = "";

                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type collectionType = new TypeToken<ArrayList<ServerAnim>>(){}.getType();

                            // Unparseable JSON becomes an empty list and is sent on as "[]"; a
                            // JSON null leaves anims null and the new body empty.
                            ArrayList<ServerAnim> anims = null;
                            try {
                                anims = (ArrayList<ServerAnim>) gson.fromJson(jsonData, collectionType);
                            } catch (Exception e) {
                                anims = new ArrayList<ServerAnim>();
                            }

                            if (anims != null) {
                                for (ServerAnim serverAnim : anims) {
                                    // Example: with an offset of 5, a lat of 100 is passed on as
                                    // 105, and every point in anim_points is shifted the same way.
                                    serverAnim.lat = serverAnim.lat + timeOffset;
                                    serverAnim.lng = serverAnim.lng + timeOffset;
                                    for (ServerAnimPoint anim_point : serverAnim.anim_points) {
                                        anim_point.lat = anim_point.lat + timeOffset;
                                        anim_point.lon = anim_point.lon + timeOffset;
                                    }
                                }

                                newData = gson.toJson(anims);
                            }

                            // Keeps the original content type, status and headers; only the body
                            // changes.
                            ResponseBody body = ResponseBody.create(response.body().contentType(), newData);
                            return response.newBuilder().body(body).build();
                        }

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(logging)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // GsonConverterFactory uses the same date format as the interceptor's Gson, so rewritten
        // bodies parse the same way.
        Retrofit restClient = new Retrofit.Builder()
                .baseUrl(RequestUtil.baseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                // replies on the main thread, as Retrofit does by itself on a device
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        api = restClient.create(ApiService.class);
    }
}
