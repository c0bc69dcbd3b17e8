/*
 * Checks that KeyGate.openConnection replaces the URL's host with the game.server.host property,
 * by showing that an int written through the connection reaches a loopback server.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.SocketConnection;

import org.junit.Test;

import MrQuyet.KeyGate;

// Job 18: the game's socket goes to the host the setting names, on the port of the address the code gives.
public class ConnectionTest {
    @Test
    public void connectionReachesTheConfiguredHost() throws Exception {
        // Port 0 lets the system pick any free port.
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        System.setProperty("game.server.host", "127.0.0.1");
        try {
            // A .invalid name never resolves, so connecting succeeds only if the host comes from
            // the property while the URL's port is kept.
            SocketConnection connection = (SocketConnection) KeyGate.openConnection("socket://server.invalid:" + server.getLocalPort());
            Socket accepted = server.accept();
            DataOutputStream out = connection.openDataOutputStream();
            out.writeInt(1234);
            out.flush();
            // These four bytes arriving prove the client stream is tied to the socket this server
            // accepted.
            assertEquals(1234, new DataInputStream(accepted.getInputStream()).readInt());
            connection.close();
            accepted.close();
        } finally {
            server.close();
        }
    }
}
