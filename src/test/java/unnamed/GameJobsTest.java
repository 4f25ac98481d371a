/*
 * Plays story mode and challenge mode by calling onKey and update on the game's screens directly,
 * with no canvas thread, and reads their private state (phase, timeLeft, level2, the board, the
 * computer player) by reflection. It then checks Board's path results, line collapsing and
 * deadlock search, the saving and loading of progress, and the item shop. freshState deletes the
 * saved record store and resets GameRenderer's static screen size, fonts, level, slot and upload
 * flag before each test, because those statics outlive a test. playPair and clearBoard play the
 * board through findPair and the cursor keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import game6.GameMidlet;

/** Story mode and challenge mode driven through the game's screens as AppScreens drives them, then Board's rules. */
public class GameJobsTest {

    @BeforeClass
    public static void setUpDevice() throws Exception {
        TestDevice.setUp();
        // MicroEmulator finds images through the current MIDlet's class (without one it searches the boot class path)
        MIDletBridge.setCurrentMIDlet(new MIDlet() {
            protected void startApp() {
            }

            protected void pauseApp() {
            }

            protected void destroyApp(boolean unconditional) {
            }
        });
    }

    @Before
    public void freshState() throws Exception {
        try {
            // A missing store throws; the exception is ignored, so each test starts with nothing
            // saved, and a fresh load reads storyProgress 1.
            RecordStore.deleteRecordStore("game6");
        } catch (Exception nothingSaved) {
        }
        GameRenderer.screenWidth = 240;
        GameRenderer.screenHeight = 320;
        GameRenderer.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        GameRenderer.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        GameRenderer.level = 0;
        GameRenderer.slot = 0;
        GameRenderer.askBeforeUpload = true;
        GamePlay.inMenu = false;
        AppScreens.current = null;
    }

    @Test
    public void storyModePrefaceCharacterChapterLevelPauseAndTimeOut() throws Exception {
        PrefaceScreen preface = new PrefaceScreen();
        tick(preface, 110);                          // the preface scroll ends
        preface.onKey(-5);                           // the angel's words -> the choice of character
        preface.onKey(-7);                           // the boy
        assertEquals(10, GameRenderer.level);
        // With chapter 2 locked, fire starts nothing and AppScreens.current stays null; moving
        // back and firing opens the level.
        preface.onKey(-4);                           // chapter 2 is locked
        preface.onKey(-5);
        assertNull(AppScreens.current);
        preface.onKey(-3);
        preface.onKey(-5);
        GamePlay game = (GamePlay) AppScreens.current;
        // Here 100 ticks make 10 s, so one second is ten updates, the same rate that makes the
        // time item's 100 ticks ten seconds.
        tick(game, 21 + 100);                        // level intro, then 10 s of play
        int timeBefore = intField(game, "timeLeft");
        int ticks = playPair(game);
        assertEquals(20, game.coins);
        // The clock keeps counting during the removal ticks that playPair returns, and the
        // assertion expects 39 ticks to come back for the pair.
        assertEquals(timeBefore - ticks + 39, intField(game, "timeLeft"));
        clearBoard(game);
        tick(game, 25);                              // the score counts up
        game.onKey(-6);                              // 是 -> the upload tip
        game.onKey(-5);                              // fire on the tip does nothing
        assertEquals(6, phase(game));
        // At the tip the level is not yet recorded: storyProgress is still the 1 of a fresh store,
        // and it becomes 2 only after 否 moves on.
        assertEquals(1, saved().storyProgress);
        game.onKey(-7);                              // back to the prompt
        tick(game, 25);
        game.onKey(-7);                              // 否 -> level 2
        assertSame(game, AppScreens.current);
        GameRenderer progress = saved();
        assertEquals(2, progress.storyProgress);
        assertTrue(progress.isBoy);
        assertEquals(400, progress.coins);

        tick(game, 21 + 50);
        GameMidlet.running = false;                  // no canvas thread: the test drives the screen
        AppScreens canvas = new AppScreens();
        GameRenderer.screenWidth = 240;
        GameRenderer.screenHeight = 320;
        int timeLeft = intField(game, "timeLeft");
        // Hiding the canvas pauses the game: the 30 updates in between leave timeLeft unchanged,
        // showing it again keeps the pause screen (phase 101), and fire resumes play in phase 1.
        canvas.hideNotify();                         // pauseApp
        tick(game, 30);
        canvas.showNotify();                         // startApp: still the pause screen
        assertEquals(101, phase(game));
        game.onKey(-5);
        assertEquals(1, phase(game));
        assertEquals(timeLeft, intField(game, "timeLeft"));

        // 600 more updates run out the remaining time, and a lost story level goes back to the
        // PrefaceScreen.
        tick(game, 600);                             // the time runs out
        assertTrue(AppScreens.current instanceof PrefaceScreen);
    }

