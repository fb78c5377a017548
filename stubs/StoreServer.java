/*
 * STAND-IN for the Nimbus Store server (http://store.nimbus.example), which cannot be had here.
 * It serves the store protocol described in README.md on localhost, computing every answer from
 * the catalog file (stubs/catalog.txt): filters, counts, order, search and paging, and it draws
 * each item's icon and screenshots and builds its package file.
 *
 * Run from the project root: java stubs/StoreServer.java PORT [CATALOG]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javax.imageio.ImageIO;

public class StoreServer {

    static final int PAGE = 10;

    static class Item {
        String kind, id, name, type, size, vendor, version, category, lang, description;
        int downloads, screenshots;

        boolean isGame() {
            return kind.equals("game");
        }

        String row() {
            return id + "|" + name + "|" + size + "|" + type + "|" + downloads + "|" + vendor + "|" + version;
        }
    }

    final Map<String, String> categories = new TreeMap<>();
    final List<Item> items = new ArrayList<>();

    StoreServer(String catalog) throws IOException {
        for (String line : Files.readAllLines(Paths.get(catalog), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("category")) {
                categories.put(f[1], f[2]);
                continue;
            }
            Item item = new Item();
            item.kind = f[0];
            item.id = f[1];
            item.name = f[2];
            item.type = f[3];
            item.size = f[4];
            item.downloads = Integer.parseInt(f[5]);
            item.vendor = f[6];
            item.version = f[7];
            item.category = f[8];
            item.lang = f[9];
            item.screenshots = Integer.parseInt(f[10]);
            item.description = f[11].replace("\\n", "\n");
            items.add(item);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        StoreServer store = new StoreServer(args.length > 1 ? args[1] : "stubs/catalog.txt");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", store::handle);
        http.start();
        System.out.println("Nimbus Store stand-in serving " + store.items.size() + " items on http://localhost:" + port);
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = ex.getRequestURI().getPath();
        Item item = find(query.get("id"));
        byte[] body = null;
        String type = "text/plain; charset=utf-8";
        if (path.equals("/categories")) {
            body = text(categoryLines());
        } else if (path.equals("/developers")) {
            body = text(developerLines());
        } else if (path.equals("/games")) {
            body = text(games(query));
        } else if (path.equals("/detail") && item != null) {
            body = text(detail(item));
        } else if (path.equals("/icon") && item != null) {
            body = icon(item);
            type = "image/png";
        } else if (path.equals("/shot") && item != null) {
            int n = Integer.parseInt(query.getOrDefault("n", "0"));
            if (n >= 1 && n <= item.screenshots) body = screenshot(item, n);
            type = "image/png";
        } else if (path.equals("/download") && item != null) {
            body = packageFile(item);
            type = item.type.equals("JAR") ? "application/java-archive" : "application/vnd.symbian.install";
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + (body == null ? 404 : 200));
        if (body == null) {
            body = text("not found\n");
            type = "text/plain; charset=utf-8";
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(404, body.length);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    Item find(String id) {
        for (Item item : items) {
            if (item.id.equals(id)) return item;
        }
        return null;
    }

    static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    String categoryLines() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> c : categories.entrySet()) {
            long count = items.stream().filter(i -> i.isGame() && i.category.equals(c.getKey())).count();
            sb.append(c.getKey()).append('|').append(c.getValue()).append('|').append(count).append('\n');
        }
        return sb.toString();
    }

    String developerLines() {
        Map<String, Integer> counts = new TreeMap<>();
        for (Item item : items) {
            if (item.isGame()) counts.merge(item.vendor, 1, Integer::sum);
        }
        StringBuilder sb = new StringBuilder();
        counts.forEach((name, count) -> sb.append(name).append('|').append(count).append('\n'));
        return sb.toString();
    }

    /** The number of matches, then at most PAGE matches from position start; null for no filter. */
    String games(Map<String, String> q) {
        Predicate<Item> match;
        if (q.containsKey("type")) {
            String type = q.get("type");
            // SIS asks for both Symbian package types, SIS and SISX.
            match = i -> i.isGame() && (type.equals("SIS") ? i.type.startsWith("SIS") : i.type.equals(type));
        } else if (q.containsKey("sort")) {
            match = Item::isGame;
        } else if (q.containsKey("lang")) {
            match = i -> i.isGame() && i.lang.equals(q.get("lang"));
        } else if (q.containsKey("category")) {
            match = i -> i.isGame() && i.category.equals(q.get("category"));
        } else if (q.containsKey("developer")) {
            match = i -> i.isGame() && i.vendor.equals(q.get("developer"));
        } else if (q.containsKey("kind")) {
            match = i -> i.kind.equals(q.get("kind"));
        } else if (q.containsKey("q")) {
            String text = q.get("q").toLowerCase(Locale.ROOT);
            match = i -> i.name.toLowerCase(Locale.ROOT).contains(text);
        } else {
            return null;
        }
        List<Item> found = new ArrayList<>();
        for (Item item : items) {
            if (match.test(item)) found.add(item);
        }
        if ("downloads".equals(q.get("sort"))) found.sort(Comparator.comparingInt((Item i) -> i.downloads).reversed());
        int start = Integer.parseInt(q.getOrDefault("start", "0"));
        StringBuilder sb = new StringBuilder().append(found.size()).append('\n');
        for (int i = start; i < found.size() && i < start + PAGE; i++) {
            sb.append(found.get(i).row()).append('\n');
        }
        return sb.toString();
    }

    String detail(Item item) {
        StringBuilder sb = new StringBuilder().append(item.screenshots).append('\n');
        for (int n = 1; n <= item.screenshots; n++) {
            sb.append("/shot?id=").append(item.id).append("&n=").append(n).append('\n');
        }
        return sb.append(item.description).append('\n').toString();
    }

    /** A colour of the item's own, from its id. */
    static Color tint(Item item, int shift) {
        return Color.getHSBColor(((item.id.hashCode() * 67 + shift * 37) & 0xff) / 255f, 0.6f, 0.85f);
    }

    byte[] icon(Item item) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(tint(item, 0));
        g.fillRect(0, 0, 32, 32);
        // One white bar a letter of the name, up to four, over a mark of the item's type.
        g.setColor(item.type.equals("JAR") ? new Color(0x4caf50) : item.type.equals("SISX") ? new Color(0x2196f3) : new Color(0xff9800));
        g.fillOval(4, 4, 24, 24);
        g.setColor(Color.WHITE);
        for (int k = 0; k < Math.min(4, item.name.length()); k++) {
            g.fillRect(9 + k * 4, 24 - item.name.charAt(k) % 14, 3, item.name.charAt(k) % 14);
        }
        return png(img);
    }

    byte[] screenshot(Item item, int n) throws IOException {
        BufferedImage img = new BufferedImage(176, 208, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(tint(item, n));
        g.fillRect(0, 0, 176, 208);
        g.setColor(tint(item, n + 1).darker());
        g.fillRect(0, 150, 176, 58);
        g.setColor(Color.WHITE);
        for (int k = 0; k < n; k++) {
            g.fillOval(20 + k * 36, 110, 24, 24);
        }
        g.fillRect(8, 8, item.name.length() * 6, 10);
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A package in a JAR container whose manifest names the item (SIS and SISX included). */
    byte[] packageFile(Item item) throws IOException {
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("MIDlet-Name", item.name);
        a.putValue("MIDlet-Version", item.version);
        a.putValue("MIDlet-Vendor", item.vendor);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The archive holds only the manifest and no other entries, so every download, including
        // SIS and SISX, is a JAR that installs nothing, unlike real Symbian installation files,
        // which use their own SIS format and are not JAR archives.
        new JarOutputStream(out, mf).close();
        return out.toByteArray();
    }
}
