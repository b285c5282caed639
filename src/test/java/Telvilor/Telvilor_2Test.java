/*
 * These tests run the Telvilor_2 MIDlet in MicroEmulator's headless host and press its keys and
 * commands in the order a user would: splash, language list, main form, translation, errors and
 * exit. They also check the background painters and the splash screen on their own. Before each
 * test, start launches the MIDlet and keeps a reference to it. serve sets the proxy properties to
 * a local HttpServer that records each request URI and returns a fixed answer, and stopServer
 * closes that server after the test. Screen changes and network answers finish on other threads,
 * so checks go through showing and waitFor, which poll for up to five seconds.
 */
package Telvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.netbeans.microedition.lcdui.SplashScreen;

import unnamed.Background;
import unnamed.DisplayBackground;

/**
 * Drives the MIDlet as the phone does, in MicroEmulator's headless host. Translation requests go
 * through the http.proxyHost/http.proxyPort settings to a small server of the test's own.
 */
public class Telvilor_2Test {
    /**
     * The list's expected entries, in order; translate picks by index, so index 4 is English >
     * Italian (lp=en_it) and index 5 is Spanish > English (lp=es_en).
     */
    private static final java.util.List<String> PAIRS = Arrays.asList("English > Spanish",
            "English > Portuguese", "English > German", "English > French", "English > Italian",
            "Spanish > English", "Portuguese > English", "German > English", "French > English",
            "Italian > English");

