package unnamed;

import java.lang.reflect.Field;

/** Drives the community client the way GameCanvas.run does (key of the frame, then GameClient.tick()),
 *  against the stand-in server, logged in as the seeded caller (uid 10013). */
final class ScreenDriver {
    /**
     * Only the latest is kept, and nothing resets it.
     */
    static RuntimeException thrown; // the last exception a frame logged

    static void start() throws Exception {
        TestDevice.setUp();
        TestServer.start();
        // lcdui's Image.createImage(name) reads the resource through the current MIDlet's class
        org.microemu.MIDletBridge.setCurrentMIDlet(new javax.microedition.midlet.MIDlet() {
            protected void startApp() {}
            protected void pauseApp() {}
            protected void destroyApp(boolean unconditional) {}
        });
        GameCanvas.screenWidth = GameCanvas.canvasWidth = 240;
        GameCanvas.screenHeight = GameCanvas.canvasHeight = 320;
        GameClient.loading = true; // as MainMidlet sets it: showMessage shows its dialog
        // -1 means no state change is pending; key() runs its second tick only when nextState
        // differs from it.
        new GameClient().nextState = -1;
        GameClient.autoLogin();
    }

    /** Switches the client to a state and waits until its loader thread has finished. */
    static Widget state(int state) throws Exception {
        GameClient.instance.nextState = state;
        return key(0);
    }

    /** One frame with this key pressed (1 up, 2 left, 5 right, 6 down, 8 fire, 98 right soft), then the
     *  state change it asked for, if any; returns the page shown. */
    static Widget key(int key) throws Exception {
        GameCanvas.keyCode = key;
        tick();
        // Cleared before the follow-up tick so the state change does not see the key again.
        GameCanvas.keyCode = 0;
        if (GameClient.instance.nextState != -1) {
            tick();
        }
        // showingLoading is private, hence reflection. There is no timeout, so a loader that never
        // clears it blocks the test.
        Field loading = GameClient.class.getDeclaredField("showingLoading");
        loading.setAccessible(true);
        while (loading.getBoolean(null)) {
            Thread.sleep(20);
        }
        return GameClient.screens[0];
    }

    private static void tick() {
        try {
            GameClient.instance.tick();
        } catch (RuntimeException e) {
            thrown = e;
            e.printStackTrace(); // GameCanvas.run logs it and goes on with the next frame
        }
    }

    /** The text of a row or dialog content: its TextPanel2's labels, joined by "|". */
    static String text(TextPanel2 panel) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < panel.items.size(); i++) {
            // Every item must be a TextLabel; each label, the last included, is followed by "|".
            b.append(((TextLabel) panel.items.elementAt(i)).text).append('|');
        }
        return b.toString();
    }
}
