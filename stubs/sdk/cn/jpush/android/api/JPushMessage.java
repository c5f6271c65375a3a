// Stand-in for JPush's JPushMessage (cn.jiguang.sdk:jpush), which no registry here serves: an alias result.
package cn.jpush.android.api;

public class JPushMessage {
    private final int errorCode;

    public JPushMessage(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
