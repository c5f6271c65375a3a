/*
 * Android service that keeps one MQTT connection to the broker. On creation it uses the logged-in
 * user's id as both client id and topic, then builds a Paho client with a persistent session and a
 * last-will message. It connects only while a network is active. Arriving and delivered payloads
 * without terminal_uid are parsed into IMBean, passed to the registered callback or shown as a
 * notification, and saved through SQLDataUtil. Other code reaches the running instance through
 * getInstance or the binder in order to publish.
 */
package com.norsavo.baichengfu.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.baichengfu.Contorller.IMActivity;
import com.norsavo.baichengfu.Interface.IGetMessageCallBack;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.db.IMBean;
import com.norsavo.baichengfu.db.SQLDataUtil;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTService extends Service {

    /**
     * Read once, in init, when the client is built; changing it afterwards does not affect a
     * client that already exists.
     */
    public static String host = "ssl://mqtt.example:8883";
    private String userName = "admin";
    private String passWord = "YOUR_MQTT_PASSWORD";
    /**
     * Replaced in onCreate by the user id, so the will message and the subscription both use the
     * user's own topic.
     */
    private static String myTopic = "szpClient";

    private String clientId = "";
    /**
     * Static and shared, so each onCreate replaces the client that any earlier instance used.
     */
    private static MqttAndroidClient client;
    private MqttConnectOptions conOpt;
    private IGetMessageCallBack messageCallBack;

    /**
     * Set true when a connect succeeds and false when the connection is lost; a failed connect
     * leaves it as it was.
     */
    private boolean isConnect = false;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance.
     */
    private static MQTTService mSevice;

    public static MQTTService getInstance()
    {
        return mSevice;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(getClass().getName(), "onCreate");
        mSevice = this;
        // A user bean must already be stored in the application before the service starts, because
        // the id is read from it here.
        clientId = ((MyApplication)getApplication()).getUserInfoBean().getId();
        myTopic = clientId;
        init();

    }

    /**
     * Sends at QoS 1, not retained, using the platform default charset. It does nothing while
     * client is null, and a publish that throws is only logged.
     */
    public void publish(String msg,String topic) {
        Log.d("MQTT******", "msg = " + msg + " ;topic = " + topic);
        Integer qos = 1;
        Boolean retained = false;
        try {
            if (client != null) {
                client.publish(topic, msg.getBytes(), qos.intValue(), retained.booleanValue());
            }
        } catch (MqttException e) {
            e.printStackTrace();

        }
    }


    private void init() {
        // 服务器地址（协议+地址+端口号）
        String uri = host;
        client = new MqttAndroidClient(this, uri, clientId);
        // 设置MQTT监听并且接受消息
        client.setCallback(mqttCallback);

        // With a non-clean session the broker keeps this client id's subscription and queued QoS 1
        // messages across reconnects.
        conOpt = new MqttConnectOptions();
        // 保留会话
        conOpt.setCleanSession(false);
        //设置超时时间，单位：秒
        conOpt.setConnectionTimeout(10);
        // 心跳包发送间隔，单位：秒
        conOpt.setKeepAliveInterval(20);
        // 用户名
        conOpt.setUserName(userName);
        // 密码
        conOpt.setPassword(passWord.toCharArray());

        // last will message
        String message = "{\"terminal_uid\":\"" + clientId + "\"}";
        Log.e("MQTT******", "message是:" + message);
        String topic = myTopic;
        Integer qos = 0;
        Boolean retained = false;
        boolean doConnect = true;
        if ((!message.equals("")) || (!topic.equals(""))) {
            // 最后的遗嘱
            // MQTT本身就是为信号不稳定的网络设计的，所以难免会遇到客户端断开的时候，
            // 但是一个项目中他的哪一个环节是不稳定的是很难去定义的，因此最后的遗嘱机制就诞生了
            // 当非正常断开的时候，服务器会发布此消息至该topic上。
            try {
                Log.d("MQTT******", "配置连接服务器");
                // The will is sent at QoS 0 to the user's own topic. Because it contains
                // terminal_uid, messageArrived ignores it when it comes back.
                conOpt.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                Log.i("MQTT******", "Exception Occured", e);
                // The listener's onFailure itself calls doClientConnection, so a connect is still
                // attempted, without a will; doConnect only prevents a second attempt here.
                iMqttActionListener.onFailure(null, e);
                doConnect = false;
            }
        }
        if (doConnect) {
            doClientConnection();
        }

    }

    @Override
    public void onDestroy() {
        stopSelf();
        // a stopped service no longer answers as the instance
        if (mSevice == this) mSevice = null;
        try {
            // MqttAndroidClient disconnects asynchronously; an exception is only printed, and
            // super.onDestroy still runs.
            client.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    // MQTT是否连接成功
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken token) {
            Log.i("MQTT******", "连接成功 ");
            try {
                // The flag is set before subscribing, so it stays true even if subscribe throws.
                // The subscription is to the user's topic at QoS 1.
                isConnect = true;
                client.subscribe(myTopic, 1);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            exception.printStackTrace();
            // 连接失败，重连
            Log.i("MQTT******", "连接失败 = " + exception.getMessage());
            // Retries at once. Each further failure returns here, so attempts repeat until one
            // succeeds or doClientConnection finds no network.
            doClientConnection();
        }
    };

    // MQTT监听并且接受消息
    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            String payload = new String(message.getPayload());
            Log.d("MQTT******", "messageArrived:" + payload);
            // The payload is parsed before the terminal_uid check, so every arriving message goes
            // through Gson, including ones that are then ignored.
            IMBean bean = new Gson().fromJson(payload, new TypeToken<IMBean>() {
            }.getType());
            // Payloads that contain terminal_uid, such as the will built in init, are dropped
            // without a callback, notification or save.
            if (payload.indexOf("terminal_uid") < 0) {
                // With a callback registered, the bean goes to it and the default notification
                // sound plays; otherwise a notification carries the bean's msgId.
                if (messageCallBack != null) {
                    messageCallBack.setMessage(bean);

                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(MQTTService.this.getApplicationContext(), notification);
                    r.play();

                } else {
                    setNormalNoti("收到新的消息", bean.msgId);

                }
                // Saved on both branches.
                SQLDataUtil.newInstance().saveMessage(bean);
            }


        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

            try {
                // For a message this client sent, getMessage returns it and toString gives its
                // payload text. Sent messages pass the same filter, so they also reach the
                // callback and the local store, but with no sound or notification.
                String payload = token.getMessage().toString();
                Log.d("MQTT******", "deliveryComplete = " + payload);
                IMBean bean = new Gson().fromJson(payload, new TypeToken<IMBean>() {
                }.getType());
                if (payload.indexOf("terminal_uid") < 0) {
                    if (messageCallBack != null) {
                        messageCallBack.setMessage(bean);
                    }
                    SQLDataUtil.newInstance().saveMessage(bean);
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void connectionLost(Throwable cause) {
            isConnect = false;
            // 失去连接，重连 (a null cause is the service's own disconnect)
            if (cause != null && MyApplication.getApp().getmFinalCount() == 1) {
                Log.d("MQTT******", "重连中 = " + cause.getMessage());
                doClientConnection();
            }

        }
    };

    /**
     * 连接MQTT服务器
     */
    private void doClientConnection() {
        // Nothing happens when the client is already connected or no network is active. The
        // outcome of a connect arrives through iMqttActionListener.
        if (!client.isConnected() && isConnectIsNormal()) {
            try {
                Log.d("MQTT******", "连接服务器");
                client.connect(conOpt, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    // 判断网络是否连接
    private boolean isConnectIsNormal() {
        // Returns true only for an active network that reports itself available; its type name is
        // only logged.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i("MQTT******", "MQTT当前网络名称：" + name);
            return true;
        } else {
            Log.i("MQTT******", "MQTT 没有可用网络");
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("MQTT******", "bind");
        // Each bind returns a new binder, but all of them hand back this same service instance.
        return new CustomBinder();
    }

    public class CustomBinder extends Binder {
        public MQTTService getService() {
            return MQTTService.this;
        }
    }


    /**
     * Passing null sends later arriving messages back to the notification path.
     */
    public void setIGetMessageCallBack(IGetMessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    /**
     * Uses channel "0102" and the fixed id 66, so each new message replaces the previous
     * notification. With request code 1 and FLAG_UPDATE_CURRENT, the pending intent's id extra is
     * updated to the latest message.
     */
    private void setNormalNoti(String msg, String id) {
        Log.d("SZIP******", "发送通知");
        //适配8.0的通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0102");
        builder.setContentTitle("示例应用");
        builder.setContentText(msg);
        builder.setSmallIcon(R.mipmap.login_logo_icon);
        Intent intent = new Intent(this, IMActivity.class);
        intent.putExtra("id", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        manager.notify(66, builder.build());
    }

    /**
     * Puts the service in the foreground with notification id 1 and posts the same notification
     * again under that id.
     */
    public void toCreateNotification(String message) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(this, MQTTService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, "0102")
                .setTicker("新的消息")
                .setSmallIcon(R.mipmap.login_logo_icon)
                .setContentTitle("")
                .setContentText(message)
                .setContentInfo("")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        startForeground(1, notification);
        notificationManager.notify(1, notification);
    }

    /**
     * Reports the flag kept by the listeners and callbacks, not the client's own isConnected
     * state.
     */
    public boolean isConnect() {
        return isConnect;

    }

    /**
     * Skipped while the flag is true; doClientConnection also checks the client state and the
     * network itself.
     */
    public void connect() {
        if (!isConnect) {
            doClientConnection();
        }
    }
}
