// Stand-in for okhttpfinal's RequestParams (the okhttp-final library; no reachable registry serves
// it): the parameters of one request, their owner (the HttpCycleContext whose task key tags the
// call) and the context it was made from (an activity that is destroyed gets no callbacks).
package okhttpfinal;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final HttpCycleContext httpCycleContext;
    private final Context context;
    private final List<Part> params = new ArrayList<>();

    public RequestParams(HttpCycleContext httpCycleContext, Context context) {
        this.httpCycleContext = httpCycleContext;
        this.context = context;
    }

    /** A null value is sent as an empty string; a key added again gets the new value. */
    public void addFormDataPart(String key, String value) {
        put(new Part(key, value == null ? "" : value));
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    /** A file part makes a POST multipart; a missing file is left out. */
    public void addFormDataPart(String key, File file) {
        if (file != null && file.exists()) {
            put(new Part(key, file));
        }
    }

    private void put(Part part) {
        if (part.getKey() == null || part.getKey().length() == 0) {
            return;
        }
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i).getKey().equals(part.getKey())) {
                params.set(i, part);
                return;
            }
        }
        params.add(part);
    }

    public List<Part> getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    public String getHttpTaskKey() {
        return httpCycleContext == null ? null : httpCycleContext.getHttpTaskKey();
    }
}
