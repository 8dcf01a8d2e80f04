// Stand-in for the Tencent QQ open SDK's IUiListener (no reachable registry serves the SDK): the
// listener a QQ share reports its result to.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
