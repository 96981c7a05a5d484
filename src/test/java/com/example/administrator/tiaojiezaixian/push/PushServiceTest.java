/*
 * Runs the app's MQTT push service in Robolectric against a broker started on this machine. Each
 * test sets the visitor's topics with MyMqttSet, takes the start intent it records, and drives the
 * service through a ServiceController. A separate paho client publishes to those topics, and the
 * test waits until a message appears as the last notification. The service's connection is tracked
 * through the broker's list of connected client ids, read by reflection.
 */
package com.example.administrator.tiaojiezaixian.push;

import android.app.Notification;
import android.content.Intent;

import com.example.administrator.tiaojiezaixian.Await;
import com.example.administrator.tiaojiezaixian.mqtt.MyMqttSet;
import com.example.administrator.tiaojiezaixian.mqtt.PushService;
import com.example.administrator.tiaojiezaixian.utils.Constant;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

import backend.Backend;
import backend.Broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The MQTT push service a visitor login starts, against the broker on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /** The ids of the clients connected to the broker. */
    private static String clients() throws Exception {
        // The broker object is taken from a system property and queried by reflection, so this
        // test needs no compile-time reference to its class.
        Object server = System.getProperties().get("backend.broker");
        StringBuilder ids = new StringBuilder();
        for (Object client : (Collection<?>) server.getClass().getMethod("listConnectedClients").invoke(server)) {
            // Each id gets a trailing space, so a check like contains("qq-1_Visitor ") matches the
            // whole id, not just a prefix of a longer one.
            ids.append(client.getClass().getMethod("getClientID").invoke(client)).append(' ');
        }
        return ids.toString();
    }

    /** Publishes to the topic until the service shows that message. */
    private static void shown(MqttClient server, String topic) {
        final String text = "发给" + topic;
        Await.until(() -> {
            // The message is not retained, so one published before the service subscribes is lost;
            // publishing again on every poll covers that gap.
            server.publish(topic, text.getBytes(StandardCharsets.UTF_8), 1, false);
            return text.equals(Push.text(Push.lastNotification()));
        });
    }

    @Test
    public void messagesToTheVisitorsTopicsAreShownUntilStopped() throws Exception {
        Broker.start();
        Constant.MQTT_HOST = Backend.host();
        MyMqttSet.set_mark(Push.app(), "qq-4821_Visitor", "public");
        MyMqttSet.start_PushService(Push.app());
        // Robolectric only records the start request, so the recorded intent is fed to
        // buildService to actually create and start the service.
        Intent start = shadowOf(Push.app()).getNextStartedService();
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        // The test client's id differs from the visitor id, so the broker keeps both connections
        // at once.
        MqttClient server = new MqttClient("tcp://" + Backend.host() + ":1883", "push-test", new MemoryPersistence());
        server.connect();
        for (String topic : new String[]{"qq-4821_Visitor", "public"}) {
            shown(server, topic);
        }
        server.disconnect();
        // The service's own connection, made under the visitor id, is still open after the test
        // client leaves.
        Await.until(() -> clients().contains("qq-4821_Visitor "));

        MyMqttSet.stop_PushService(Push.app());
        assertEquals(start.getComponent(), shadowOf(Push.app()).getNextStoppedService().getComponent());
        service.destroy();
        // Only after destroy does the service's client drop off the broker.
        Await.until(() -> !clients().contains("qq-4821_Visitor "));
    }

    @Test
    public void anotherVisitorsStartMovesTheServiceToTheNewTopic() throws Exception {
        Broker.start();
        Constant.MQTT_HOST = Backend.host();
        ServiceController<PushService> service = null;
        for (String visitor : new String[]{"qq-1_Visitor", "wx-2_Visitor"}) {
            MyMqttSet.set_mark(Push.app(), visitor, "public");
            MyMqttSet.start_PushService(Push.app());
            Intent start = shadowOf(Push.app()).getNextStartedService();
            // The second start goes to the same controller through withIntent, so one service
            // instance receives both start commands.
            service = service == null ? Robolectric.buildService(PushService.class, start).create() : service.withIntent(start);
            service.startCommand(0, 1);
            Await.until(() -> clients().contains(visitor + " "));
        }
        // After restarting for the new visitor, the old visitor id must disappear from the broker.
        Await.until(() -> !clients().contains("qq-1_Visitor "));

        MqttClient server = new MqttClient("tcp://" + Backend.host() + ":1883", "push-test-2", new MemoryPersistence());
        server.connect();
        server.publish("qq-1_Visitor", "发给qq-1_Visitor".getBytes(StandardCharsets.UTF_8), 1, false);
        shown(server, "wx-2_Visitor");
        server.disconnect();
        // The old topic's message was published before the new one was shown, so no notification
        // may carry its text.
        for (Notification n : Push.notifications()) {
            assertNotEquals("发给qq-1_Visitor", Push.text(n));
        }
        service.destroy();
    }
}
