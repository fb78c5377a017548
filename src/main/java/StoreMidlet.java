import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The store MIDlet. It owns the one StoreCanvas and every piece of data the canvas paints. Each
 * fetch runs on its own thread, reads the store server's answer (UTF-8 text, one record a line,
 * fields split by '|'), fills the parallel Vectors, sets its loaded flag and repaints the canvas.
 */
public class StoreMidlet extends MIDlet {

    // Screenshots are shrunk to this width and laid out two to a row with this gap.
    static final int SHOT_W = 104;
    static final int SHOT_GAP = 4;

    Display display;
    StoreCanvas canvas;
    // Base URL of the store server, from the Nimbus-Server application property.
    String server;

    // Categories
    boolean catLoaded = false;
    String catError = null;
    Vector catIds = new Vector();
    Vector catNames = new Vector();
    Vector catCounts = new Vector();

    // Developers
    boolean devLoaded = false;
    String devError = null;
    Vector devNames = new Vector();
    Vector devCounts = new Vector();

    // Game and app lists: parallel Vectors, one entry a row
    boolean dataLoaded = false;
    String loadError = null;
    Vector gameIds = new Vector();
    Vector gameNames = new Vector();
    Vector gameSizes = new Vector();
    Vector gameTypes = new Vector();
    Vector gameDownloads = new Vector();
    Vector gameVendors = new Vector();
    Vector gameVersions = new Vector();
    Vector gameIcons = new Vector();
    int totalGames = 0;
    boolean hasMore = false;
    // Counts list fetches, so the answer or icons of a fetch that was replaced are dropped.
    int listRequest = 0;

    // Game detail
    boolean detailLoaded = false;
    String detailDesc = null;
    Vector detailScreenshots = new Vector();
    Image detailGridImage = null;
    int detailRequest = 0;

