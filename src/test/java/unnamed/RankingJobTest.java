/*
 * Drives the ranking screen with ScreenDriver as uid 10013: the top list, the friends tab, a
 * challenge sent from a friend row, paging the friends list and a challenge the server refuses.
 * setUp accepts seven friend requests so the friends ranking spans two pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenDriver.key;
import static unnamed.ScreenDriver.state;

import org.junit.BeforeClass;
import org.junit.Test;

public class RankingJobTest {

    @BeforeClass
    public static void setUp() throws Exception {
        ScreenDriver.start();
        for (int uid = 10006; uid <= 10012; uid++) {
            GameClient.acceptFriend(String.valueOf(uid)); // 12 friends: the friends' ranking has two pages
        }
        GameClient.screens[1] = null; // acceptFriend's dialog
    }

    @Test
    public void leaderboardTabsPagingAndChallengeFromARow() throws Exception {
        // state(1) opens the ranking and waits for its loader.
        RankScreen rank = (RankScreen) state(1);
        assertEquals("10013", RankScreen.myRank.userId); // the caller's own entry is the header, not a row
        assertEquals(620, RankScreen.myRank.score);
        assertEquals(13, RankScreen.myRank.rank);
        assertEquals("阿杰", ((UserInfo) RankScreen.top10.elementAt(0)).userName);
        assertEquals(11, rank.top10Menu.items.size()); // 10 players and the page bar

        key(1); // up to the tabs
        key(5); // 好友排名
        assertTrue(rank.children.contains(rank.friendMenu));
        assertFalse(rank.children.contains(rank.top10Menu));
        assertEquals("10009", ((UserInfo) RankScreen.friends.elementAt(0)).userId);

        key(6); // first friend row, 发起挑战
        // Fire on a row's 发起挑战 opens the duration screen with the friend's uid as title3.
        assertTrue(key(8) instanceof DurationScreen);
        assertEquals("10009", DurationScreen.title3);
        key(8); // 60秒: sponsorChallenge succeeds
        assertTrue(GameClient.screens[1] instanceof WaitState);
        key(8); // OK
        // OK on the wait dialog moves the client to state 3.
        assertEquals(3, GameClient.instance.currentState);

        rank = (RankScreen) state(1);
        key(1);
        key(5);
        // The first page has ten friend rows, so eleven downs from the tabs reach the page bar.
        for (int i = 0; i < 11; i++) {
            key(6); // down to the page bar
        }
        key(8); // 下一页
        assertTrue(rank.children.contains(rank.friendMenu)); // community-gaps §4.6
        assertEquals(4, rank.friendMenu.items.size()); // 3 players and the page bar
        assertEquals(2, GameClient.currentPage);

        key(98);
        assertEquals(0, GameClient.instance.currentState);
    }

    @Test
    public void aRefusedChallengeShowsTheServersMessageAndBackReturnsToTheLeaderboard() throws Exception {
        // With an unknown target uid, state 32 and fire send a challenge the server refuses, so
        // the dialog carries its message.
        DurationScreen.title3 = "99999";
        state(32);
        key(8);
        TextPanel dialog = (TextPanel) GameClient.screens[1];
        assertFalse(dialog instanceof WaitState);
        assertTrue(ScreenDriver.text((TextPanel2) dialog.children.lastElement()).indexOf("被挑战的玩家不存在") >= 0);
        key(8);
        // Fire closes the dialog, and the right soft key goes back to the ranking.
        assertTrue(key(98) instanceof RankScreen);
    }
}
