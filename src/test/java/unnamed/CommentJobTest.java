/*
 * Drives the comment page (state 4) with ScreenDriver's keys and FriendMailDriver's input box,
 * dialog text and in-row link moves, then checks what each list and the comment view show. The
 * tests share one started client and the page kept between visits, so they depend on name order: b
 * deletes the comment that a posted, and c adds nine more to the player's two remaining ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.FriendMailDriver.dialog;
import static unnamed.FriendMailDriver.input;
import static unnamed.FriendMailDriver.right;
import static unnamed.ScreenDriver.key;
import static unnamed.ScreenDriver.state;
import static unnamed.ScreenDriver.text;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 评论 (state 4): the tests run in name order (the page shown is kept between visits). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommentJobTest {

    @BeforeClass
    public static void setUp() throws Exception {
        ScreenDriver.start(); // 12 comments of others and 2 of the player's
    }

    /**
     * A list row is either a BasePanel, read through its label, or an ActionRow, read through its
     * text block; any other row type fails the cast.
     */
    private static String row(MenuList list, int i) {
        Object row = list.items.elementAt(i);
        return text(row instanceof BasePanel ? ((BasePanel) row).label : ((ActionRow) row).textBlock);
    }

    @Test
    public void a_composeRefusesThenSendsAndTheCommentShowsInBothListsAndItsView() throws Exception {
        state(4);
        key(1); // up to the tabs
        key(1); // 我要评论
        assertTrue(key(8) instanceof ChatComposePage);
        key(6); // 发送
        key(8);
        // An empty box is refused with a dialog before anything is sent.
        assertEquals("不能为空!|", dialog());
        key(8);
        // Text holding an ampersand is refused as containing a special character.
        input(14, "a&b");
        key(8);
        assertEquals("含有特殊字符|", dialog());
        key(8);
        input(14, "好玩的游戏");
        CommentScreen s = (CommentScreen) key(8);
        assertEquals("评论成功|", dialog());
        key(8);
        // The new comment comes first on the page and, being the player's, ends with the 查看 and 删除
        // links after its text.
        assertTrue(row(s.firstList, 0).startsWith("玩家0000|"));
        assertTrue(row(s.firstList, 0).endsWith("|好玩的游戏|查看|删除|"));

        key(1);
        key(5);
        key(8); // 我的评论
        assertEquals(4, s.secondList.items.size()); // 3 and the page bar
        assertTrue(row(s.secondList, 0).endsWith("|查看|删除|好玩的游戏|"));
        key(6);
        right(); // 查看
        MessageScreen view = (MessageScreen) key(8);
        // The view's second-to-last child names the speaker, 我说: for the player's own comment; the
        // last child holds the text.
        assertEquals("我说:", ((TextLabel) view.children.elementAt(view.children.size() - 2)).text);
        assertEquals("好玩的游戏|", text((TextPanel2) view.children.lastElement()));
    }

    @Test
    public void b_deleteAsksAndRemoves() throws Exception {
        CommentScreen s = (CommentScreen) state(4);
        right();
        right(); // 删除 on the new comment
        key(8);
        assertTrue(GameClient.screens[1] instanceof ConfirmDialog);
        key(98); // no
        assertEquals(11, s.firstList.items.size());
        key(8);
        key(8); // yes
        // Only the yes answer removes a row; the new first row is the player's older comment,
        // still with its links.
        assertEquals(10, s.firstList.items.size());
        assertTrue(row(s.firstList, 0).endsWith("|刚开始玩，挺有意思|查看|删除|"));
        key(1);
        key(5);
        key(8);
        assertEquals(3, s.secondList.items.size()); // gone from the server too
    }

    @Test
    public void c_bothTabsPageAndOthersCommentsOpenWithTheirName() throws Exception {
        for (int i = 1; i <= 9; i++) {
            GameClient.sendComment("留言" + i); // 11 of the player's, 23 in all
        }
        // Each sendComment leaves its dialog in screens[1]; clearing it lets the keys that follow
        // reach the page.
        GameClient.screens[1] = null; // their dialog
        CommentScreen s = (CommentScreen) state(4);
        BasePanel header = (BasePanel) s.children.elementAt(s.children.indexOf(s.firstList) - 2);
        // The header two children above the first list counts pages: 23 comments at ten rows a
        // page need 3.
        assertTrue(text(header.label).indexOf("|评论页数:3页|") >= 0);
        for (int i = 0; i < 10; i++) {
            key(6); // down to the page bar
        }
        key(8); // 下一页
        assertEquals(11, s.firstList.items.size());
        assertTrue(row(s.firstList, 1).startsWith("菲菲|")); // no links on another player's comment
        assertTrue(row(s.firstList, 1).endsWith("|手机上玩很流畅|"));
        key(6);
        MessageScreen view = (MessageScreen) key(8);
        assertEquals("菲菲说:", ((TextLabel) view.children.elementAt(view.children.size() - 2)).text);

        s = (CommentScreen) key(98);
        key(1);
        key(5);
        key(8); // 我的评论
        // Eleven of the player's comments fill the first page with ten rows plus the page bar, so
        // the second page keeps one row plus the bar.
        assertEquals(11, s.secondList.items.size());
        for (int i = 0; i < 11; i++) {
            key(6); // into the list, down to the page bar
        }
        key(8); // 下一页
        assertEquals(2, s.secondList.items.size());
        assertTrue(row(s.secondList, 0).endsWith("|我来留个言|"));
    }
}