    public void startApp() {
        display = Display.getDisplay(this);
        // A resume shows the canvas created on the first start.
        if (canvas == null) {
            server = getAppProperty("Nimbus-Server");
            if (server == null) server = "http://store.nimbus.example";
            canvas = new StoreCanvas(this);
        }
        display.setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null) canvas.running = false;
    }

    // =========================================================
    // CATEGORIES AND DEVELOPERS
    // =========================================================

    public void fetchCategories() {
        catLoaded = false;
        catError = null;
        catIds.removeAllElements();
        catNames.removeAllElements();
        catCounts.removeAllElements();
        new Thread() {
            public void run() {
                try {
                    Vector lines = getLines("/categories");
                    for (int i = 0; i < lines.size(); i++) {
                        String[] f = split((String)lines.elementAt(i));
                        catIds.addElement(f[0]);
                        catNames.addElement(f[1]);
                        catCounts.addElement(f[2]);
                    }
                } catch (Exception e) {
                    catError = message(e);
                }
                catLoaded = true;
                canvas.repaint();
            }
        }.start();
    }

    public void fetchDevelopers() {
        devLoaded = false;
        devError = null;
        devNames.removeAllElements();
        devCounts.removeAllElements();
        new Thread() {
            public void run() {
                try {
                    Vector lines = getLines("/developers");
                    for (int i = 0; i < lines.size(); i++) {
                        String[] f = split((String)lines.elementAt(i));
                        devNames.addElement(f[0]);
                        devCounts.addElement(f[1]);
                    }
                } catch (Exception e) {
                    devError = message(e);
                }
                devLoaded = true;
                canvas.repaint();
            }
        }.start();
    }

    // =========================================================
    // GAME LISTS
    // =========================================================
    // The form without a flag starts the list anew; the form with true appends the next page.

    public void fetchJavaGames() { fetchGames("type", "JAR", false); }
    public void fetchJavaGames(boolean more) { fetchGames("type", "JAR", more); }
    public void fetchSisGames() { fetchGames("type", "SIS", false); }
    public void fetchSisGames(boolean more) { fetchGames("type", "SIS", more); }
    public void fetchMostDownloadedGames() { fetchGames("sort", "downloads", false); }
    public void fetchMostDownloadedGames(boolean more) { fetchGames("sort", "downloads", more); }
    public void fetchVietnameseGames() { fetchGames("lang", "vi", false); }
    public void fetchVietnameseGames(boolean more) { fetchGames("lang", "vi", more); }
    public void fetchApps() { fetchGames("kind", "app", false); }
    public void fetchApps(boolean more) { fetchGames("kind", "app", more); }
    public void fetchGamesByCategory(String catId) { fetchGames("category", catId, false); }
    public void fetchGamesByCategory(String catId, boolean more) { fetchGames("category", catId, more); }
    public void fetchGamesByDeveloper(String name) { fetchGames("developer", name, false); }
    public void fetchGamesByDeveloper(String name, boolean more) { fetchGames("developer", name, more); }
    public void fetchSearch(String query) { fetchGames("q", query, false); }
    public void fetchSearch(String query, boolean more) { fetchGames("q", query, more); }

    /**
     * Asks /games with one filter from the current row count (0 for a new list), appends the rows
     * of the answer, then loads each new row's icon.
     */
    void fetchGames(final String key, final String value, boolean more) {
        final int request = ++listRequest;
        if (!more) {
            gameIds.removeAllElements();
            gameNames.removeAllElements();
            gameSizes.removeAllElements();
            gameTypes.removeAllElements();
            gameDownloads.removeAllElements();
            gameVendors.removeAllElements();
            gameVersions.removeAllElements();
            gameIcons.removeAllElements();
            totalGames = 0;
            hasMore = false;
        }
        dataLoaded = false;
        loadError = null;
        final int start = gameIds.size();
        new Thread() {
            public void run() {
                String error = null;
                try {
                    Vector lines = getLines("/games?" + key + "=" + encode(value) + "&start=" + start);
                    if (request != listRequest) return;
                    int total = Integer.parseInt(((String)lines.elementAt(0)).trim());
                    for (int i = 1; i < lines.size(); i++) {
                        String[] f = split((String)lines.elementAt(i));
                        gameIds.addElement(f[0]);
                        gameNames.addElement(f[1]);
                        gameSizes.addElement(f[2]);
                        gameTypes.addElement(f[3]);
                        gameDownloads.addElement(f[4]);
                        gameVendors.addElement(f[5]);
                        gameVersions.addElement(f[6]);
                        gameIcons.addElement(null);
                    }
                    totalGames = total;
                    hasMore = gameIds.size() < totalGames;
                } catch (Exception e) {
                    error = message(e);
                }
                if (request != listRequest) return;
                loadError = error;
                dataLoaded = true;
                canvas.repaint();
                for (int i = start; i < gameIds.size() && request == listRequest; i++) {
                    try {
                        byte[] png = getBytes(server + "/icon?id=" + encode((String)gameIds.elementAt(i)));
                        Image icon = Image.createImage(png, 0, png.length);
                        if (request == listRequest) gameIcons.setElementAt(icon, i);
                        canvas.repaint();
                    } catch (Exception e) {
                        // The row keeps its null icon, drawn as the coloured type square.
                    }
                }
            }
        }.start();
    }

    // =========================================================
    // GAME DETAIL AND DOWNLOAD
    // =========================================================

    /**
     * Asks /detail for the item of row index, then loads its screenshots into detailGridImage,
     * two to a row.
     */
    public void fetchGameDetail(int index) {
        final int request = ++detailRequest;
        detailLoaded = false;
        detailDesc = null;
        detailScreenshots.removeAllElements();
        detailGridImage = null;
        final String id = (String)gameIds.elementAt(index);
        new Thread() {
            public void run() {
                try {
                    Vector lines = getLines("/detail?id=" + encode(id));
                    int shots = Integer.parseInt(((String)lines.elementAt(0)).trim());
                    StringBuffer desc = new StringBuffer();
                    for (int i = shots + 1; i < lines.size(); i++) {
                        if (i > shots + 1) desc.append('\n');
                        desc.append(lines.elementAt(i));
                    }
                    if (request != detailRequest) return;
                    for (int i = 1; i <= shots; i++) {
                        detailScreenshots.addElement(server + lines.elementAt(i));
                    }
                    detailDesc = desc.toString();
                } catch (Exception e) {
                    // The detail shows the row's own fields without a description.
                }
                if (request != detailRequest) return;
                detailLoaded = true;
                canvas.repaint();
                Image grid = loadScreenshotGrid();
                if (request != detailRequest) return;
                // With no screenshot loaded, the list is emptied so the canvas stops waiting.
                if (grid == null) detailScreenshots.removeAllElements();
                detailGridImage = grid;
                canvas.repaint();
            }
        }.start();
    }

    /** Joins the screenshots that load into one image, two to a row; null when none loads. */
    Image loadScreenshotGrid() {
        Vector shots = new Vector();
        for (int i = 0; i < detailScreenshots.size(); i++) {
            try {
                byte[] png = getBytes((String)detailScreenshots.elementAt(i));
                Image shot = Image.createImage(png, 0, png.length);
                if (shot.getWidth() > SHOT_W) {
                    shot = scaleImage(shot, SHOT_W, shot.getHeight() * SHOT_W / shot.getWidth());
                }
                shots.addElement(shot);
            } catch (Exception e) {
                // A screenshot that fails to load is left out.
            }
        }
        if (shots.size() == 0) return null;
        int cols = Math.min(2, shots.size());
        int rows = (shots.size() + 1) / 2;
        int[] rowH = new int[rows];
        int h = SHOT_GAP;
        for (int i = 0; i < shots.size(); i++) {
            rowH[i / 2] = Math.max(rowH[i / 2], ((Image)shots.elementAt(i)).getHeight());
        }
        for (int r = 0; r < rows; r++) h += rowH[r] + SHOT_GAP;
        Image grid = Image.createImage(SHOT_GAP + cols * (SHOT_W + SHOT_GAP), h);
        Graphics g = grid.getGraphics();
        g.setColor(StoreCanvas.COLOR_CARD);
        g.fillRect(0, 0, grid.getWidth(), h);
        int y = SHOT_GAP;
        for (int i = 0; i < shots.size(); i++) {
            g.drawImage((Image)shots.elementAt(i), SHOT_GAP + (i % 2) * (SHOT_W + SHOT_GAP), y,
                Graphics.TOP | Graphics.LEFT);
            if (i % 2 == 1) y += rowH[i / 2] + SHOT_GAP;
        }
        return grid;
    }

    /**
     * Hands the item's /download URL to the phone, whose browser downloads and installs it, and
     * reports the outcome in the canvas's download status.
     */
    public void downloadGame(int index, final StoreCanvas canvas) {
        final String id = (String)gameIds.elementAt(index);
        new Thread() {
            public void run() {
                try {
                    canvas.downloadStatus = "\u0110ang k\u1EBFt n\u1ED1i...";
                    canvas.repaint();
                    boolean mustExit = platformRequest(server + "/download?id=" + encode(id));
                    canvas.downloadPercent = 100;
                    canvas.downloadStatus = "\u0110\u00E3 chuy\u1EC3n cho m\u00E1y t\u1EA3i v\u1EC1"
                        + (mustExit ? "\nH\u00E3y tho\u00E1t c\u1EEDa h\u00E0ng \u0111\u1EC3 ti\u1EBFp t\u1EE5c" : "");
                } catch (Exception e) {
                    canvas.downloadStatus = "L\u1ED7i: " + message(e);
                }
                canvas.isDownloading = false;
                canvas.repaint();
            }
        }.start();
    }

    // =========================================================
    // HELPERS
    // =========================================================

    /** Returns a new w x h image resized by nearest-neighbour sampling. */
    public Image scaleImage(Image src, int w, int h) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] srcPx = new int[sw * sh];
        src.getRGB(srcPx, 0, sw, 0, 0, sw, sh);
        int[] dstPx = new int[w * h];
        for (int i = 0; i < dstPx.length; i++) {
            dstPx[i] = srcPx[(i / w) * sh / h * sw + (i % w) * sw / w];
        }
        return Image.createRGBImage(dstPx, w, h, true);
    }

    /** The body of a 200 answer from url; any other status throws "HTTP " and the status. */
    byte[] getBytes(String url) throws IOException {
        HttpConnection conn = (HttpConnection)Connector.open(url);
        InputStream in = null;
        try {
            int status = conn.getResponseCode();
            if (status != HttpConnection.HTTP_OK) throw new IOException("HTTP " + status);
            in = conn.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            if (in != null) in.close();
            conn.close();
        }
    }

    /** The lines of the server's UTF-8 answer to path. */
    Vector getLines(String path) throws IOException {
        String text = new String(getBytes(server + path), "UTF-8");
        Vector lines = new Vector();
        int from = 0;
        while (from < text.length()) {
            int nl = text.indexOf('\n', from);
            if (nl < 0) nl = text.length();
            lines.addElement(text.substring(from, nl));
            from = nl + 1;
        }
        return lines;
    }

    static String[] split(String line) {
        Vector fields = new Vector();
        int from = 0;
        int bar;
        while ((bar = line.indexOf('|', from)) >= 0) {
            fields.addElement(line.substring(from, bar));
            from = bar + 1;
        }
        fields.addElement(line.substring(from));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    /** Percent-encodes s as UTF-8 for a query value (CLDC has no URLEncoder). */
    static String encode(String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                sb.append((char)c);
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return sb.toString();
    }

    static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
