// Stand-in for JPush's NotificationMessage (cn.jiguang.sdk:jpush), which no registry here serves.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationContent;
}
