// Stand-in for okhttpfinal's StringHttpRequestCallback (the okhttp-final library; no reachable
// registry serves it): a callback that gets the raw answer body as a String.
package okhttpfinal;

public class StringHttpRequestCallback extends BaseHttpRequestCallback<String> {
}
