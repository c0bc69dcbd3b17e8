package MrQuyet;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Opens the game's server connection through {@link Connector}. The host in the address the
 * program passes is replaced by the system property {@code game.server.host} (default
 * {@code 127.0.0.1}), so that every run connects to this machine and never to the server's
 * address.
 */
public final class KeyGate {
    private KeyGate() {
    }

    public static Connection openConnection(String url) throws IOException {
        int hostStart = url.indexOf("://") + 3;
        int portStart = url.indexOf(':', hostStart);
        String host = System.getProperty("game.server.host", "127.0.0.1");
        return Connector.open(url.substring(0, hostStart) + host + url.substring(portStart));
    }
}
