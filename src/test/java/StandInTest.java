import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the tests that run the MIDlet against the stand-in store server on a free port. */
abstract class StandInTest {
    static int port;
    static Process server;
    Phone phone;

    @BeforeClass
    public static void startServer() throws Exception {
        port = Phone.freePort();
        server = Phone.startServer(port);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @After
    public void stop() {
        phone.stop();
    }
}
