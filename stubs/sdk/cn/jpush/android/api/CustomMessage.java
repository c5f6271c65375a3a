// Stand-in for JPush's CustomMessage (cn.jiguang.sdk:jpush), which no registry here serves.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
