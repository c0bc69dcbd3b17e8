/*
 * Installs a minimal MicroEmulator into MIDletBridge so that MIDP record store calls work in plain
 * JUnit tests, backed by one in-memory store manager shared across every install.
 */
package game;

import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

// Gives the MIDP classes the emulator they reach through MIDletBridge, with record stores kept in memory.
final class Emulator {
    private static final MemoryRecordStoreManager STORES = new MemoryRecordStoreManager();

    static void install() {
        // The stores live in a static field, so wiping them here gives each caller an empty start.
        STORES.deleteStores();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return STORES; }
            // Every member but the record store manager is a no-op or returns null or false, and
            // checkPermission returning 1 grants any permission asked.
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext context) { }
            public void destroyMIDletContext(MIDletContext context) { }
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });
    }

    private Emulator() {
    }
}
