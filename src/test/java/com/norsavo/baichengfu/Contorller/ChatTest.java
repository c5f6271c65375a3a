/*
 * Drives the chat screen against the MQTT broker on the loopback address, with a Paho client
 * subscribed to kefu001 standing in for customer service. Every message the phone publishes on
 * that topic is decoded into atManager, and reply() publishes to the signed-in buyer's id. Setup
 * points the app's MQTT host at a local relay that forwards bytes to the broker but delays the
 * broker's answers. It then signs in a fresh buyer and connects the manager client. Teardown
 * disconnects that client and closes the relay's listening socket. The tests cover a product card
 * and text going out, replies shown in the open chat or as a notification, older history paged
 * from the database, and a reply that arrives while the agent lookup still hangs.
 */
package com.norsavo.baichengfu.Contorller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.norsavo.baichengfu.AppHost;
import com.norsavo.baichengfu.AppTest;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Service.MQTTService;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.db.IMBean;
import com.norsavo.baichengfu.db.SQLDataUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Chat with customer service over the broker on this machine; the test plays the manager (kefu001 of the seed). */
public class ChatTest extends AppTest {
    /**
     * The Paho callback thread adds to this list while the test thread polls its size and entries
     * through until(), which is why it is a CopyOnWriteArrayList.
     */
    private final List<IMBean> atManager = new CopyOnWriteArrayList<>();
    private MqttClient manager;
    private ServerSocket network;
    private String me;

    @Before
    public void signInAndListenAsManager() throws Exception {
        // Set before anything starts MQTTService, so the app's connection goes through the
        // delaying relay; the manager client below connects to port 1883 directly.
        MQTTService.host = slowNetwork();
        // a buyer of its own: the broker lets one client per id (the seed's buyer may be online from another run)
        newUser("13700000020");
        // reply() publishes to this id as its topic, so a reply reaches only this buyer.
        me = signIn("13700000020", "pw").getId();
        // the phone's notification sound, which the app plays when a message arrives in the open chat
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        // A generated client id keeps this client apart from any other connection on the broker,
        // and MemoryPersistence keeps its in-flight state off disk.
        manager = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        manager.connect();
        // QoS 1 subscription; each payload is read as UTF-8 JSON into an IMBean.
        manager.subscribe("kefu001", 1, (topic, m) -> atManager.add(new Gson().fromJson(new String(m.getPayload(), "UTF-8"), IMBean.class)));
    }

    @After
    public void hangUp() throws Exception {
        manager.disconnect();
        // Closing the listening socket makes the relay's blocked accept() throw; relay() swallows
        // that, and the accept loop ends.
        network.close();
    }

    /**
     * The phone's network to the broker, whose answers reach the phone 50 ms late. Paho's Android service (1.1.1)
     * notes a sent message only after handing it on; over loopback the broker's acknowledgement can come before
     * that, and the message is then never reported delivered.
     */
    private String slowNetwork() throws IOException {
        // Port 0 takes any free port and the backlog is 50; binding to loopback keeps it in reach
        // of the URL returned below.
        network = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        relay(() -> {
            while (true) {
                // Each phone connection gets its own broker connection and two pumps: phone to
                // broker at once, broker to phone 50 ms late per chunk.
                Socket phone = network.accept();
                Socket broker = new Socket("127.0.0.1", 1883);
                relay(() -> copy(phone.getInputStream(), broker, 0));
                relay(() -> copy(broker.getInputStream(), phone, 50));
            }
        });
        return "tcp://127.0.0.1:" + network.getLocalPort();
    }

