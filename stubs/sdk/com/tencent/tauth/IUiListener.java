// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth:qqopensdk), which no registry here serves.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
