/*
 * Drives the achievement screens with `ScreenDriver`. `state` opens a state, and `key` sends one
 * key (5 right, 6 down, 8 fire, 98 right soft) and returns the screen then shown. The test covers
 * the caller's list, the friends' tab and one friend's page, then backs out to state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.ScreenDriver.key;
import static unnamed.ScreenDriver.state;
import static unnamed.ScreenDriver.text;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class AchievementJobTest {

    @BeforeClass
    public static void setUp() throws Exception {
        ScreenDriver.start();
    }

    /**
     * Matches label text that has a `yyyy-mm-dd` date between two `|` separators.
     */
    private static final String DATE = ".*\\|\\d{4}-\\d\\d-\\d\\d\\|.*";

    /**
     * Reads the private `icon` field of a list row by reflection.
     */
    private static Object icon(Object row) throws Exception {
        Field icon = BasePanel.class.getDeclaredField("icon");
        icon.setAccessible(true);
        return icon.get(row);
    }

    @Test
    public void achievementsFriendRankingAndAFriendsAchievements() throws Exception {
        AchievementMenu menu = (AchievementMenu) state(2);
        assertEquals(2, AchievementMenu.unlockedItems.size()); // the caller scored 620
        // Element 1 is the first achievement row, and element 2 is the first locked one.
        assertEquals(7, menu.myList.items.size()); // unlocked first, then the 5 locked ones
        BasePanel unlocked = (BasePanel) menu.myList.items.elementAt(1);
        assertTrue(text(unlocked.label).startsWith("小试牛刀|"));
        assertTrue(text(unlocked.label).indexOf("|20|") > 0); // its points
        assertTrue(text(unlocked.label).matches(DATE)); // and the day it was unlocked
        assertSame(ProfileCard.achieveIcon, icon(unlocked));
        BasePanel locked = (BasePanel) menu.myList.items.elementAt(2);
        assertTrue(text(locked.label).startsWith("渐入佳境|"));
        assertFalse(text(locked.label).matches(DATE));
        assertSame(ProfileCard.lockIcon, icon(locked));

        key(5); // 好友成就
        // Checks that switching tabs threw nothing while the friends' list loaded.
        assertNull(ScreenDriver.thrown); // the friends' list is updated only once it is loaded
        assertTrue(menu.children.contains(menu.friendList));
        assertFalse(menu.children.contains(menu.myList));
        assertEquals(5, AchievementMenu.friendRanking.size()); // the five friends, without the caller
        assertEquals("莉莉", ((UserInfo) AchievementMenu.friendRanking.elementAt(0)).userName);

        key(6);
        // Down then fire opens the second friend of the ranking.
        FriendScreen friend = (FriendScreen) key(8); // 阿强
        assertEquals("10002", FriendScreen.userId);
        MenuList list = (MenuList) friend.children.lastElement();
        assertEquals(5, list.items.size()); // his five unlocked achievements, no locked ones
        assertTrue(text(((BasePanel) list.items.elementAt(4)).label).matches(DATE));

        // The first right soft returns to the achievement menu, and the second leaves to state 0.
        assertTrue(key(98) instanceof AchievementMenu);
        key(98);
        assertEquals(0, GameClient.instance.currentState);
    }
}
