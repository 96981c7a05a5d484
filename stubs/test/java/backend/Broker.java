/*
 * Stands in for the push service's MQTT broker: Moquette on port 1883 of the backend stand-in's
 * address (127.0.0.1), in memory, open to anonymous clients.
 */
package backend;

import io.moquette.broker.Server;

import java.util.Properties;

public class Broker {
    private static final String KEY = "backend.broker";

    /** Starts the broker once per JVM (whatever class loader asks). */
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY) != null) return;
            Properties config = new Properties();
            config.setProperty("host", Backend.host());
            config.setProperty("port", "1883");
            config.setProperty("allow_anonymous", "true");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            Server server = new Server();
            try {
                server.startServer(config);
            } catch (Exception e) {
                throw new IllegalStateException("MQTT broker did not start", e);
            }
            System.getProperties().put(KEY, server);
        }
    }
}
