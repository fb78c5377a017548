/*
 * Runs the store lists against a local store server through a Phone and checks what each list
 * fetches and shows. The lists covered are Java, SIS, most downloaded, Vietnamese, categories,
 * developers, apps and search. Each list is checked on its rows, its counts, its paging with "Xem
 * thêm...", its icons and the screen that Back returns to. Failing requests are checked too: a
 * refused connection is followed by a refresh, and a non-200 status shows on the categories and
 * developers screens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import org.junit.Test;

/** The store lists, read from the stand-in store server through the Nimbus-Server setting. */
public class ListsTest extends StandInTest {

    /** Starts the MIDlet and opens item n of the game menu (Trò chơi). */
    void openGameMenuItem(int n) throws Exception {
        phone = Phone.start("http://localhost:" + port);
        // Fire on the first main menu item opens the Trò chơi menu, where n down presses select
        // item n.
        phone.press(phone.fire);
        phone.waitFor("TR\u00D2 CH\u01A0I");
        for (int i = 0; i < n; i++) phone.press(phone.down);
        phone.press(phone.fire);
    }

    void assertTypes(String... types) {
        // Requires at least one row, so an empty list cannot pass the loop below.
        assertTrue(phone.midlet.gameTypes.size() > 0);
        for (int i = 0; i < phone.midlet.gameTypes.size(); i++) {
            assertTrue(phone.midlet.gameTypes.elementAt(i) + " at " + i,
                Arrays.asList(types).contains(phone.midlet.gameTypes.elementAt(i)));
        }
    }

    void waitForIcons() throws InterruptedException {
        // Waits at most 100 × 50 ms = 5 s for every row's icon to replace its null placeholder.
        for (int i = 0; i < 100 && phone.midlet.gameIcons.contains(null); i++) Thread.sleep(50);
        assertFalse("icons missing", phone.midlet.gameIcons.contains(null));
        // Icons are stored in a Vector parallel to the names, so both must hold one entry per row.
        assertEquals(phone.midlet.gameNames.size(), phone.midlet.gameIcons.size());
    }

    @Test
    public void gameJavaPagesRefreshesAndGoesBack() throws Exception {
        openGameMenuItem(0);
        // The first page holds 10 of the 14 Java games, shown as "10/14".
        phone.waitFor("GAME JAVA", "10/14 k\u1EBFt qu\u1EA3", "Chi\u1EBFn binh r\u1ED3ng");
        assertTypes("JAR");
        waitForIcons();
        phone.press(phone.up); // UP from the first row selects "Xem thêm..."
        phone.waitFor("Xem th\u00EAm...");
        phone.press(phone.fire);
        // The second page is fetched from row 10, and once all 14 rows are in, the more row and
        // the "10/14" form both go.
        String page = phone.waitFor("14 k\u1EBFt qu\u1EA3", "Moto Rally");
        assertFalse(page, page.contains("Xem th\u00EAm...") || page.contains("10/14"));
        assertEquals(14, phone.midlet.gameIds.size());
        // All ids are distinct, so the second page repeats no row of the first.
        assertEquals(14, new HashSet(phone.midlet.gameIds).size());
        assertTypes("JAR");
        waitForIcons();
        // The left softkey refreshes, which starts the list anew at its first page.
        phone.press(Phone.LEFT);
        phone.waitFor("10/14 k\u1EBFt qu\u1EA3", "Chi\u1EBFn binh r\u1ED3ng");
        // Back from the list returns to the Trò chơi menu.
        phone.press(Phone.RIGHT);
        phone.waitFor("TR\u00D2 CH\u01A0I", "Game SIS/SISX");
    }

    @Test
    public void gameSisListsSisAndSisxGames() throws Exception {
        openGameMenuItem(1);
        phone.waitFor("GAME SIS/SISX", "7 k\u1EBFt qu\u1EA3");
        // The SIS list covers both SIS and SISX items.
        assertTypes("SIS", "SISX");
        assertTrue(phone.midlet.gameTypes.contains("SIS") && phone.midlet.gameTypes.contains("SISX"));
    }

