/*
 * Logs in through TestServer and checks the stored user. It then points the client at a server
 * that answers every request with status 1007 and checks that requests give up with empty or false
 * results and no current user.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.setUp();
        TestServer.start();
    }

    @Test
    public void autoLoginRegistersThePlayerThroughTheGateway() {
        GameClient.autoLogin();
        assertNotNull(GameClient.currentUser);
        assertEquals("10013", GameClient.currentUser.userId);
        assertEquals("玩家0000", GameClient.currentUser.userName);
    }

    /**
     * The timeout turns an endless renew-and-retry loop into a failure.
     */
    @Test(timeout = 30000)
    public void aSessionThatCannotBeRenewedEndsTheRequestInsteadOfRetryingForever() throws Exception {
        // Port 0 lets the OS pick a free port, which getAddress reads back below.
        HttpServer expired = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        expired.createContext("/", exchange -> { // every request, auto_reg too: 1007
            byte[] body = "<response><status>1007</status><message>请重新登录</message></response>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        expired.start();
        Field host = GameClient.class.getDeclaredField("gatewayHost");
        host.setAccessible(true);
        // The current host is kept so the finally block restores it for the other tests in this
        // JVM.
        Object standIn = host.get(null);
        host.set(null, "127.0.0.1:" + expired.getAddress().getPort());
        try {
            assertEquals(0, GameClient.getFriendList(1, 10).size());
            assertFalse(GameClient.uploadScore(100));
            // The failed renewal leaves no logged-in user.
            assertNull(GameClient.currentUser);
        } finally {
            host.set(null, standIn);
            expired.stop(0);
        }
    }
}
