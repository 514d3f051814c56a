package lb.com.ali.nooreddine.ultimateweather.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import lb.com.ali.nooreddine.ultimateweather.Utils.Constants;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit interfaces of the weather service and of the time zone service. The JVM
 * system properties weather.end.point and timezone.end.point, when set, replace the base URLs, so
 * that a run can reach a server of its own.
 */
public class MyRetrofitInterceptor {

    /**
     * Adds the API key header to every weather request.
     */
    private static final OkHttpClient weatherClient = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .addHeader(Constants.API_KEY_NAME, Constants.API_KEY_VALUE)
                            .build();
                    return chain.proceed(request);
                }
            })
            .build();

    private static final OkHttpClient timeZoneClient = new OkHttpClient();

    /**
     * The callbacks touch views, so they run on the main thread, as Retrofit's default on a device
     * does; a JVM host is not detected as Android and would run them on OkHttp's threads.
     */
    private static final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static <T> T build(String baseUrl, OkHttpClient client, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }

    public static <T> T create(Class<T> service) {
        return build(System.getProperty("weather.end.point", Constants.WEATHER_END_POINT), weatherClient, service);
    }

    public static <T> T createGoogleAPI(Class<T> service) {
        return build(System.getProperty("timezone.end.point", Constants.GOOGLE_TIME_ZONE_END_POINT), timeZoneClient, service);
    }
}