    @Test
    public void mostDownloadedListsAllGamesMostDownloadedFirst() throws Exception {
        openGameMenuItem(2);
        // Pages of 10 rows give 10/21, then 20/21, then all 21.
        phone.waitFor("T\u1EA2I NHI\u1EC0U NH\u1EA4T", "10/21 k\u1EBFt qu\u1EA3");
        phone.press(phone.up, phone.fire);
        phone.waitFor("20/21 k\u1EBFt qu\u1EA3");
        for (int i = 10; i < 20; i++) phone.press(phone.down); // to "Xem thêm..." again
        phone.press(phone.fire);
        phone.waitFor("21 k\u1EBFt qu\u1EA3", "21/21");
        assertEquals(21, phone.midlet.gameIds.size());
        assertTypes("JAR", "SIS", "SISX");
        // The download counts must never rise from one row to the next, including across page
        // boundaries.
        for (int i = 1; i < 21; i++) {
            assertTrue("order at " + i, Integer.parseInt((String)phone.midlet.gameDownloads.elementAt(i - 1))
                >= Integer.parseInt((String)phone.midlet.gameDownloads.elementAt(i)));
        }
    }

    @Test
    public void vietnameseGamesListsOnlyThoseMarkedVietnamese() throws Exception {
        openGameMenuItem(3);
        phone.waitFor("GAME TI\u1EBeNG VI\u1EC6T", "10/12 k\u1EBFt qu\u1EA3");
        phone.press(phone.up, phone.fire);
        phone.waitFor("12 k\u1EBFt qu\u1EA3");
        // Both pages together hold exactly these 12 ids.
        assertEquals(new HashSet(Arrays.asList("g01", "g02", "g03", "g04", "g05", "g09", "g10", "g12", "g14", "s01", "s03", "s05")),
            new HashSet(phone.midlet.gameIds));
    }

    @Test
    public void categoriesShowCountsAndOpenTheirGames() throws Exception {
        openGameMenuItem(4);
        String list = phone.waitFor("TH\u1EC2 LO\u1EA0I", "5 th\u1EC3 lo\u1EA1i", "H\u00E0nh \u0111\u1ED9ng (Action)", "5 game");
        assertTrue(list, list.contains("\u0110ua xe (Racing)"));
        // One down press selects the second category, whose list holds four games.
        phone.press(phone.down, phone.fire);
        phone.waitFor("DANH S\u00C1CH GAME", "4 k\u1EBFt qu\u1EA3", "Moto Rally");
        assertEquals(new HashSet(Arrays.asList("g02", "g11", "s03", "s04")), new HashSet(phone.midlet.gameIds));
        phone.press(Phone.RIGHT);
        phone.waitFor("TH\u1EC2 LO\u1EA0I", "5 th\u1EC3 lo\u1EA1i");
    }

    @Test
    public void developersShowCountsAndOpenTheirGames() throws Exception {
        openGameMenuItem(5);
        phone.waitFor("NH\u00C0 PH\u00C1T H\u00C0NH", "5 nh\u00E0 ph\u00E1t h\u00E0nh", "H\u00E0 N\u1ED9i Soft", "Lotus Mobile", "6 game");
        phone.press(phone.fire); // Hà Nội Soft, whose name needs percent-encoding
        // The list title is the developer's name in capitals, which shows that the encoded name
        // reached the server intact.
        phone.waitFor("H\u00C0 N\u1ED8I SOFT", "3 k\u1EBFt qu\u1EA3", "B\u1EAFn c\u00E1");
        assertEquals(new HashSet(Arrays.asList("g14", "s01", "s06")), new HashSet(phone.midlet.gameIds));
        phone.press(Phone.RIGHT);
        phone.waitFor("NH\u00C0 PH\u00C1T H\u00C0NH", "5 nh\u00E0 ph\u00E1t h\u00E0nh");
    }

