/*
 * Drives the store MIDlet through a Phone against a local store server to check the game detail
 * screen. Each test first loads the first page of Game Java, then opens a row. The tests check the
 * detail text, the screenshot grid's size, and scrolling clamped at both ends. They also check
 * that Back returns to the list or search it came from, that a failed detail request still ends
 * loading, and that both the fire key and the left softkey hand the /download URL to the phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The game detail with its screenshot grid, and the download hand-off to the phone. */
public class DetailTest extends StandInTest {

    /** Starts the MIDlet and opens Game Java's first row, Chiến binh rồng. */
    void openFirstJavaGame() throws Exception {
        phone = Phone.start("http://localhost:" + port);
        // The first fire opens Trò chơi from the main menu and the second opens its first item,
        // Game Java.
        phone.press(phone.fire, phone.fire);
        phone.waitFor("GAME JAVA", "10/14 k\u1EBFt qu\u1EA3");
        phone.press(phone.fire);
    }

    @Test
    public void detailShowsTheItemAndScrollsItsScreenshotGrid() throws Exception {
        openFirstJavaGame();
        phone.waitFor("CHI TI\u1EBeT", "Chi\u1EBFn binh r\u1ED3ng", "R\u1ED3ng V\u00E0ng", "JAR", "512 KB", "1.2.0", "15230",
            "M\u00F4 t\u1EA3", "V\u00E0o vai chi\u1EBFn binh", "\u0110i\u1EC1u khi\u1EC3n", "\u1EA2nh ch\u1EE5p m\u00E0n h\u00ecnh");
        // Polls for at most 200 × 50 ms = 10 s, because the grid is set only after every
        // screenshot has been fetched.
        for (int i = 0; i < 200 && phone.midlet.detailGridImage == null; i++) Thread.sleep(50);
        Image grid = phone.midlet.detailGridImage;
        assertNotNull("no screenshot grid", grid);
        assertEquals(3, phone.midlet.detailScreenshots.size());
        // Each screenshot entry is the server base followed by the path line from the /detail
        // answer, so it starts with the URL the phone was started with.
        assertEquals("http://localhost:" + port + "/shot?id=g01&n=1", phone.midlet.detailScreenshots.elementAt(0));
        // Three screenshots, two to a row: two columns, two rows of the shrunk 176x208 shot.
        int shotH = 208 * StoreMidlet.SHOT_W / 176;
        // With two columns the width is 4 + 2 × (104 + 4) = 220.
        assertEquals(3 * StoreMidlet.SHOT_GAP + 2 * StoreMidlet.SHOT_W, grid.getWidth());
        // The integer scaling gives shotH = 208 × 104 / 176 = 122, so the two rows give 4 + 2 ×
        // (122 + 4) = 256.
        assertEquals(3 * StoreMidlet.SHOT_GAP + 2 * shotH, grid.getHeight());
        assertFalse(phone.screen().contains("\u0110ang t\u1EA3i"));

        phone.press(phone.down);
        // Each down press scrolls the detail by 30 pixels.
        assertEquals(30, phone.canvas.detailScrollY);
        // Thirty presses go well past the end, so the scroll must stop at the maximum.
        for (int i = 0; i < 30; i++) phone.press(phone.down);
        phone.screen();
        // The visible area is the 320-pixel screen less the header and the footer.
        int maxScroll = phone.canvas.detailContentH - (320 - phone.canvas.HEADER_H - phone.canvas.FOOTER_H);
        assertTrue(maxScroll > 30);
        assertEquals(maxScroll, phone.canvas.detailScrollY);
        phone.press(phone.up);
        assertEquals(maxScroll - 30, phone.canvas.detailScrollY);
        for (int i = 0; i < 30; i++) phone.press(phone.up);
        assertEquals(0, phone.canvas.detailScrollY);

        // A whitespace-only line, such as a blank line of CRLF text, draws nothing and adds no height.
        int contentH = phone.canvas.detailContentH;
        phone.midlet.detailDesc = phone.midlet.detailDesc.replace("\n", "\r\n\r\n");
        phone.screen();
        assertEquals(contentH, phone.canvas.detailContentH);
    }

