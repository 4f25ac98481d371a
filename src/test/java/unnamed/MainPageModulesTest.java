/*
 * Runs the main page against a local HttpServer. It answers auto_reg with a login,
 * product_module_list with the current modules string and every other path with an empty success
 * reply, so the feed has no rows. The tests check that a switched-off module does nothing on fire,
 * that turning all modules off shows a message, and that fire and right on the empty feed change
 * nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static unnamed.Frames.press;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The main page when product_module_list turns modules off, and with an empty 玩家动态 feed (a server that has
 *  only a login, the module list and no feed). */
public class MainPageModulesTest {
    /**
     * Read by the handler on each request, so reassigning it changes what the next module list
     * call returns; it starts with the leaderboard off and the other five modules on.
     */
    private static String modules = modules("false", "true");
    private static PageListScreen page;

    private static String modules(String leaderboard, String others) {
        return "<response><status>0</status><modules><leaderboard>" + leaderboard + "</leaderboard><achievement>"
                + others + "</achievement><challenger>" + others + "</challenger><comment>" + others + "</comment><friend>"
                + others + "</friend><message>" + others + "</message></modules></response>";
    }

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.setUp();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The reply is chosen by the end of the path; any other path gets status 0 with no
                // data.
                byte[] body = (path.endsWith("/auto_reg")
                        ? "<response><status>0</status><message>成功</message><user><uid>1</uid><ub>u1</ub><name>甲</name>"
                                + "<score>0</score><rank>1</rank></user></response>"
                        : path.endsWith("/product_module_list") ? modules
                        : "<response><status>0</status><message>成功</message></response>").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // Set before Frames.start so the client started there uses this server's port.
        System.setProperty("gateway.host", "127.0.0.1:" + server.getAddress().getPort());
        Frames.start(new Callable<Boolean>() {
            public Boolean call() {
                return GameClient.screens[0] instanceof PageListScreen;
            }
        });
        page = (PageListScreen) GameClient.screens[0];
    }

    private static void focusButton(int index) {
        page.tabs.label.clampSelection = page.headerList.clampSelection = false;
        page.menuList.clampSelection = true;
        page.menuList.selectIndex(index);
    }

    @Test
    public void moduleTurnedOffCannotBeOpened() {
        assertNull(Frames.dialogText());
        focusButton(0);
        press(8); // 排行, turned off
        // nextState stays -1: the switched-off 排行 button opened nothing.
        assertEquals(-1, GameClient.instance.nextState);
        press(5);
        press(8); // 成就
        // One press right moves to 成就, which requests state 2.
        assertEquals(2, GameClient.instance.nextState);
        GameClient.instance.nextState = -1;

        modules = modules("false", "false");
        GameClient.loadModuleSwitches();
        // With all six modules off, reloading the switches shows this message; the dialog is
        // cleared afterwards so later tests see none.
        assertEquals("弱联网功能未开启", Frames.dialogText());
        GameClient.screens[1] = null;
    }

    @Test
    public void emptyFeedShowsNoDataAndFireOnItDoesNothing() {
        assertEquals("暂无数据", Frames.text(((ActionRow) page.headerList.items.elementAt(0)).textBlock));
        focusButton(3);
        press(6); // into the feed
        press(8);
        press(5);
        press(8);
        // Fire, right and fire on the empty feed leave no state change, no dialog and
        // clampSelection cleared on the buttons.
        assertEquals(-1, GameClient.instance.nextState);
        assertNull(GameClient.screens[1]);
        assertFalse(page.menuList.clampSelection);
    }
}
