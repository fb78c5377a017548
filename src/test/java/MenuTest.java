/*
 * Checks the main menu and the Donate, About and Exit screens, which need no store server. The
 * phone is started against port 1 before each test and stopped after it. Moving the selection is
 * checked to wrap at both ends of the six items. Each screen is checked to return to the main menu
 * on its keys, and both the Exit item and the right softkey are checked to end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu and the screens that need no store server: Donate, About and Exit. */
public class MenuTest {
    Phone phone;

    @Before
    public void start() throws Exception {
        phone = Phone.start("http://localhost:1");
    }

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void startShowsTheMainMenuWhoseSelectionWraps() throws Exception {
        String menu = phone.waitFor("NIMBUS STORE", "Tr\u00F2 ch\u01A1i", "Tho\u00E1t");
        assertTrue(menu, menu.contains("Gi\u1EDBi thi\u1EC7u"));
        phone.press(phone.up);
        // Up from the first item wraps to the last, index 5.
        assertEquals(5, phone.canvas.menuSelected);
        phone.press(phone.down);
        assertEquals(0, phone.canvas.menuSelected);
        phone.press(phone.down, phone.down);
        assertEquals(2, phone.canvas.menuSelected);
    }

    @Test
    public void donateShowsTheImageAndEitherSoftkeyReturns() throws Exception {
        int[] softkeys = {Phone.LEFT, Phone.RIGHT};
        for (int softkey : softkeys) {
            // Three up presses from index 0 wrap to Donate.
            phone.press(phone.up, phone.up, phone.up, phone.fire);
            String donate = phone.waitFor("DONATE");
            assertFalse(donate, donate.contains("donate.jpg not found"));
            assertNotNull(phone.canvas.donateImg);
            phone.press(softkey);
            phone.waitFor("NIMBUS STORE");
            // Three down presses after returning bring the selection back to index 0 for the next
            // softkey.
            phone.press(phone.down, phone.down, phone.down);
        }
    }

    @Test
    public void aboutShowsTheStoreAndFireOrRightSoftkeyReturns() throws Exception {
        int[] keys = {phone.fire, Phone.RIGHT};
        for (int key : keys) {
            phone.press(phone.up, phone.up, phone.fire);
            phone.waitFor("GI\u1EDAI THI\u1EC6U", "Server: http://store.nimbus.example");
            phone.press(key);
            phone.waitFor("NIMBUS STORE");
            phone.press(phone.down, phone.down);
        }
    }

    @Test
    public void exitItemEndsTheMidletAndItsThread() throws Exception {
        phone.press(phone.up, phone.fire);
        // Exiting stops the canvas loop and leaves StoreMidlet no longer the current MIDlet.
        assertFalse(phone.canvas.running);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof StoreMidlet);
    }

    @Test
    public void rightSoftkeyOnTheMainMenuExits() throws Exception {
        phone.press(Phone.RIGHT);
        assertFalse(phone.canvas.running);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof StoreMidlet);
    }
}
