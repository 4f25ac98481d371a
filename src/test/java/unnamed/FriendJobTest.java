package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.FriendMailDriver.dialog;
import static unnamed.FriendMailDriver.input;
import static unnamed.FriendMailDriver.lists;
import static unnamed.FriendMailDriver.names;
import static unnamed.FriendMailDriver.right;
import static unnamed.ScreenDriver.key;
import static unnamed.ScreenDriver.state;
import static unnamed.ScreenDriver.text;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The caller (uid 10013) starts with friends 小明 阿强 小红 老王 莉莉 and requests from 大熊 晓峰 静静;
 *  the steps run in order on the same stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendJobTest {

    @BeforeClass
    public static void setUp() throws Exception {
        ScreenDriver.start();
    }

    /**
     * Returns the same page. Down to 添加好友 opens the name box (state 2), then right to 查找 and
     * select.
     */
    private static FriendListScreen filter(FriendListScreen page, String name) throws Exception {
        key(6); // 添加好友 → the name box
        input(2, name);
        key(5);
        key(8); // 查找
        return page;
    }

    @Test
    public void step1_filterThenMessageAndDeleteTheFriendShown() throws Exception {
        FriendListScreen page = (FriendListScreen) state(5);
        assertEquals("小明,阿强,小红,老王,莉莉,", names(page.shownFriends));
        filter(page, "小");
        assertEquals("小明,小红,", names(page.shownFriends));
        // The filter's new rows leave the focus on 添加好友, so three downs reach the second row.
        key(6); // from 添加好友, where the new rows put the focus
        key(6);
        key(6); // the second row shown
        ChatComposePage compose = (ChatComposePage) key(8); // 发信息
        assertEquals("小红", ChatComposePage.targetUser.userName); // community-gaps §4.12
        input(11, "你好");
        assertEquals("你好", compose.inputField.text);
        key(6);
        assertTrue(key(8) instanceof FriendListScreen); // 发送
        assertEquals("发送成功|", dialog());
        // The filter is applied again so that the second row shown is 小红 once more.
        page = filter((FriendListScreen) key(8), "小");
        key(6);
        key(6);
        key(6);
        // Moves the focus inside the row from 发信息 to 删除.
        right();
        key(8); // 删除
        assertEquals("确认删除?|", dialog());
        key(98); // no
        // Answering no leaves the server's list whole.
        assertEquals("小明,阿强,小红,老王,莉莉,", names(GameClient.getFriendList(1, 20)));
        key(8);
        key(8); // yes
        assertEquals("删除成功|", dialog()); // the server's message, closed by a key
        key(8);
        // The page shows only the filtered rows. friends keeps the full list without 小红.
        assertEquals("小明,", names(page.shownFriends));
        assertEquals("小明,阿强,老王,莉莉,", names(FriendListScreen.friends));
        assertEquals("小明,阿强,老王,莉莉,", names(GameClient.getFriendList(1, 20)));
    }

    @Test
    public void step2_requestAcceptedOrIgnoredLeavesTheList() throws Exception {
        state(51);
        key(8); // 同意 大熊
        assertEquals("已同意大熊的好友请求|", dialog());
        key(8);
        // After 大熊 is accepted, 晓峰 heads the list; right moves to its 拒绝.
        right();
        key(8); // 拒绝 晓峰
        assertEquals("确认忽略?|", dialog());
        key(8);
        assertEquals("已拒绝晓峰的好友请求|", dialog());
        // Key 98 closes the dialog.
        key(98);
        assertEquals("静静,", names(GameClient.getFriendApplyList(1, 20)));
        // The accepted friend is added at the end of the list.
        assertEquals("小明,阿强,老王,莉莉,大熊,", names(((FriendListScreen) state(5)).shownFriends));
    }

    @Test
    public void step3_searchAddAndAPlayersFeed() throws Exception {
        state(7);
        input(6, "胖"); // the nickname box
        key(6);
        key(6);
        key(8); // 搜索
        // A frame with no key lets the results page take the place of the search form.
        SearchResultPage results = (SearchResultPage) key(0);
        assertEquals("胖虎|添加好友|查看|", text(((BasePanel) results.resultView.items.elementAt(0)).label));
        // One match and the page bar.
        assertEquals(2, results.resultView.items.size()); // and the page bar
        key(8); // 添加好友
        assertEquals("已添加胖虎为好友|", dialog());
        key(8);
        assertEquals("小明,阿强,老王,莉莉,大熊,胖虎,", names(GameClient.getFriendList(1, 20)));

        key(98);
        // State 3 is the phone box. "138" matches every seeded player.
        input(3, "138"); // the phone box: every seeded player
        key(6);
        key(6);
        key(8);
        results = (SearchResultPage) key(0);
        // 10 rows and the page bar. Page 2 holds two rows and the bar.
        assertEquals(11, results.resultView.items.size());
        for (int i = 0; i < 10; i++) {
            key(6);
        }
        key(8); // 下一页
        assertEquals("胖虎|添加好友|查看|", text(((BasePanel) results.resultView.items.elementAt(0)).label));
        assertEquals(3, results.resultView.items.size());

        // pageSize is static, so the value 4 stays set for the rest of this run.
        Field size = PlayerListPage.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        // 6 entries at 4 a page: 4 rows and the bar, then 2 rows and the bar.
        size.setInt(null, 4); // 胖虎 has 6 entries: two pages
        right();
        PlayerListPage feed = (PlayerListPage) key(8); // 查看
        assertEquals("胖虎 得了 3900 分|", text(((BasePanel) feed.menu.items.elementAt(0)).label));
        assertEquals(5, feed.menu.items.size());
        for (int i = 0; i < 4; i++) {
            key(6);
        }
        key(8); // 下一页
        assertEquals("胖虎 加入了游戏|", text(((BasePanel) feed.menu.items.elementAt(1)).label));
        assertEquals(3, feed.menu.items.size());
        // Back from the feed returns the results, still on page 2.
        results = (SearchResultPage) key(98);
        assertEquals("菲菲|添加好友|查看|", text(((BasePanel) results.resultView.items.elementAt(1)).label));

        key(98);
        // Checks that the search starts again on page 1, not on the page left open.
        input(3, "13"); // a new search after paging starts on its first page
        key(6);
        key(6);
        key(8);
        assertEquals(11, ((SearchResultPage) key(0)).resultView.items.size());
    }

    @Test
    public void step4_noMatchShowsTheEmptyRowAndDeletingTheLastFriendOfAPageReloads() throws Exception {
        FriendListScreen page = filter((FriendListScreen) state(5), "无此人");
        // The only row is 暂无数据, so select has nothing to act on.
        assertEquals(1, page.friendListView.items.size()); // 暂无数据
        key(6);
        key(6);
        key(8); // nothing to act on
        assertNull(dialog());

        state(7);
        key(6);
        key(6);
        key(8); // 搜索 with both boxes empty
        assertEquals(1, ((SearchResultPage) key(0)).resultView.items.size());
        assertEquals("请输入昵称或手机号|", dialog());
        key(8);

        // With loading off, acceptFriend shows no dialogs that would need keys.
        GameClient.loading = false; // no dialogs for these
        for (int uid = 10003; uid <= 10012; uid++) {
            GameClient.acceptFriend(String.valueOf(uid)); // 12 friends: 小雪 and 菲菲 on page 2
        }
        GameClient.loading = true;
        page = (FriendListScreen) state(5);
        for (int i = 0; i < 12; i++) {
            key(6);
        }
        key(8); // 下一页
        assertEquals("小雪,菲菲,", names(page.shownFriends));
        // Deletes both rows of page 2. The emptied page then reloads page 1.
        for (int n = 0; n < 2; n++) {
            right();
            key(8);
            key(8); // 删除, yes
            key(8); // the server's message
        }
        assertEquals(10, FriendListScreen.friends.size()); // page 1 again
        // Counts the lists to make sure the reload replaced the old list rather than adding a
        // second.
        assertEquals(1, lists(page)); // the friend rows, once (community-gaps §4.13)
    }
}
