/*
 * Starts the midlet against TestServer and drives the main page by key presses: the opening card
 * and buttons, the nickname dialog, feed paging and closing a message dialog. setUp captures the
 * static page once, and onTheMainPage puts it back before each test, so every test shares one
 * running client and the tests may run in any order. The helpers press keys on that page and read
 * its rows and dialogs through Frames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Frames.press;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** unnamed.MainMidlet against the stand-in: start, main page, nickname, feed paging, message dialog. */
public class MainPageJobTest {
    private static PageListScreen page;
    /**
     * Read in setUp, before the nickname test can change the card's label.
     */
    private static String nameOnCardAtStart;

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.setUp();
        TestServer.start();
        // Waits until screens[0] is a PageListScreen before the page is read.
        Frames.start(new Callable<Boolean>() {
            public Boolean call() {
                return GameClient.screens[0] instanceof PageListScreen;
            }
        });
        page = (PageListScreen) GameClient.screens[0];
        nameOnCardAtStart = Frames.text(page.tabs.label);
    }

    @Before
    public void onTheMainPage() {
        // Restores the main page and drops any dialog left by the previous test.
        GameClient.screens[0] = page;
        GameClient.screens[1] = null;
    }

    @Test
    public void startLogsInAndShowsTheMainPage() {
        assertEquals("10013", GameClient.currentUser.userId);
        assertTrue(page instanceof MainPage);
        assertEquals("玩家0000(修改)", nameOnCardAtStart);
        assertEquals("排行成就挑战评论好友消息", Frames.text(page.menuList));
        assertTrue(page.headerList.items.elementAt(0) instanceof BasePanel); // 玩家动态 rows, then the page bar
        assertTrue(page.headerList.items.lastElement() instanceof ActionRow);
        focusButton(0);
        press(8);
        assertEquals(1, GameClient.instance.nextState); // 排行 opens
        // Reset so the pending state change does not leak into other tests.
        GameClient.instance.nextState = -1;
    }

    @Test
    public void nicknameRefusedOrSentAndShownAtOnce() throws Exception {
        focusButton(0);
        press(1); // up to the card: "(修改)"
        assertEquals("含有特殊字符", enterName("a b"));
        assertEquals("含有特殊字符", enterName("a&b"));
        assertEquals("输入的昵称长度太长", enterName("汉字汉字汉字")); // width 18 > 16
        assertEquals("修改成功", enterName("小蓝"));
        assertEquals("小蓝(修改)", Frames.text(page.tabs.label));
        // Pressing right from button 0 lands on index 1 only if the button list has the keys after
        // the message closes.
        press(5);
        assertEquals(1, page.menuList.selectedIndex); // the buttons have the focus again
        // A fresh login reads the name back, showing the server kept it.
        GameClient.autoLogin();
        assertEquals("小蓝", GameClient.currentUser.userName);
    }

    @Test
    public void feedPagesForwardAndBack() throws Exception {
        String first = rowText(0);
        turnPage(0); // 下一页 (the only link on page 1)
        assertFalse(first.equals(rowText(0)));
        turnPage(0); // 上一页
        assertEquals(first, rowText(0));
    }

    @Test
    public void messageDialogClosesOnEitherSoftKeyOrFire() {
        // 99 is the left soft key, 98 the right soft key, 8 fire.
        int[] keys = {99, 98, 8};
        for (int i = 0; i < keys.length; i++) {
            GameClient.showMessage("发送成功");
            assertEquals("发送成功", Frames.dialogText());
            press(keys[i]);
            assertNull(GameClient.screens[1]);
            assertSame(page, GameClient.screens[0]);
            assertTrue(GameClient.loading); // the left soft key closed the dialog, it did not leave the community
        }
    }

    private static void focusButton(int index) {
        // clampSelection is cleared on the card label and the feed and set on the buttons, then
        // the button at index is selected; the other helpers start from this state.
        page.tabs.label.clampSelection = page.headerList.clampSelection = false;
        page.menuList.clampSelection = true;
        page.menuList.selectIndex(index);
    }

    /** 修改, the name typed in the input box, 确定: returns the message shown, and closes it. */
    private static String enterName(String name) throws Exception {
        press(8);
        InputDialog box = GameClient.getInputBox();
        box.getTextField().setString(name);
        // okCommand and form are private, so reflection fetches them to call commandAction as the
        // 确定 command would.
        Field ok = InputDialog.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        Field form = InputDialog.class.getDeclaredField("form");
        form.setAccessible(true);
        box.commandAction((Command) ok.get(box), (Displayable) form.get(box)); // 确定 on the name box
        String message = Frames.dialogText();
        // The right soft key closes the message dialog after its text is read.
        press(98);
        return message;
    }

    /** Down to the page bar, the link at linkIndex, fire; waits for the new page. */
    private static void turnPage(int linkIndex) throws Exception {
        focusButton(3);
        press(6); // into the feed
        // Down until the last item, the page bar, is selected.
        while (page.headerList.selectedIndex < page.headerList.items.size() - 1) {
            press(6);
        }
        for (int i = 0; i < linkIndex; i++) {
            press(5);
        }
        // The old list is kept because a page turn replaces headerList; the wait ends once a new
        // list is in place with clampSelection set.
        final MenuList old = page.headerList;
        press(8);
        Frames.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.headerList != old && page.headerList.clampSelection;
            }
        });
        Thread.sleep(300);
    }

    private static String rowText(int index) {
        // Casts to BasePanel, so an index that hits the page bar throws.
        return Frames.text(((BasePanel) page.headerList.items.elementAt(index)).label);
    }
}