    @Test
    public void appsListsOnlyTheAppsAndGoesBackToTheMainMenu() throws Exception {
        phone = Phone.start("http://localhost:" + port);
        phone.press(phone.down, phone.fire);
        phone.waitFor("\u1EE8NG D\u1EE4NG", "5 k\u1EBFt qu\u1EA3", "T\u1EEB \u0111i\u1EC3n Anh-Vi\u1EC7t");
        // The apps come back in the server's order, on one page.
        assertEquals(Arrays.asList("a01", "a02", "a03", "a04", "a05"), phone.midlet.gameIds);
        phone.press(Phone.RIGHT);
        phone.waitFor("NIMBUS STORE");
    }

    TextBox openSearch() throws InterruptedException {
        phone.press(phone.fire);
        return phone.searchBox();
    }

    @Test
    public void searchFindsMatchesAndKeepsTheQuery() throws Exception {
        phone = Phone.start("http://localhost:" + port);
        phone.press(phone.down, phone.down);
        // On the first open the search box is empty.
        assertEquals("", openSearch().getString());
        phone.answerSearch("\u0111ua", Command.OK); // "đua" matches "Đua ..." with case ignored
        phone.waitFor("T\u00CCM: \u0111ua", "2 k\u1EBFt qu\u1EA3", "\u0110ua xe t\u1ED1c \u0111\u1ED9", "\u0110ua thuy\u1EC1n r\u1ED3ng");
        assertEquals(phone.canvas, phone.midlet.display.getCurrent());

        // The main menu still has Tìm kiếm selected; the box is prefilled with the last query.
        phone.press(Phone.RIGHT);
        assertEquals("\u0111ua", openSearch().getString());
        // A query of spaces only runs no search and returns to the main menu with the previous
        // query kept.
        phone.answerSearch("   ", Command.OK);
        assertEquals(phone.canvas, phone.midlet.display.getCurrent());
        phone.waitFor("NIMBUS STORE");
        assertEquals("\u0111ua", phone.canvas.searchQuery);

        openSearch();
        phone.answerSearch("zzz", Command.OK);
        phone.waitFor("T\u00CCM: zzz", "Kh\u00F4ng t\u00ECm th\u1EA5y k\u1EBFt qu\u1EA3");

        phone.press(Phone.RIGHT);
        openSearch();
        // Cancel leaves the saved query at the last one searched, "zzz", and shows the canvas
        // again.
        phone.answerSearch("golf", Command.CANCEL);
        assertEquals(phone.canvas, phone.midlet.display.getCurrent());
        assertEquals("zzz", phone.canvas.searchQuery);
        phone.waitFor("NIMBUS STORE");
    }

    @Test
    public void connectionErrorShowsTheMessageAndRefreshLoadsOnceTheServerRuns() throws Exception {
        // Nothing listens on this port yet, so the first fetch fails with a connection error whose
        // message mentions "refused".
        int closedPort = Phone.freePort();
        phone = Phone.start("http://localhost:" + closedPort);
        phone.press(phone.fire, phone.fire);
        String error = phone.waitFor("GAME JAVA", "L\u1ED7i k\u1EBFt n\u1ED1i", "L\u00E0m m\u1EDBi");
        assertTrue(error, error.contains("refused"));
        // Once a server runs on the same port, the Làm mới softkey loads the list.
        Process again = Phone.startServer(closedPort);
        try {
            phone.press(Phone.LEFT);
            phone.waitFor("GAME JAVA", "10/14 k\u1EBFt qu\u1EA3");
        } finally {
            again.destroy();
        }
    }

    @Test
    public void statusOtherThan200ShowsOnCategoriesAndDevelopers() throws Exception {
        // With /missing as the server base, every request gets a 404, which getBytes reports as
        // "HTTP 404".
        phone = Phone.start("http://localhost:" + port + "/missing");
        // From Game Java, two up presses wrap to Thể loại, and from there one down press reaches
        // Nhà phát hành.
        phone.press(phone.fire, phone.up, phone.up, phone.fire);
        phone.waitFor("TH\u1EC2 LO\u1EA0I", "L\u1ED7i k\u1EBFt n\u1ED1i", "HTTP 404");
        phone.press(Phone.RIGHT, phone.down, phone.fire);
        phone.waitFor("NH\u00C0 PH\u00C1T H\u00C0NH", "L\u1ED7i k\u1EBFt n\u1ED1i", "HTTP 404");
    }
}
