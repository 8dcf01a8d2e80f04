// Stand-in for okhttpfinal's HttpCycleContext (the okhttp-final library; no reachable registry
// serves it): the owner of a request (an activity or fragment) names its requests with a task key.
package okhttpfinal;

public interface HttpCycleContext {

    String getHttpTaskKey();
}
