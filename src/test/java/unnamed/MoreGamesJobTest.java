/*
 * Opens the 更多游戏 download list from the game's own menu and checks its paged rows, icons, download
 * link and the return to the game. setUp reuses GameCommunityJobTest's start and wraps the
 * emulator in a proxy that records platformRequest URLs in opened. open walks the menu to mode 4
 * and fires, and page renders a list's rows as text. The second test feeds an edited game list and
 * unreachable image hosts to check the blank icon and null images.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameCommunityJobTest.press;
import static unnamed.GameCommunityJobTest.shown;
import static unnamed.GameCommunityJobTest.until;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import game6.GameMidlet;

/** 更多游戏 from the game's main menu: the download list from contents_nesting_list, against the stand-in. */
public class MoreGamesJobTest {
    static String opened; // the URL handed to platformRequest

    @BeforeClass
    public static void setUp() throws Exception {
        GameCommunityJobTest.setUp();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Every call other than platformRequest is forwarded to the real emulator; platformRequest
        // stores its URL and returns false.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        opened = (String) args[0];
                        return Boolean.FALSE;
                    }
                    return method.invoke(emulator, args);
                }));
    }

    static MenuList open() throws Exception {
        MainScreen menu = (MainScreen) AppScreens.current;
        // Each -2 moves the main menu on until mode 4, the 更多游戏 entry.
        while (menu.mode != 4) {
            press(-2);
        }
        press(-5); // 更多游戏
        // Done once the client is in state 110 and shows the download list.
        until("the download list opens", () -> GameClient.instance.currentState == 110
                && GameClient.screens[0] instanceof DownloadListScreen);
        return ((DownloadListScreen) GameClient.screens[0]).list;
    }

    /** The rows of the page: "icon" for an arrow, else the game's type|price|icon centre colour. */
    static String page(MenuList list) throws Exception {
        Field icon = BasePanel.class.getDeclaredField("icon");
        icon.setAccessible(true);
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < list.items.size(); i++) {
            Object row = list.items.elementAt(i);
            if (row instanceof BasePanel) {
                Vector labels = ((BasePanel) row).label.items;
                Image image = (Image) icon.get(row);
                int[] rgb = new int[1];
                // One pixel from the icon's centre stands for its colour.
                image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
                // The mask drops alpha so only the RGB part is printed.
                rows.append(((TextLabel) labels.elementAt(0)).text).append('|').append(((TextLabel) labels.elementAt(1)).text)
                        .append('|').append(Integer.toHexString(rgb[0] & 0xffffff)).append(' ');
            } else {
                // Rows that are not games are the arrows: the first is the up arrow and any other
                // is the down arrow, which gets no trailing space.
                rows.append(row == list.items.firstElement() ? "up " : "down");
            }
        }
        return rows.toString();
    }

    @Test
    public void gamesListedWithIconsPagedDownloadedAndLeft() throws Exception {
        MenuList list = open();
        assertEquals("益智|免费|3f760a 竞速|收费|d9534f down", page(list));
        // Two downs from the first game reach the down arrow.
        press(-2);
        press(-2);
        press(-5); // on the down arrow: the next page
        until("page 2", () -> ((DownloadListScreen) GameClient.screens[0]).list != list);
        MenuList second = ((DownloadListScreen) GameClient.screens[0]).list;
        assertEquals("up 棋牌|免费|337ab7 休闲|免费|f0ad4e down", page(second));
        // Kept to check that the one-game page 3 places its label the same way.
        int padding = ((BasePanel) second.items.elementAt(1)).label.paddingTop; // type and price centred in the row
        press(-2);
        press(-6); // 下载 on the first game of the page
        // The URL went to platformRequest, where the proxy caught it.
        assertTrue(opened, opened.endsWith("/detail/g3"));
        press(-2);
        press(-2);
        press(-5);
        until("page 3", () -> ((DownloadListScreen) GameClient.screens[0]).list != second);
        assertEquals("up 角色扮演|收费|8e44ad ", page(((DownloadListScreen) GameClient.screens[0]).list));
        assertEquals(padding, ((BasePanel) ((DownloadListScreen) GameClient.screens[0]).list.items.elementAt(1)).label.paddingTop);

        press(-7); // 返回
        until("the game is shown again", () -> shown() == GameMidlet.displayable);
        press(-2);
        // One -2 after 返回 moves the menu from mode 4 to 5.
        assertEquals("the game's menu goes on working", 5, ((MainScreen) AppScreens.current).mode);
    }

    @Test
    public void missingIconShowsTheBlankLogo() throws Exception {
        GameClient.autoLogin();
        Vector games = GameClient.getMoreGame();
        ((ItemInfo) games.elementAt(1)).imageUrl = "http://" + System.getProperty("gateway.host") + "/images/none.png";
        Field pages = DownloadListScreen.class.getDeclaredField("pages");
        pages.setAccessible(true);
        // Sets the static page list so open shows these games; it is cleared again afterwards.
        pages.set(null, games);
        assertEquals("益智|免费|3f760a 竞速|收费|ffffff down", page(open()));
        pages.set(null, null);
        press(-7);

        Field host = GameClient.class.getDeclaredField("imageHost");
        host.setAccessible(true);
        Object standIn = host.get(null);
        // With imageHost at an unused port, loadImage returns null rather than throwing.
        host.set(null, "127.0.0.1:9"); // nothing listens: the icon can't be fetched
        assertNull(GameClient.loadImage("http://games.example/icon.png"));
        Field direct = GameClient.class.getDeclaredField("useGatewayHost");
        direct.setAccessible(true);
        // With useGatewayHost false, the direct URL to the unused port also yields null; both
        // fields are restored afterwards.
        direct.setBoolean(null, false);
        assertNull(GameClient.loadImage("http://127.0.0.1:9/icon.png"));
        direct.setBoolean(null, true);
        host.set(null, standIn);
        until("the game is shown again", () -> shown() == GameMidlet.displayable);
    }
}
