package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.FriendMailDriver.dialog;
import static unnamed.FriendMailDriver.input;
import static unnamed.FriendMailDriver.lists;
import static unnamed.FriendMailDriver.right;
import static unnamed.ScreenDriver.key;
import static unnamed.ScreenDriver.state;
import static unnamed.ScreenDriver.text;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The caller's inbox starts with 12 messages, the four newest unread (老王, 小红, 阿强, 小明);
 *  the steps run in order on the same stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageJobTest {

    /**
     * The steps share the server's inbox and build on each other's deletions and replies, so
     * NAME_ASCENDING keeps step1 to step4 in order.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        ScreenDriver.start();
    }

    /** Per row of the page: 1 with the unread mark (its icon and 回复 link), 0 without. */
    private static String marks(MessagePage page) {
        StringBuffer b = new StringBuffer();
        // The last item is the page bar, not a message, so it is left out.
        for (int i = 0; i < page.msgList.items.size() - 1; i++) {
            Vector items = ((ActionRow) page.msgList.items.elementAt(i)).textBlock.items;
            boolean icon = false;
            for (int j = 0; j < items.size(); j++) {
                icon |= items.elementAt(j) instanceof ImageSprite;
            }
            // Two digits per row: whether the icon is shown, then the stored status.
            b.append(icon ? 1 : 0).append(((Message) MessagePage.messages.elementAt(i)).status);
        }
        return b.toString();
    }

    /** Restarted client (GameClient.openCommunity): the inbox is fetched again and the server sends it as read. */
    private static MessagePage restart() throws Exception {
        Thread.sleep(1000); // GameClient drops a request repeated within a second
        // Dropping the cached list makes the page fetch the inbox from the server again.
        MessagePage.messages = null;
        return (MessagePage) state(6);
    }

    @Test
    public void step1_newMailIsMarkedUntilViewedAcrossRestarts() throws Exception {
        MessagePage page = (MessagePage) state(6);
        // The four unread rows give 11 each and the six read rows 00: 20 digits for 10 rows.
        assertEquals("11111111000000000000", marks(page));
        page = restart();
        assertEquals("11111111000000000000", marks(page)); // kept in RMS
        AboutScreen about = (AboutScreen) key(8); // 查看
        assertEquals("老王说:", ((TextLabel) about.children.elementAt(0)).text);
        String body = text((TextPanel2) about.children.elementAt(1));
        assertTrue(body, body.startsWith("时间:20") && body.endsWith("|新版本出了吗？|回复|删除|"));
        page = (MessagePage) key(98);
        // Viewing 老王's message clears only its pair, and that stays so after a restart.
        assertEquals("00111111000000000000", marks(page));
        assertEquals("00111111000000000000", marks(restart()));
    }

    @Test
    public void step2_replyGoesToTheSender() throws Exception {
        GameClient.sendMessage("10013", "给自己的信"); // one whose sender is the caller: the reply comes back here
        key(8);
        restart();
        right();
        ChatComposePage compose = (ChatComposePage) key(8); // 回复
        input(13, "收到");
        assertEquals("收到", compose.inputField.text);
        key(6);
        key(8); // 发送
        assertEquals("发送成功|", dialog());
        key(8);
        // The newest message comes first, so the reply is element 0.
        Message reply = (Message) GameClient.getMessageList(1, 20).elementAt(0);
        assertEquals("10013:收到", reply.senderId + ":" + reply.content);
    }

    @Test
    public void step3_deleteAsksAndRemovesTheMessage() throws Exception {
        MessagePage page = restart();
        assertEquals("收到", ((Message) MessagePage.messages.elementAt(0)).content); // read: fetched above
        right();
        key(8); // 删除
        assertEquals("确认删除?|", dialog());
        key(98); // no
        // Twelve at the start, plus the message to self and its reply, makes 14; answering no
        // leaves that unchanged.
        assertEquals(14, GameClient.getMessageList(1, 20).size());
        key(8);
        key(8); // yes
        key(8); // closes the server's message
        assertEquals("给自己的信", ((Message) MessagePage.messages.elementAt(0)).content);
        // One message deleted: 13.
        assertEquals(13, GameClient.getMessageList(1, 20).size());

        key(8); // 查看
        right();
        key(8); // 删除 on the message page
        assertEquals("确认删除?|", dialog());
        page = (MessagePage) key(8);
        assertEquals("删除成功|", dialog()); // the server's message, closed by a key
        key(98);
        assertEquals("新版本出了吗？", ((Message) MessagePage.messages.elementAt(0)).content);
        // A page size of 30 takes in the whole inbox: 12 after two deletions.
        assertEquals(12, GameClient.getMessageList(1, 30).size());
        assertEquals("新版本出了吗？", ((Message) GameClient.getMessageList(1, 20).elementAt(0)).content);
    }

    @Test
    public void step4_deletingTheLastMessageOfAPageReloadsIt() throws Exception {
        MessagePage page = restart();
        // Ten presses go past the ten rows onto the page bar.
        for (int i = 0; i < 10; i++) {
            key(6);
        }
        key(8); // 下一页
        // Page 2 holds the last 2 of 12 messages plus the page bar: 3 items.
        assertEquals(3, page.msgList.items.size());
        for (int n = 0; n < 2; n++) {
            right();
            key(8);
            key(8); // 删除, yes
            key(8); // the server's message
        }
        // Deleting both rows empties page 2, so page 1 is loaded again: 10 messages plus the bar.
        assertEquals(10, MessagePage.messages.size()); // page 1 again
        assertEquals(11, page.msgList.items.size());
        assertEquals(1, lists(page));
    }
}
