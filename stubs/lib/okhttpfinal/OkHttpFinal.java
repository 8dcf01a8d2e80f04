// Stand-in for okhttpfinal's OkHttpFinal (the okhttp-final library; no reachable registry serves
// it): holds the one real OkHttp 3 client every request goes through, built from the configuration.
// No proxy is set here: OkHttp's default ProxySelector honours -Dhttp.proxyHost/-Dhttp.proxyPort.
package okhttpfinal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpFinal {

    private static final OkHttpFinal INSTANCE = new OkHttpFinal();

    private OkHttpClient client;
    private OkHttpFinalConfiguration configuration;

    private OkHttpFinal() {
    }

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        this.configuration = configuration;
        ILogger.debug = configuration.isDebug();
        long timeout = configuration.getTimeout();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        if (configuration.getCache() != null) {
            builder.cache(configuration.getCache());
        }
        for (Interceptor interceptor : configuration.getInterceptors()) {
            builder.addInterceptor(interceptor);
        }
        client = builder.build();
    }

    /** The client built by init; before init, one with OkHttp's defaults. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public synchronized List<Part> getCommonParams() {
        return configuration == null ? new ArrayList<Part>() : configuration.getCommonParams();
    }

    public synchronized Headers getCommonHeaders() {
        return configuration == null ? new Headers.Builder().build() : configuration.getCommonHeaders();
    }
}
