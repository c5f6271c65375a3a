// Stand-in for the QQ SDK's UiError (com.tencent.tauth:qqopensdk), which no registry here serves.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
