package unnamed;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Plays the community's frames in a test, as GameCanvas.run does: keys of the frame, GameClient's logic, paint. */
final class Frames {
    /**
     * Created on the first frame and reused for every frame after it.
     */
    private static Graphics graphics;

    /** Starts unnamed.MainMidlet as the phone does and lets its canvas loop run until done holds; then the loop
     *  is stopped and the test plays the frames. */
    static MainMidlet start(Callable<Boolean> done) throws Exception {
        MainMidlet midlet = new MainMidlet();
        org.microemu.MIDletBridge.setCurrentMIDlet(midlet); // every thread finds the suite's images through it
        GameCanvas.readyState = GameCanvas.pendingState + 1; // the canvas is shown
        waitFor(done);
        GameCanvas.running = false; // the loop ends
        // Gives the canvas loop time to leave its last frame before the test plays frames itself.
        Thread.sleep(300);
        return midlet;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 300 × 100 ms = 30 s.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(100);
        }
        // Checked once more, so a condition that came true during the last sleep still passes.
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** A key pressed (one frame) and released (the next frame). */
    static void press(int key) {
        frame(key, 0);
        // The release comes on its own frame, as it does on the phone.
        frame(0, key);
    }

    private static void frame(int pressed, int released) {
        if (graphics == null) {
            graphics = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        }
        GameClient.instance.paint(graphics); // the picture the player sees before the key
        GameCanvas.keyCode = pressed;
        GameCanvas.releasedKey = released;
        GameClient.instance.prepare();
        // Cleared so the next frame does not see the same key again.
        GameCanvas.keyCode = GameCanvas.releasedKey = 0;
    }

    /** The text of the message dialog (TextPanel) on top, or null. */
    static String dialogText() {
        if (!(GameClient.screens[1] instanceof TextPanel)) {
            return null;
        }
        // The dialog's first child is a list of TextLabels; their texts are joined in order.
        return text((MenuList) ((TextPanel) GameClient.screens[1]).children.elementAt(0));
    }

    static String text(MenuList list) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.items.size(); i++) {
            text.append(((TextLabel) list.items.elementAt(i)).text);
        }
        return text.toString();
    }
}