    @Test
    public void challengeModeSlotStageLevelAgainstTheComputerSavedAcrossLoads() throws Exception {
        // On a fresh store stage 0 is locked in GameRenderer.unlocked, until the slot's progress
        // is saved below.
        ScreenSlots slots = new ScreenSlots(false, 0);
        assertFalse(GameRenderer.unlocked[0]);
        slots.onKey(-5);                             // the empty slot starts
        slots.onKey(-4);                             // stage 1 is locked
        slots.onKey(-5);
        assertNull(AppScreens.current);
        slots.onKey(-3);
        slots.onKey(-5);                             // the level row
        slots.onKey(-5);                             // level 1
        GamePlay game = (GamePlay) AppScreens.current;
        assertEquals(1, GameRenderer.stepIndex);
        tick(game, 21);
        BoardScreen computer = (BoardScreen) field(game, "aiPlayer");
        // Up to 2000 updates wait for the computer's hand to take its first pair, which is worth
        // 20 points, as it is for the player.
        for (int i = 0; i < 2000 && computer.score == 0; i++) {
            game.update();
        }
        assertEquals(20, computer.score);            // the computer's hand found and took a pair
        clearBoard(game);
        assertEquals(2, phase(game));                // more points than the computer: won
        tick(game, 25);
        game.onKey(-7);                              // 否 -> level 2
        assertEquals(2, GameRenderer.stepIndex);
        // The cap of 20000 updates keeps the loop finite; a lost level leaves the game for
        // ScreenSlots.
        for (int i = 0; i < 20000 && AppScreens.current == game; i++) {
            game.update();                           // the computer clears level 2 alone: lost
        }
        assertTrue(AppScreens.current instanceof ScreenSlots);

        // Building with true reads the saved slot: stage 0 is now unlocked, history marks level 1
        // won with 10 and level 2 lost with 0, and the cursor is at index 1.
        ScreenSlots reloaded = new ScreenSlots(true, 0);
        assertTrue(GameRenderer.unlocked[0]);
        assertEquals(10, reloaded.history[0][0]);
        assertEquals(0, reloaded.history[0][1]);
        assertEquals(1, intField(reloaded, "cursorIndex"));

        slots = new ScreenSlots(false, 0);
        slots.onKey(-5);                             // a used slot: continue or delete
        slots.onKey(-2);
        slots.onKey(-5);                             // delete
        // A new ScreenSlots after the delete reloads the slot, and stage 0 is locked again.
        new ScreenSlots(false, 0);
        assertFalse(GameRenderer.unlocked[0]);
    }

    @Test
    public void anOpenEarlierChapterStartsAtItsFirstLevelAndItsLevelsFollowEachOther() throws Exception {
        // With storyProgress 6 saved, chapter 3 stays locked; choosing chapter 1 must start at its
        // level 1, and 否 must go on to level 2.
        GameRenderer progress = saved();
        progress.storyProgress = 6;
        progress.saveRecords();
        PrefaceScreen chapters = new PrefaceScreen();
        assertEquals(1, GameRenderer.level);
        chapters.onKey(-4);                          // chapter 3 is locked
        chapters.onKey(-5);
        assertNull(AppScreens.current);
        chapters.onKey(-3);
        chapters.onKey(-3);                          // chapter 1
        chapters.onKey(-5);
        GamePlay game = (GamePlay) AppScreens.current;
        assertEquals(1, intField(game, "level2"));
        tick(game, 21);
        clearBoard(game);
        tick(game, 25);
        game.onKey(-7);                              // 否: level 2, not the chapter screen
        assertSame(game, AppScreens.current);
        assertEquals(2, intField(game, "level2"));
    }