    @Test
    public void detailBackReturnsToTheListItCameFrom() throws Exception {
        openFirstJavaGame();
        phone.waitFor("CHI TI\u1EBeT");
        phone.press(Phone.RIGHT);
        phone.waitFor("GAME JAVA", "10/14 k\u1EBFt qu\u1EA3");
        phone.press(Phone.RIGHT, Phone.RIGHT, phone.down, phone.fire); // main menu, Ứng dụng
        phone.waitFor("\u1EE8NG D\u1EE4NG", "5 k\u1EBFt qu\u1EA3");
        // Five apps fit on one page with no further page, so up from the first row wraps to the
        // last row.
        phone.press(phone.up, phone.fire); // the last app, Quản lý tệp, has no screenshots
        phone.waitFor("CHI TI\u1EBeT", "Qu\u1EA3n l\u00FD t\u1EC7p", "Sao ch\u00E9p");
        assertEquals(0, phone.midlet.detailScreenshots.size());
        phone.press(Phone.RIGHT);
        phone.waitFor("\u1EE8NG D\u1EE4NG", "5 k\u1EBFt qu\u1EA3");
        // Back on the main menu the selection is still Ứng dụng, so one down press reaches Tìm
        // kiếm, whose box is answered next.
        phone.press(Phone.RIGHT, phone.down, phone.fire);
        phone.answerSearch("golf", Command.OK);
        phone.waitFor("T\u00CCM: golf", "Golf Master");
        phone.press(phone.fire);
        phone.waitFor("CHI TI\u1EBeT", "Golf Master", "Eighteen holes");
        phone.press(Phone.RIGHT);
        phone.waitFor("T\u00CCM: golf", "1 k\u1EBFt qu\u1EA3");
    }

    @Test
    public void failedDetailRequestStillEndsLoading() throws Exception {
        int ownPort = Phone.freePort();
        // The list is fetched from a server this test owns, which is stopped and waited for before
        // the row is opened, so the /detail request cannot connect.
        Process own = Phone.startServer(ownPort);
        try {
            phone = Phone.start("http://localhost:" + ownPort);
            phone.press(phone.fire, phone.fire);
            phone.waitFor("GAME JAVA", "10/14 k\u1EBFt qu\u1EA3");
        } finally {
            own.destroy();
            own.waitFor();
        }
        phone.press(phone.fire);
        // Without an answer the detail still shows the row's own fields from the list, here its
        // 15230 downloads.
        String detail = phone.waitFor("CHI TI\u1EBeT", "Chi\u1EBFn binh r\u1ED3ng", "15230");
        for (int i = 0; i < 200 && !phone.midlet.detailLoaded; i++) Thread.sleep(50);
        assertTrue(phone.midlet.detailLoaded);
        detail = phone.screen();
        // No loading text may remain, and no description heading appears, because the description
        // stays null.
        assertFalse(detail, detail.contains("\u0110ang t\u1EA3i") || detail.contains("M\u00F4 t\u1EA3"));
    }

    @Test
    public void downloadHandsTheItemsUrlToThePhone() throws Exception {
        openFirstJavaGame();
        phone.waitFor("CHI TI\u1EBeT");
        int[] keys = {phone.fire, Phone.LEFT};
        for (int key : keys) {
            // Clearing the recorded requests makes the check below see only the URL handed off by
            // this key press.
            phone.requests.removeAllElements();
            phone.press(key);
            phone.waitFor("T\u1EA2I GAME", "Chi\u1EBFn binh r\u1ED3ng", "\u0110\u00E3 chuy\u1EC3n cho m\u00E1y t\u1EA3i v\u1EC1");
            assertEquals(100, phone.canvas.downloadPercent);
            assertFalse(phone.canvas.isDownloading);
            // The hand-off runs on its own thread, so the recorded request is polled for up to 2
            // s.
            for (int i = 0; i < 100 && phone.requests.isEmpty(); i++) Thread.sleep(20);
            assertEquals("http://localhost:" + port + "/download?id=g01", phone.requests.elementAt(0));
            // Back to the detail screen, so the next key starts from the same place.
            phone.press(Phone.RIGHT);
            phone.waitFor("CHI TI\u1EBeT");
        }
    }
}
