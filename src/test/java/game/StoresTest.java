/*
 * Exercises RMS saving, loading, replacing, deleting and clearing of named ints, strings and image
 * bytes against the in-memory emulator stores, with each test starting empty.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

// Job 33: settings and names kept in the record store.
public class StoresTest {
    @Before
    public void setUp() {
        Emulator.install();
    }

    @Test
    public void valuesStoredUnderANameAreReadBackAndReplaced() {
        RMS.saveRMSInt("level", 7);
        // A second save under the same name must replace the first rather than add another record.
        RMS.saveRMSInt("level", 9);
        RMS.saveRMSString("name", "hero");
        assertEquals(9, RMS.loadRMSInt("level"));
        assertEquals("hero", RMS.loadRMSString("name"));
    }

    @Test
    public void clearingDropsDownloadedImagesAndKeepsSettings() {
        // A name that was never saved reads back as -1.
        assertEquals(-1, RMS.loadRMSInt("never"));
        RMS.saveRMSString("name", "hero");
        RMS.saveRMSImage("7", new byte[] {1, 2});
        assertEquals(2, RMS.loadRMSImage("7")[1]);
        // Clearing must remove the image record while leaving the string setting in place.
        RMS.clearRMS();
        assertEquals("hero", RMS.loadRMSString("name"));
        assertNull(RMS.loadRMSImage("7"));
    }

    @Test
    public void deletingOneRecordKeepsTheOthers() {
        RMS.saveRMSInt("a", 1);
        RMS.saveRMSInt("b", 2);
        RMS.deleteRecord("a");
        assertEquals(-1, RMS.loadRMSInt("a"));
        assertEquals(2, RMS.loadRMSInt("b"));
    }
}
