// Stand-in for okhttpfinal's FileDownloadCallback (the okhttp-final library; no reachable registry
// serves it): the download callback, run on the main looper by HttpRequest.download. The hooks do
// nothing by default: subclasses override them.
package okhttpfinal;

public class FileDownloadCallback {

    public void onStart() {
    }

    /** progress in percent (0 to 100), networkSpeed in bytes per second since the start. */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