    @Test
    public void boardConnectsStraightOneCornerTwoCornersAndNotWhenBlocked() {
        // Board.grid is static, and the cells set here stay for later calls; a move is {row,
        // column, row, column}. The results seen are 1 for a straight row, 2 for a straight
        // column, 11 for one corner and 20 for two, the last once both corners (2,6) and (6,1) are
        // filled.
        Board board = new Board();
        Board.grid[2][1] = Board.grid[2][5] = 1;
        assertEquals(1, board.classifyMove(new int[] {2, 1, 2, 5}));
        Board.grid[4][3] = Board.grid[7][3] = 2;
        assertEquals(2, board.classifyMove(new int[] {4, 3, 7, 3}));
        Board.grid[2][5] = 0;
        Board.grid[6][6] = 1;
        assertEquals(11, board.classifyMove(new int[] {2, 1, 6, 6}));
        Board.grid[2][6] = Board.grid[6][1] = 3;    // both corners taken
        assertEquals(20, board.classifyMove(new int[] {2, 1, 6, 6}));

        board = new Board();
        // The pair at (0,0) and (2,0) is walled in by (1,0) between them and (0,1) beside the
        // first cell, so 0 comes back.
        Board.grid[0][0] = Board.grid[2][0] = 1;
        Board.grid[1][0] = 2;
        Board.grid[0][1] = 3;
        assertEquals(0, board.classifyMove(new int[] {0, 0, 2, 0}));
    }

