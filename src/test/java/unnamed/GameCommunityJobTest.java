package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import game6.GameMidlet;

/** The game and the community together: score submission from a cleared level, and the community opened
 *  from the game's main menu and left again; against the stand-in server. */
public class GameCommunityJobTest {

    /**
     * The order matters: the device first, then the server, then the bridge's MIDlet, and only
     * then startApp.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.setUp();
        TestServer.start();
        org.microemu.MIDletBridge.setCurrentMIDlet(new GameMidlet()); // finds the suite's images from any thread
        GameMidlet.instance.startApp(); // the game canvas on its main menu, its loop running
        until("the game is shown", () -> shown() == GameMidlet.displayable);
    }

    static Object shown() {
        return Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    static void until(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for up to 200 × 25 ms = 5 s. The message then names what was awaited.
        for (int i = 0; i < 200 && !done.call().booleanValue(); i++) {
            Thread.sleep(25);
        }
        assertTrue(what, done.call().booleanValue());
    }

    /**
     * Read as a Number so that byte and int fields can both be read.
     */
    static int field(GamePlay game, String name) throws Exception {
        Field f = GamePlay.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(game)).intValue();
    }

    /** A cleared story level with these points: 是 on the submit prompt (and on the upload tip, if shown),
     *  then waits for 成绩已经提交！ (phase 9). */
    static GamePlay submitScore(int points) throws Exception {
        GamePlay game = new GamePlay((byte)0, 1);
        Field board = GamePlay.class.getDeclaredField("board");
        board.setAccessible(true);
        ((PairMatchGame) board.get(game)).score = points;
        game.setState2((byte)2);
        // The prompt ignores keys until scoreEarned reaches the points. This loops for as long as
        // it has not.
        while (field(game, "scoreEarned") < points) {
            game.update(); // the points count up before the prompt takes a key
        }
        game.onKey(-6);
        // Phase 6 is the upload tip, shown only when askBeforeUpload is set.
        if (field(game, "phase") == 6) {
            game.onKey(-6);
        }
        final GamePlay shown = game;
        until("成绩已经提交！", () -> field(shown, "phase") == 9);
        return game;
    }

    @Test
    public void clearedLevelScoreIsSubmittedAndShowsInTheLeaderboard() throws Exception {
        // With no user set, the submission itself has to log in.
        GameClient.currentUser = null;
        GameRenderer.askBeforeUpload = true;
        GamePlay game = new GamePlay((byte)0, 1);
        game.setState2((byte)2);
        // This first game only checks that the tip comes before the upload. submitScore plays a
        // second one.
        game.onKey(-6);
        assertEquals("the upload tip comes first", 6, field(game, "phase"));

        game = submitScore(9870);
        assertNotNull("submitting logged in", GameClient.currentUser);
        UserInfo me = (UserInfo) GameClient.getHighScores(1, 10).elementAt(0);
        assertEquals("10013", me.userId);
        assertEquals(9870, me.score);
        // -7 leaves the submitted screen for the next level, at phase 0.
        game.onKey(-7); // 返回: the next level
        assertEquals(2, field(game, "level2"));
        assertEquals(0, field(game, "phase"));
    }

    @Test
    public void acceptedChallengeGetsTheResultAndIsCleared() throws Exception {
        GameClient.autoLogin();
        String won = GameClient.getUserChallengeStats()[0];
        Vector challenges = GameClient.getChallengeList(1, 10);
        ChallengeEntry challenge = null;
        for (int i = 0; i < challenges.size(); i++) {
            ChallengeEntry c = (ChallengeEntry) challenges.elementAt(i);
            // A challenge sent by another player whose content shows the sender's score. The last
            // such one is kept.
            if (!c.challengerUid.equals(GameClient.currentUser.userId) && c.content.indexOf("分)") != -1) {
                challenge = c; // one sent to me, its sender's score known
            }
        }
        // Throws NullPointerException if the list held no such challenge.
        GameClient.challengeId = challenge.challengeId; // what ChallengeScreen's 应战 sets
        submitScore(5000);
        // "-1" marks that no challenge is selected.
        until("the challenge is cleared", () -> GameClient.challengeId.equals("-1"));
        assertEquals(Integer.parseInt(won) + 1, Integer.parseInt(GameClient.getUserChallengeStats()[0]));
    }

    /** A key pressed on the shown canvas, then a few frames of its loop. */
    static void press(int key) throws Exception {
        // The game canvas gets both press and release. AppScreens gets only the press.
        if (shown() instanceof GameCanvas) {
            ((GameCanvas) shown()).keyPressed(key);
            ((GameCanvas) shown()).keyReleased(key);
        } else {
            ((AppScreens) shown()).keyPressed(key);
        }
        // Gives the running loop time to play a few frames of the key.
        Thread.sleep(250);
    }

    @Test
    public void communityOpensFromTheMenuAndGivesBackTheGame() throws Exception {
        MainScreen menu = (MainScreen) AppScreens.current;
        // Done twice to check that the community can be opened again after leaving it.
        for (int visit = 0; visit < 2; visit++) {
            // -2 steps through the menu until mode 3, the 游戏社区 entry.
            while (menu.mode != 3) {
                press(-2);
            }
            press(-5); // 游戏社区
            until("the community's main page opens over the game", () -> shown() instanceof GameCanvas
                    && GameClient.screens[0] instanceof MainPage && GameClient.instance.currentState == 0);
            press(-6); // 返回游戏
            until("the game is shown again", () -> shown() == GameMidlet.displayable);
            // One more -2 from mode 3 should reach mode 4.
            press(-2);
            assertEquals("the game's menu goes on working", 4, menu.mode);
        }
    }
}
