package com.norsavo.baichengfu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import androidx.core.content.FileProvider;

import com.norsavo.baichengfu.Service.MQTTService;
import com.norsavo.baichengfu.db.SQLDataUtil;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part under Robolectric (what the phone does for the app), shared by the launcher and the tests:
 * it points the app's server settings at this machine, runs the main looper, creates the services the app starts
 * or binds, and starts the activities the app asks for.
 */
public final class AppHost {
    private static ServiceController<MqttService> paho;
    /** The app's started services that run, by class name. */
    private static final Map<String, ServiceController<?>> running = new HashMap<>();

    private AppHost() {
    }

    public static void pointAt(String httpBase, String imageBase, String broker) {
        HttpMessgeUtil.url = httpBase;
        HttpMessgeUtil.imageUrl = imageBase;
        MQTTService.host = broker;
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no service on bindService: the host binds Paho's service as Android would
        Intent bind = new Intent(app, MqttService.class);
        paho = Robolectric.buildService(MqttService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), paho.get().onBind(bind));
    }

    /**
     * All tests share one JVM, where a phone would start a new process: the last test's chat service, its chat
     * history's database helper and the local broadcasts its MQTT client listens to (under the same client handle
     * as the next one's) are dropped, and its broker connection is closed; so are the file provider's roots, which
     * lie in the last test's files folder.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(MQTTService.class, "mSevice", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SQLDataUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        running.clear();
        if (paho != null) paho.destroy();
    }

    /** Runs the app's main looper for about ms milliseconds, letting its background work answer. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Destroys each service the app has stopped since the last call, then hands each one it has started its start,
     * creating it when it is not running.
     */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<?> service = running.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<?> service = running.get(cls.getName());
                if (service == null) running.put(cls.getName(), service = Robolectric.buildService(cls, intent).create());
                service.startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity of an intent the app sent, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the next activity the app asked for, checking that it is of the given class. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return expected.cast(launch(intent));
    }
}
