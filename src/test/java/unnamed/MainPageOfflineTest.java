/*
 * Starts the midlet with gateway.host at a port nothing listens on, waits for the login to fail,
 * then checks the failure message and that 返回游戏 ends the midlet. The message is read in setUp, so
 * the test that clears the dialog can run first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/** unnamed.MainMidlet with no server to reach (gateway.host points at a closed port). */
public class MainPageOfflineTest {
    private static MainMidlet midlet;
    private static String messageAtStart;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.setUp();
        // Binding port 0 and then closing the socket leaves a free port number with no listener.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("gateway.host", "127.0.0.1:" + socket.getLocalPort());
        socket.close();
        midlet = Frames.start(new Callable<Boolean>() {
            public Boolean call() {
                return GameCanvas.lastError.startsWith("getLoginInfo"); // the login has failed
            }
        });
        messageAtStart = Frames.dialogText();
    }

    @Test
    public void startShowsTheConnectionFailureMessage() {
        assertNull(GameClient.currentUser);
        assertTrue(GameClient.screens[0] instanceof ScreenPainter);
        assertEquals("连接失败，请修改网络设置，使用正确接入点！", messageAtStart);
    }

    @Test
    public void backToGameEndsTheMidletStartedAlone() throws Exception {
        // The dialog is dropped so the key reaches the page under it.
        GameClient.screens[1] = null;
        Frames.press(99); // 返回游戏
        assertFalse(GameClient.loading);
        // Read by reflection because the field is private.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed"); // the emulator's record of notifyDestroyed()
        destroyed.setAccessible(true);
        assertTrue(((Boolean) destroyed.get(midlet)).booleanValue());
    }
}