    @Test
    public void aPairWithATileBetweenLeavesNoHoleInItsLineWhicheverWayTheLineShifts() {
        Board board = new Board();
        // collapseRowLeft closes the holes at the pair's columns 1 and 3: the tiles right of them
        // slide left and zeros fill the end. collapseRowRight does the mirror for the holes at
        // columns 6 and 4.
        Board.grid[2] = new int[] {1, 0, 2, 0, 3, 4, 5, 6};   // the pair was at columns 1 and 3
        board.collapseRowLeft(new int[] {2, 1, 2, 3});
        assertEquals("[1, 2, 3, 4, 5, 6, 0, 0]", java.util.Arrays.toString(Board.grid[2]));
        Board.grid[2] = new int[] {1, 2, 3, 4, 0, 5, 0, 6};
        board.collapseRowRight(new int[] {2, 6, 2, 4});
        assertEquals("[0, 0, 1, 2, 3, 4, 5, 6]", java.util.Arrays.toString(Board.grid[2]));
        // The column helper writes column 3 from top to bottom; Up and Down collapse it the same
        // way around rows 1 and 3, then rows 5 and 7.
        column(new int[] {1, 0, 2, 0, 3, 4, 5, 6, 7});        // rows 1 and 3 of column 3
        board.collapseColumnUp(new int[] {3, 3, 1, 3});
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 0, 0]", column(null));
        column(new int[] {1, 2, 3, 4, 5, 0, 6, 0, 7});
        board.collapseColumnDown(new int[] {5, 3, 7, 3});
        assertEquals("[0, 0, 1, 2, 3, 4, 5, 6, 7]", column(null));
        board = new Board();                         // a pair in two rows and two columns: each line shifts
        Board.grid[0][7] = Board.grid[8][2] = 5;
        // Each call moves only its own line: row 0 loses column 1, so its 5 at column 7 moves to
        // 6, and column 2 loses row 4, so its 5 at row 8 moves to 7.
        board.collapseRowLeft(new int[] {0, 1, 4, 2});
        board.collapseColumnUp(new int[] {0, 1, 4, 2});
        assertEquals(5, Board.grid[0][6]);
        assertEquals(5, Board.grid[7][2]);
    }

    @Test
    public void aFailedUploadReturnsToTheQuestionAndItsKeysWork() throws Exception {
        GamePlay game = new GamePlay((byte) 0, 1);
        tick(game, 21);
        clearBoard(game);
        tick(game, 25);
        game.onKey(-6);                              // 是 -> the upload tip
        game.onKey(-6);                              // upload: the gateway's port is closed
        // Phase 10 lasts while the upload runs; up to 500 waits of 10 ms let the failure bring the
        // game back to the question in phase 2, where 否 must still lead to level 2.
        for (int i = 0; i < 500 && phase(game) == 10; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, phase(game));
        Thread.sleep(100);
        tick(game, 25);
        game.onKey(-7);                              // 否 -> level 2
        assertEquals(2, intField(game, "level2"));
    }

    @Test
    public void deadlockIsFoundAndAFinishedRemovalReshuffles() {
        PairMatchGame game = new PairMatchGame();
        // The same walled-in pair as in the Board test leaves no move, so the board is deadlocked
        // until an adjacent pair of 4s is added.
        Board.grid[0][0] = Board.grid[2][0] = 1;
        Board.grid[1][0] = 2;
        Board.grid[0][1] = 3;
        assertTrue(game.board.isDeadlocked());
        Board.grid[5][5] = Board.grid[5][6] = 4;
        assertFalse(game.board.isDeadlocked());
        game.cursorCol = 5;
        game.cursorRow = 5;
        // Selecting both cells of the 4s starts a removal that six updateRemoval steps finish. It
        // scores 20, and the board, which would be stuck again without that pair, has a move
        // afterwards.
        game.selectTile();
        game.cursorRow = 6;
        game.selectTile();
        for (int i = 0; i < 6; i++) {
            game.updateRemoval(1);
        }
        assertEquals(20, game.score);
        assertFalse(game.board.isDeadlocked());
    }

    @Test
    public void progressIsSavedAndLoadedAndFiveWonLevelsOpenTheNextStage() {
        GameRenderer screen = new MainScreen((byte) 0);
        screen.loadRecords();
        assertEquals(1, screen.storyProgress);
        screen.storyProgress = 7;
        screen.isBoy = true;
        screen.coins = 340;
        screen.stats[2] = 4;
        GameRenderer.slot = 1;
        screen.history[1] = new int[] {10, 10, 0, 10, 10};
        // stepIndex counts levels from 1 across stages, five to a stage, so 8 is stage 1, level 3.
        // That lies outside the slot's stage 0, so completeRound returns false and leaves
        // history[1][2] at 0. stepIndex 3 records level 3, the fifth 10 in the row, which counts a
        // stage win in wins[1] and clears the history.
        GameRenderer.stepIndex = 8;                  // stage 1, level 3 while the slot is at stage 0
        assertFalse(screen.completeRound());
        assertEquals(0, screen.history[1][2]);
        GameRenderer.stepIndex = 3;
        assertTrue(screen.completeRound());
        assertEquals(1, screen.wins[1]);
        assertEquals(0, screen.history[1][0]);
        screen.saveRecords();

        GameRenderer loaded = new MainScreen((byte) 0);
        loaded.loadRecords();
        assertEquals(7, loaded.storyProgress);
        assertTrue(loaded.isBoy);
        assertEquals(340, loaded.coins);
        assertEquals(4, loaded.stats[2]);
        assertEquals(1, loaded.wins[1]);
    }

    @Test
    public void itemsNeedItemsAndTheShopChargesOnceAndRefusesWhenShort() throws Exception {
        GamePlay game = new GamePlay((byte) 0, 1);
        tick(game, 21);
        int[][] before = copy(Board.grid);
        // Keypad keys 1, 3, 7 and 9 use the items; with none owned they change no tile and show no
        // hint.
        game.onKey(49);
        game.onKey(51);
        game.onKey(55);
        game.onKey(57);
        tick(game, 10);
        assertTrue(java.util.Arrays.deepEquals(before, Board.grid));
        assertFalse(((Boolean) field(game, "showHint")).booleanValue());

        game.coins = 1700;
        game.onKey(-7);                              // the shop, on the bomb
        game.onKey(-5);                              // buy
        game.onKey(-5);                              // dismiss "bought"
        // One purchase costs 800 coins and adds five bombs: 1700 goes to 900 and stats[3] to 5,
        // then to 100 and 10; the third try is refused with 100 coins left.
        assertEquals(900, game.coins);
        assertEquals(5, game.stats[3]);
        game.onKey(-5);
        game.onKey(-5);
        game.onKey(-5);                              // too few points
        game.onKey(-5);
        assertEquals(100, game.coins);
        assertEquals(10, game.stats[3]);
        game.onKey(-7);                              // back to the game
        game.onKey(57);                              // a bomb takes a pair
        assertEquals(9, game.stats[3]);
        assertFalse(java.util.Arrays.deepEquals(before, Board.grid));
        // One time item is given and 150 updates use up time, so the item can add 100 ticks and
        // bring stats[0] to 0.
        game.stats[0] = 1;
        tick(game, 150);
        int timeLeft = intField(game, "timeLeft");
        game.onKey(49);                              // the time item: ten seconds of ticks
        assertEquals(timeLeft + 100, intField(game, "timeLeft"));
        assertEquals(0, game.stats[0]);
    }

    // moves the hand over a pair the board can take, picks both, and ticks until the pair is gone; returns the ticks
    private static int playPair(GamePlay game) throws Exception {
        PairMatchGame board = (PairMatchGame) field(game, "board");
        // findPair returns {column, row, column, row} of a pair that can be taken; for each cell
        // the cursor steps one key at a time until it is on the cell, then fire selects it.
        int[] pair = board.board.findPair();
        for (int i = 0; i < 4; i += 2) {
            while (board.cursorCol != pair[i]) {
                game.onKey(board.cursorCol < pair[i] ? -2 : -1);
            }
            while (board.cursorRow != pair[i + 1]) {
                game.onKey(board.cursorRow < pair[i + 1] ? -4 : -3);
            }
            game.onKey(-5);
        }
        int ticks = 0;
        // The removal runs over several updates while pendingRemove is set; the count tells the
        // caller how much clock those updates used.
        while (board.pendingRemove) {
            game.update();
            ticks++;
        }
        return ticks;
    }

    private static void clearBoard(GamePlay game) throws Exception {
        // Pairs are taken while play is on (phase 1) and not won; then up to 50 more updates wait
        // for phase 2.
        while (phase(game) == 1 && !PairMatchGame.won) {
            playPair(game);
        }
        for (int i = 0; i < 50 && phase(game) != 2; i++) {
            game.update();                           // an item reward may still be showing
        }
    }

    private static GameRenderer saved() {
        GameRenderer screen = new MainScreen((byte) 0);
        screen.loadRecords();
        return screen;
    }

    private static void tick(GameRenderer screen, int n) {
        for (int i = 0; i < n; i++) {
            screen.update();
        }
    }

    private static int phase(GamePlay game) throws Exception {
        return ((Byte) field(game, "phase")).intValue();
    }

    private static int intField(Object o, String name) throws Exception {
        return ((Integer) field(o, name)).intValue();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found here.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // sets column 3 of the board to the values (unless null), returns it as text
    private static String column(int[] values) {
        int[] c = new int[9];
        for (int i = 0; i < 9; i++) {
            // Each cell is assigned and read in one step: with values null the cell is written
            // back unchanged, so the call only reads the column.
            c[i] = Board.grid[i][3] = values != null ? values[i] : Board.grid[i][3];
        }
        return java.util.Arrays.toString(c);
    }

    private static int[][] copy(int[][] grid) {
        int[][] c = new int[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            // Cloning each row matters: copying only the outer array would share the rows with
            // Board.grid, and the later deepEquals checks would always compare equal.
            c[i] = (int[]) grid[i].clone();
        }
        return c;
    }
}
