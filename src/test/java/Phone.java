import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Test helper: runs the real StoreMidlet in MicroEmulator without a display (240x320), presses
 * keys on its canvas, reads the text the canvas paints, and runs the stand-in store server.
 */
class Phone {
    static final int LEFT = -6;
    static final int RIGHT = -7;
    int up, down, fire;

    StoreMidlet midlet;
    StoreCanvas canvas;
    // URLs the MIDlet handed to the phone with platformRequest.
    final Vector requests = new Vector();

    /** Starts the MIDlet with its Nimbus-Server setting pointed at server. */
    static Phone start(String server) throws Exception {
        File jad = File.createTempFile("nimbus", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        out.write(("MIDlet-1: Nimbus Store,,StoreMidlet\nNimbus-Server: " + server + "\n").getBytes("UTF-8"));
        out.close();
        final Phone phone = new Phone();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                String prefix = "handle the following URL: ";
                if (text.indexOf(prefix) >= 0) phone.requests.addElement(text.substring(text.indexOf(prefix) + prefix.length()));
            }
        });
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
            "--propertiesjad", jad.getPath(), "StoreMidlet"});
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof StoreMidlet
                && ((StoreMidlet)MIDletBridge.getCurrentMIDlet()).display.getCurrent() != null); i++) {
            Thread.sleep(50);
        }
        phone.midlet = (StoreMidlet)MIDletBridge.getCurrentMIDlet();
        phone.canvas = (StoreCanvas)phone.midlet.display.getCurrent();
        phone.up = phone.canvas.getKeyCode(Canvas.UP);
        phone.down = phone.canvas.getKeyCode(Canvas.DOWN);
        phone.fire = phone.canvas.getKeyCode(Canvas.FIRE);
        return phone;
    }

    void press(int... keys) {
        for (int key : keys) canvas.keyPressed(key);
    }

    /** Answers the search TextBox as a user: types text and picks the command of the given type. */
    void answerSearch(String text, int commandType) throws InterruptedException {
        TextBox box = searchBox();
        box.setString(text);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(new Command("", commandType, 1), box);
        for (int i = 0; i < 100 && midlet.display.getCurrent() == box; i++) Thread.sleep(20);
    }

    /** Waits for the search TextBox to be shown, and returns it. */
    TextBox searchBox() throws InterruptedException {
        for (int i = 0; i < 100 && !(midlet.display.getCurrent() instanceof TextBox); i++) Thread.sleep(20);
        return (TextBox)midlet.display.getCurrent();
    }

    void stop() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /** The strings the canvas paints now, one a line. */
    String screen() {
        final StringBuffer text = new StringBuffer();
        canvas.paint(new Graphics() {
            Font font = Font.getDefaultFont();
            public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
            public void setFont(Font f) { font = f; }
            public Font getFont() { return font; }
            public void setColor(int rgb) {}
            public void setClip(int x, int y, int w, int h) {}
            public void drawLine(int x1, int y1, int x2, int y2) {}
            public void fillRect(int x, int y, int w, int h) {}
            public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {}
            public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {}
            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {}
            public void drawImage(Image img, int x, int y, int anchor) {}
        });
        return text.toString();
    }

    /** Waits up to 10 s for the screen to show every one of texts, and returns the screen. */
    String waitFor(String... texts) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 200; i++) {
            shown = screen();
            boolean all = true;
            for (String t : texts) all &= shown.contains(t);
            if (all) return shown;
            Thread.sleep(50);
        }
        fail("screen lacks one of " + java.util.Arrays.toString(texts) + ":\n" + shown);
        return shown;
    }

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** Starts the stand-in store server on port with the README's command and waits until it listens. */
    static Process startServer(int port) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StoreServer.java", "" + port)
            .redirectErrorStream(true).redirectOutput(new File("target/stand-in-" + port + ".log")).start();
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("localhost", port).close();
                return p;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        p.destroy();
        throw new IllegalStateException("stand-in server did not start on port " + port);
    }
}