    /**
     * Forwards chunks until the input reports end of stream, sleeping lateMs before each write.
     * Closing the target in finally makes the opposite pump's read on that socket fail, so both
     * directions of a connection end together.
     */
    private static void copy(InputStream in, Socket to, long lateMs) throws Exception {
        byte[] buffer = new byte[8192];
        try {
            // read() returns -1 at end of stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                Thread.sleep(lateMs);
                to.getOutputStream().write(buffer, 0, n);
            }
        } finally {
            to.close();
        }
    }

    /**
     * Like Runnable, but its body may throw checked exceptions, so accept, connect and stream
     * calls fit in lambdas.
     */
    private interface Pump {
        void run() throws Exception;
    }

    /**
     * Daemon threads do not hold the JVM open on a blocked accept or read; any exception simply
     * ends the thread.
     */
    private static void relay(Pump pump) {
        Thread thread = new Thread(() -> {
            try {
                pump.run();
            } catch (Exception e) {
                // a side of the connection closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    public void productCardTextReplyNotificationAndHistory() throws Exception {
        start(MainActivity.class);
        // The chat below needs the service instance and a live connection before anything is sent.
        until(() -> MQTTService.getInstance() != null && MQTTService.getInstance().isConnect());
        StoreActivity store = start(StoreActivity.class, new Intent().putExtra("id", "p1"));
        until(() -> store.findViewById(R.id.serviceIv).hasOnClickListeners());
        store.findViewById(R.id.serviceIv).performClick();
        // The click only records an intent to open IMActivity; building it here keeps the
        // controller, so the test can later close the chat.
        ActivityController<IMActivity> chat = Robolectric.buildActivity(IMActivity.class, AppHost.nextStarted()).setup();
        ListView list = chat.get().findViewById(R.id.msgList);
        type(chat.get(), R.id.msgEt, "有现货吗");
        // One row is already there before sending. After the text is sent the count is 2, and the
        // manager's first message is a type 3 carrying product p1, so that first row is the
        // product card.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        chat.get().findViewById(R.id.sendIv).performClick();
        until(() -> atManager.size() == 2 && list.getAdapter().getCount() == 2);
        assertTrue(atManager.get(0).type == 3 && atManager.get(0).data.contains("\"id\":\"p1\""));
        assertEquals("有现货吗", atManager.get(1).data);

        reply("有的");
        // While the chat is open, the reply lands as the third row.
        until(() -> list.getAdapter().getCount() == 3 && "有的".equals(((IMBean) list.getAdapter().getItem(2)).data));
        // With the chat destroyed, the next reply must surface as a notification instead.
        chat.pause().stop().destroy();
        reply("今天发货");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("0102", n.getChannelId());
        // Opening the notification's saved content intent brings the chat back, read from storage
        // in order: card JSON, question, both replies.
        ListView history = ((IMActivity) AppHost.launch(shadowOf(n.contentIntent).getSavedIntent())).findViewById(R.id.msgList);
        assertEquals(List.of(atManager.get(0).data, "有现货吗", "有的", "今天发货"), shown(history));
    }

    @Test
    public void pullDownShowsOlderHistoryInTimeOrder() {
        // 35 messages from kefu001, each with data equal to its time 1..35, written straight to
        // the database.
        for (int t = 1; t <= 35; t++) {
            IMBean bean = new Gson().fromJson("{'tag':20,'msgId':'kefu001','type':1,'data':'" + t + "','time':" + t + "}", IMBean.class);
            SQLDataUtil.newInstance().saveMessage(bean);
        }
        app().startService(new Intent(app(), MQTTService.class));
        AppHost.startServices();
        MQTTService.getInstance().toCreateNotification("新的消息"); // the service goes to the foreground
        assertEquals("0102", shadowOf(MQTTService.getInstance()).getLastForegroundNotification().getChannelId());
        assertNotEquals(0, shadowOf(MQTTService.getInstance()).getLastForegroundNotificationId());
        IMActivity chat = start(IMActivity.class, new Intent().putExtra("id", "kefu001"));
        ListView list = chat.findViewById(R.id.msgList);
        // The top row is 6, so the first page holds the newest 30 messages (6..35).
        assertEquals("6", shown(list).get(0));
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(chat.findViewById(R.id.swipe_ly), "mListener")).onRefresh();
        // After the pull-down refresh all 35 show, oldest first.
        List<String> all = new ArrayList<>();
        for (int t = 1; t <= 35; t++) all.add(String.valueOf(t));
        assertEquals(all, shown(list));
    }

    @Test
    public void aReplyBeforeTheAgentIsKnownIsKeptAndAFailedLookupCloses() throws Exception {
        start(MainActivity.class);
        until(() -> MQTTService.getInstance() != null && MQTTService.getInstance().isConnect());
        IMActivity chat;
        try (ServerSocket silent = new ServerSocket(0)) { // the agent lookup does not answer yet
            HttpMessgeUtil.url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // Opened without an "id" extra, so the screen must look the agent up.
            chat = start(IMActivity.class);
            reply("在吗");
            // The reply is stored even though the lookup has not answered.
            until(() -> SQLDataUtil.newInstance().loadMessage(0, 20, chat).size() == 1);
        } finally {
            // Restores the test server's URL even if a wait fails, so later tests reach it.
            HttpMessgeUtil.url = server.url();
        }
        // Once the try block has closed the silent socket, the lookup fails and the screen closes
        // with a toast.
        until(chat::isFinishing);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Single quotes are written for readability and swapped for double quotes before publishing,
     * so text must contain no quote character. Time is in seconds. QoS 1, not retained.
     */
    private void reply(String text) throws Exception {
        String json = "{'tag':20,'useName':'在线客服','clientId':'kefu001','msgId':'kefu001','type':1,'headUrl':'','data':'" + text + "','time':" + System.currentTimeMillis() / 1000 + "}";
        manager.publish(me, json.replace('\'', '"').getBytes("UTF-8"), 1, false);
    }

    /**
     * The data field of each adapter item, in list order.
     */
    private static List<String> shown(ListView list) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) data.add(((IMBean) list.getAdapter().getItem(i)).data);
        return data;
    }
}