    private Telvilor_2 midlet;
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads it.
     */
    private final java.util.List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void start() {
        // The host makes the named MIDlet current, so getCurrentMIDlet returns it; calling start a
        // second time, as at 71, relaunches it.
        Headless.main(new String[] { "--usesystemclassloader", "Telvilor.Telvilor_2" });
        midlet = (Telvilor_2) MIDletBridge.getCurrentMIDlet();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes at once without waiting for open exchanges; server stays null in
            // tests that never call serve.
            server.stop(0);
        }
    }

    @Test
    public void startShowsTheSplashThenTheTenPairs() {
        showing(midlet.get_frmSplash());
        // Pressing a key dismisses the splash early; the second half below presses nothing, so the
        // list appears only after the splash has stayed more than 1.5 s.
        midlet.get_frmSplash().keyPressed(Canvas.KEY_NUM5);
        showing(midlet.get_frmLanguage());
        assertEquals(PAIRS, entries());

        start();
        long started = System.currentTimeMillis();
        showing(midlet.get_frmLanguage());
        assertTrue(System.currentTimeMillis() - started > 1500);
    }

    @Test
    public void choosingAPairOpensAnEmptyForm() {
        showList();
        midlet.get_frmLanguage().setSelectedIndex(2, true);
        // The list's own select command must behave like Continue, which is checked again at 88
        // after Back.
        midlet.commandAction(List.SELECT_COMMAND, midlet.get_frmLanguage());
        assertFormReset();

        midlet.get_txtWord().setString("old text");
        midlet.get_txtResult().setString("old result");
        // Fields and status are dirtied so the second check proves that Continue clears them each
        // time the form opens.
        midlet.get_lblStatus().setText("Done.");
        midlet.commandAction(midlet.get_cmdBack(), midlet.get_frmMain());
        midlet.commandAction(midlet.get_cmdContinue(), midlet.get_frmLanguage());
        assertFormReset();
    }

    @Test
    public void translateSendsThePairAndShowsTheAnswer() throws IOException {
        serve(200, "buona giornata", false);
        translate(4, "good day");
        waitFor(() -> "Done.".equals(status()));
        // The request goes through the proxy, so the recorded URI is the absolute address; the
        // space in good day arrives as +.
        assertEquals(Arrays.asList("http://www.lexo.example/aimproc.php?lp=en_it&txt=good+day"), requests);
        assertEquals("buona giornata", midlet.get_txtResult().getString());
    }

    @Test
    public void backShowsTheListAndExitEndsTheMIDlet() {
        showList();
        midlet.commandAction(midlet.get_cmdContinue(), midlet.get_frmLanguage());
        midlet.commandAction(midlet.get_cmdBack(), midlet.get_frmMain());
        showing(midlet.get_frmLanguage());

        midlet.commandAction(midlet.get_cmdExit(), midlet.get_frmLanguage());
        // After Exit the host no longer reports this MIDlet as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void textUnderTwoCharactersSendsNothing() throws IOException {
        serve(200, "x", false);
        for (String text : new String[] { "", "a" }) {
            // Cleared so the assertion below sees the message set by this press and not by the
            // previous one.
            midlet.get_lblStatus().setText("");
            translate(0, text);
            assertEquals("Please enter source text to translate!", status());
        }
        // A request from either press would have arrived before this one is answered.
        translate(0, "ab");
        waitFor(() -> "Done.".equals(status()));
        assertEquals(1, requests.size());
    }

    @Test
    public void textIsEncodedAndAChunkedAnswerShowsInFull() throws IOException {
        // With chunked set the server sends no Content-Length, so the MIDlet must read to end of
        // stream to get the full body.
        serve(200, "a whole answer sent without a length", true);
        translate(5, "a=b c fish&chips caf\u00e9");
        waitFor(() -> "Done.".equals(status()));
        // Traced: spaces become +, & becomes %26, é goes out as its UTF-8 bytes %C3%A9, and =
        // arrives as +.
        assertTrue(requests.get(0).endsWith("?lp=es_en&txt=a+b+c+fish%26chips+caf%C3%A9"));
        assertEquals("a whole answer sent without a length", midlet.get_txtResult().getString());
    }

    @Test
    public void failedAnswersAndConnectionsShowTheirMessages() throws IOException {
        // The emulator's connection throws on codes from 400 up, so 202 stands for a non-200 answer.
        serve(202, "not a translation", false);
        translate(1, "good day");
        waitFor(() -> status().startsWith("Error connecting to server"));
        // A failed answer leaves the result empty.
        assertEquals("", midlet.get_txtResult().getString());

        // Binds a free loopback port and closes it, so nothing listens there and a connection
        // through that proxy port is refused.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        closed.close();
        // Translate is pressed again on the open form, resending the same text, now through the
        // closed port.
        midlet.commandAction(midlet.get_cmdTranslate(), midlet.get_frmMain());
        waitFor(() -> status().startsWith("Connection failed: Please review your WAP access settings. ("));
    }

    @Test
    public void resumeKeepsTheTenPairsAndTheScreen() throws Exception {
        showList();
        midlet.commandAction(midlet.get_cmdContinue(), midlet.get_frmLanguage());
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        // Pausing and starting again must neither add the ten pairs a second time nor bring back
        // the splash.
        assertEquals(PAIRS, entries());
        showing(midlet.get_frmMain());
    }

    @Test
    public void displayBackgroundFillsTheClipAndRestoresTheColour() {
        Display display = midlet.getDisplay();
        Image image = filled(0x123456);
        Graphics g = image.getGraphics();
        // With the clip at (2,2) size 4x4, pixel (2,2) is inside and (1,1) is outside.
        g.setClip(2, 2, 4, 4);
        g.setColor(0x00ff00);
        DisplayBackground.forDisplay(display).paint(g, true);
        assertEquals(display.getColor(Display.COLOR_BACKGROUND) & 0xffffff, pixel(image, 2, 2));
        assertEquals(0x123456, pixel(image, 1, 1));
        // The colour set before paint must come back afterwards.
        assertEquals(0x00ff00, g.getColor());
        try {
            // A null Graphics must raise IllegalArgumentException, not a NullPointerException.
            DisplayBackground.forDisplay(display).paint(null, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void ownBackgroundTilesFromTheOriginOrDrawsAtItsAnchor() {
        // A 3x3 tile, red in its top left corner and green elsewhere.
        Image tile = Image.createRGBImage(new int[] { 0xff0000, 0xff00, 0xff00, 0xff00, 0xff00,
            0xff00, 0xff00, 0xff00, 0xff00 }, 3, 3, false);
        Image image = filled(0);
        Graphics g = image.getGraphics();
        g.setClip(1, 1, 7, 7);
        // Tiled from the origin, tiles start at 0, 3 and 6, so (3,3) is a tile's red corner and
        // (1,1) lies inside the first tile and is green, even though the clip starts at 1.
        background(tile, 0, true, false).paint(g, true);
        assertEquals(0xff0000, pixel(image, 3, 3));
        assertEquals(0x00ff00, pixel(image, 1, 1));

        image = filled(0);
        // Anchored bottom right on the 8x8 image, the single tile spans 5..7, so its red corner is
        // at (5,5); opaque, the rest is filled with the blue from colorAt.
        background(tile, Graphics.BOTTOM | Graphics.RIGHT, false, false).paint(image.getGraphics(), true);
        assertEquals(0xff0000, pixel(image, 5, 5));
        assertEquals(0x0000ff, pixel(image, 0, 0));

        image = filled(0);
        // Transparent, the area outside the tile keeps the black that filled left there.
        background(tile, Graphics.BOTTOM | Graphics.RIGHT, false, true).paint(image.getGraphics(), true);
        assertEquals(0xff0000, pixel(image, 5, 5));
        assertEquals(0, pixel(image, 0, 0));
    }

    @Test
    public void splashWithoutListenerReturnsToTheScreenBeforeIt() {
        Form before = new Form("before");
        midlet.getDisplay().setCurrent(before);
        showing(before);
        SplashScreen splash = new SplashScreen(midlet.getDisplay());
        // The delay is set to 0 before the splash is shown, so only the key press decides when it
        // closes.
        splash.delay = 0;
        midlet.getDisplay().setCurrent(splash);
        showing(splash);
        splash.keyPressed(Canvas.KEY_NUM5);
        // With no listener, dismissing the splash returns to the screen that was current before
        // it.
        showing(before);
    }

    private Displayable current() {
        return midlet.getDisplay().getCurrent();
    }

    private String status() {
        return midlet.get_lblStatus().getText();
    }

    private java.util.List<String> entries() {
        java.util.List<String> entries = new ArrayList<String>();
        for (int i = 0; i < midlet.get_frmLanguage().size(); i++) {
            entries.add(midlet.get_frmLanguage().getString(i));
        }
        return entries;
    }

    private void showList() {
        midlet.get_frmSplash().keyPressed(Canvas.KEY_NUM5);
        showing(midlet.get_frmLanguage());
    }

    /** Waits for the host to make screen the current one: Display.setCurrent takes effect later. */
    private void showing(Displayable screen) {
        // Compares by identity, so the exact instance must be the current screen.
        waitFor(() -> current() == screen);
    }

    private void assertFormReset() {
        showing(midlet.get_frmMain());
        assertEquals("", midlet.get_txtWord().getString());
        assertEquals("", midlet.get_txtResult().getString());
        // The status line the form shows when it is first opened.
        assertEquals("Lexo Telvilor - www.lexo.example", status());
    }

    /** Chooses the pair at index, types the text and presses Translate. */
    private void translate(int index, String text) {
        showList();
        midlet.get_frmLanguage().setSelectedIndex(index, true);
        midlet.commandAction(midlet.get_cmdContinue(), midlet.get_frmLanguage());
        midlet.get_txtWord().setString(text);
        midlet.commandAction(midlet.get_cmdTranslate(), midlet.get_frmMain());
    }

    /** Answers every request with status and body, without a Content-Length when chunked. */
    private void serve(int status, String body, boolean chunked) throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes("UTF-8");
            // A length of 0 makes HttpServer use chunked transfer encoding; otherwise the exact
            // byte count is sent.
            exchange.sendResponseHeaders(status, chunked ? 0 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // These are set after start, so the chosen port is known; they stay set for later tests
        // until another serve or test changes them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails with timed out once five seconds pass without the condition becoming true;
            // yield keeps the busy loop from starving other threads.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    private static Image filled(int color) {
        // A mutable 8x8 image that is painted completely, so every pixel has a known start colour.
        Image image = Image.createImage(8, 8);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 8, 8);
        return image;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, so results compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    /** A caller's own background, filling blue where it is not transparent. */
    private static Background background(final Image image, final int anchor, final boolean tiled,
            final boolean transparent) {
        return new Background() {
            // Every index gives blue, so any filled pixel outside the tile reads 0x0000ff.
            public int colorAt(int index) { return 0x0000ff; }
            public Image getImage() { return image; }
            public int getAnchor() { return anchor; }
            public boolean isTiled() { return tiled; }
            public boolean isTransparent() { return transparent; }
        };
    }
}
