package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.FriendMailDriver.right;
import static unnamed.ScreenDriver.key;
import static unnamed.ScreenDriver.state;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 挑战 (state 3), opened from the game: the tests run in name order (the page shown is kept between visits). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeJobTest {

    /**
     * Seeds the challenges: seven (uids 10004 to 10010) are sponsored at 1000 points and answered
     * at 900, and eight more (10004 to 10011) are left open. The page's counts add whatever the
     * server already holds to these.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        ScreenDriver.start();
        // Read from the bridge only after ScreenDriver.start has set the current MIDlet.
        GameClient.midlet = (MIDlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        GameClient.started = true; // 应战 returns to the game
        for (int uid = 10004; uid <= 10010; uid++) { // 7 challenges won 1000:900, 11 in the history
            String id = GameClient.sponsorChallenge(1, "60", String.valueOf(uid)).challengeId;
            GameClient.uploadChallengeResult(id, 1000);
            answer(uid, id);
        }
        for (int uid = 10004; uid <= 10011; uid++) {
            GameClient.sponsorChallenge(2, "30", String.valueOf(uid)); // 12 open challenges: two pages
        }
    }

    /** The challenged player plays it out (900 points). */
    private static void answer(int uid, String id) throws Exception {
        // The UID header names the challenged player, so the 900 counts for that player and not
        // for the caller.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("gateway.host")
                + "/cmgcenter/op/games/0/challenger/upload_challenger_result?score=900&challengerId=" + id).openConnection();
        c.setRequestProperty("UID", String.valueOf(uid));
        // Opening the input stream sends the request; the body is not read.
        c.getInputStream().close();
    }

    private static String row(MenuList list, int i) {
        return ScreenDriver.text(((ActionRow) list.items.elementAt(i)).textBlock);
    }

    @Test
    public void a_statsRowsCancelAndPaging() throws Exception {
        ChallengeScreen s = (ChallengeScreen) state(3);
        // Relies on the layout putting the stats header two children before the list.
        BasePanel header = (BasePanel) s.children.elementAt(s.children.indexOf(s.challengeList) - 2);
        // 10 won and 1 lost gives 10/11 = 90.9, shown as 90%.
        assertTrue(ScreenDriver.text(header.label).endsWith("|胜:10|负:1|胜率:90%|"));
        assertEquals(11, s.challengeList.items.size()); // 10 rows and the page bar
        assertTrue(row(s.challengeList, 0).endsWith("快去完成吧|继续|取消|")); // the player's own challenge
        assertTrue(row(s.challengeList, 9).startsWith("莉莉(2100分)向你发起挑战"));
        assertTrue(row(s.challengeList, 9).endsWith("|应战|取消|"));

        // Two presses on row 0 move from 继续 to 取消.
        right();
        right(); // 取消
        assertTrue(((ActionRow) s.challengeList.items.elementAt(0)).textBlock.clampSelection); // the links show their selection in the focused row only
        assertTrue(!((ActionRow) s.challengeList.items.elementAt(1)).textBlock.clampSelection);
        // Cancelling the player's own challenge takes its row away: 11 items become 10.
        key(8);
        assertEquals(10, s.challengeList.items.size());
        assertTrue(row(s.challengeList, 8).startsWith("莉莉"));
        // From row 0, nine downs reach the page bar at index 9.
        for (int i = 0; i < 9; i++) {
            key(6); // down to the page bar
        }
        key(8); // 下一页: 11 open challenges left, so one row on page 2
        assertEquals(2, GameClient.currentPage);
        assertEquals(2, s.challengeList.items.size());
        assertTrue(row(s.challengeList, 0).startsWith("小明(820分)"));
        assertEquals("|上一页|", row(s.challengeList, 1));
    }

    @Test
    public void b_acceptReturnsToTheGameThatUploadsTheResult() throws Exception {
        // Relies on a_ having left page 2 shown, which the name order guarantees.
        ChallengeScreen s = (ChallengeScreen) state(3); // page 2 again: 小明
        right(); // 应战
        key(8);
        assertTrue(GameCanvas.displayRestored);
        // the game's score submission (GamePlay.submitScore): the challenge selected takes the result
        assertTrue(GameFacade.isInChallenge());
        // 3000 against 820 is the win that c_ finds in the history.
        assertTrue(GameFacade.uploadChallengeResult(GameFacade.getChallengeId(), 3000));

        right(); // 取消 on the row of the challenge just ended: the server refuses, the row stays
        key(8);
        assertEquals(2, s.challengeList.items.size());
        // Cleared so the flag starts false again for the following tests.
        GameCanvas.displayRestored = false;
    }

    @Test
    public void c_historyTabAndPaging() throws Exception {
        ChallengeScreen s = (ChallengeScreen) state(3);
        // Up to the tabs, right to the second tab, then select it.
        key(1); // up to the tabs
        key(5);
        key(8); // 挑战历史
        assertTrue(s.children.contains(s.historyList));
        assertTrue(!s.children.contains(s.challengeList));
        assertEquals(11, s.historyList.items.size());
        assertEquals("你以 3000:820 战胜了小明|", row(s.historyList, 7)); // after the 7 newer ones
        // One down from the tabs into the list, then ten more to the page bar.
        for (int i = 0; i < 11; i++) {
            key(6); // into the list, down to the page bar
        }
        key(8); // 下一页: 12 played challenges
        assertEquals(3, s.historyList.items.size());
        assertEquals("你以 700:900 输给了小明|", row(s.historyList, 0));
    }
}
