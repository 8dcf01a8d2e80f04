// Stand-in for okhttpfinal's OkHttpFinalConfiguration (the okhttp-final library; no reachable
// registry serves it): the settings OkHttpFinal.init builds its OkHttp client from.
package okhttpfinal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;

public class OkHttpFinalConfiguration {

    /** Default connect/read/write timeout in milliseconds. */
    private static final long DEFAULT_TIMEOUT = 30 * 1000;

    private final List<Part> commonParams;
    private final Headers commonHeaders;
    private final long timeout;
    private final Cache cache;
    private final List<Interceptor> interceptors;
    private final boolean debug;

    private OkHttpFinalConfiguration(Builder builder) {
        this.commonParams = builder.commonParams;
        this.commonHeaders = builder.commonHeaders;
        this.timeout = builder.timeout;
        this.cache = builder.cache;
        this.interceptors = builder.interceptors;
        this.debug = builder.debug;
    }

    public List<Part> getCommonParams() {
        return commonParams;
    }

    public Headers getCommonHeaders() {
        return commonHeaders;
    }

    public long getTimeout() {
        return timeout;
    }

    public Cache getCache() {
        return cache;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {

        private List<Part> commonParams = new ArrayList<>();
        private Headers commonHeaders = new Headers.Builder().build();
        private long timeout = DEFAULT_TIMEOUT;
        private Cache cache;
        private List<Interceptor> interceptors = new ArrayList<>();
        private boolean debug;

        public Builder setCommenParams(List<Part> params) {
            this.commonParams = params == null ? new ArrayList<Part>() : new ArrayList<>(params);
            return this;
        }

        public Builder setCommenHeaders(Headers headers) {
            this.commonHeaders = headers == null ? new Headers.Builder().build() : headers;
            return this;
        }

        /** Timeout in milliseconds, used for connect, read and write. */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors == null ? new ArrayList<Interceptor>() : new ArrayList<>(interceptors);
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
