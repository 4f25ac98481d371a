/*
 * Runs one round of a tile pair-matching game on a 9×8 grid. It has a timed story mode (mode2 0)
 * with four item slots, and a versus mode (mode2 1) in which a second board, aiPlayer, is stepped
 * by the code against the player. Each tick, update advances the current phase, paint draws it and
 * onKey routes input; all three switch on the byte phase, and setState2 changes it and resets mode
 * and counter. Tiles live in the static Board grid, which paintTiles reads; coins and the stats
 * item counters are fields from GameRenderer that the shop, the item keys and tool rewards all
 * change. A cleared level leads to a score tally, an optional upload on a background thread, then
 * nextLevel, which builds the next board or hands AppScreens.current to another screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GamePlay extends GameRenderer {
    /**
     * Current screen: 0 intro banner, 1 play, 2 score tally, 3 shop, 4 final pass screen, 5
     * return-to-menu confirmation, 6 upload prompt, 9 upload finished, 10 uploading, 101 paused.
     * Only setState2 assigns it.
     */
    private byte phase;
    /**
     * Phase recorded by onPause. onResume re-enters it unless it is 1, in which case play stays in
     * phase 101 until a key arrives.
     */
    private byte lastPhase;
    /**
     * Copy of timeLeft taken when play is paused; restoreSavedTime writes it back.
     */
    private int savedTimeLeft;
    /**
     * Static, so it is shared by all instances. While true, phase 1 draws the three-entry in-game
     * menu, handlePlayKey moves through that menu, and updateGame only blinks the arrow.
     */
    public static boolean inMenu;
    /**
     * Screen-sized image that drawStaticLayer fills once per GamePlay; paintGame copies it first
     * on every frame.
     */
    private Image backBuffer;
    /**
     * Result of completeRound after a versus win; nextLevel uses it as one reason to open
     * ScreenSlots.
     */
    private boolean bonusPending;
    /**
     * Per-level base that setLevelParams picks; a full clock is timeUnit * 10 update ticks.
     */
    private int timeUnit;
    private int timeLeft;
    /**
     * Pixel width of the time bar drawn by paintGame, in proportion to timeLeft out of timeUnit *
     * 10.
     */
    private int timeBarWidth;
    /**
     * The three shop arrays are indexed by the highlighted shop row mode. Buying row i costs
     * pointCosts[i] and adds itemsPerPurchase[i] to stats[3 - i], so row 0 feeds the bomb counter
     * and row 3 feeds the time counter.
     */
    private final int[] pointCosts;
    private final int[] itemsPerPurchase;
    private final String[] itemDescriptions;
    /**
     * Index 0..3 of the rewarded tool. It is also the stats slot incremented when its animation
     * ends and the suffix of the "game/tool" image.
     */
    private int toolType;
    /**
     * Ticks of the tool reward animation. paintToolOverlay maps 0..21 to a falling sprite and
     * shows the reward panel after 22; updateGame ends the animation once this passes 32.
     */
    private int toolAnimFrame;
    /**
     * Set when a purchase succeeds; the next shop key press credits the items and clears it.
     */
    private boolean purchaseConfirm;
    private boolean purchaseFailed;
    /**
     * The player's board. It also carries score and pairFlag, which updateGame reads every tick.
     */
    private PairMatchGame board;
    /**
     * Created only when mode2 is 1, and every use of it sits behind a mode2 check.
     */
    private BoardScreen aiPlayer;
    private boolean toolActive;
    /**
     * Static game mode shared by all code that reads GamePlay.mode2: 0 is story, 1 is versus.
     */
    public static byte mode2;
    /**
     * While true, paintGame blinks cursors on hintCells. A newly scored pair or a reshuffle clears
     * it.
     */
    private boolean showHint;
    /**
     * Four ints from findPair: row and column of the first tile, then row and column of the
     * second, as paintChooseCursor reads them.
     */
    private int[] hintCells;
    /**
     * Ticks since gameOver was set. Past 20, openNextScreen replaces this screen.
     */
    private int overFrame;
    private boolean gameOver;
    /**
     * Score shown on the tally screen. It counts up toward board.score, and keys there wait until
     * the two are equal.
     */
    private int scoreEarned;
    /**
     * Story-mode level number. Versus mode uses GameRenderer.stepIndex instead.
     */
    private int level2;
    /**
     * Choice of pass picture, the step of the sliding boy or girl strip, and whether that strip is
     * still cycling on the pass screen.
     */
    private int passIndex;
    private int passFrame;
    private boolean passAnimating;

    /**
     * Sets up a round without giving a level, so level2 stays 0; in story mode setLevelParams then
     * takes its default case. Records are loaded before the boards are built. aiPlayer must exist
     * before buildBackground, because that call reaches startLevel, which resets aiPlayer in
     * versus mode.
     */
    public GamePlay(byte gameMode) {
        this.phase = 0;
        this.lastPhase = 0;
        this.savedTimeLeft = 0;
        this.backBuffer = null;
        this.bonusPending = false;
        this.timeUnit = 0;
        this.timeLeft = 0;
        this.timeBarWidth = 0;
        this.pointCosts = new int[]{800, 800, 1000, 2000};
        this.itemsPerPurchase = new int[]{5, 5, 5, 5};
        this.itemDescriptions = new String[]{"消耗800积分。使用数字键9，直接炸掉一对方块，迅速得分。", "消耗800积分。使用数字键7，直接显示一对方块，迅速得分。", "消耗1000积分。使用数字键3，重置地图。", "消耗2000积分。使用数字键1，剩余时间增加10秒。"};
        this.toolType = 0;
        this.toolAnimFrame = 0;
        this.purchaseConfirm = false;
        this.purchaseFailed = false;
        this.board = null;
        this.aiPlayer = null;
        this.toolActive = false;
        this.showHint = false;
        this.hintCells = new int[4];
        this.overFrame = 0;
        this.gameOver = false;
        this.scoreEarned = 0;
        this.level2 = 0;
        this.passIndex = 0;
        this.passFrame = 0;
        this.passAnimating = false;
        // mode2 is static, so this also changes the mode seen by any other GamePlay still
        // referenced.
        mode2 = gameMode;
        this.setState((byte)8);
        loadRecords();
        this.board = new PairMatchGame();
        if (mode2 == 1) {
            this.aiPlayer = new BoardScreen();
        }

        this.buildBackground();
    }

    /**
     * Same setup as the other constructor, but it records the starting story level, which
     * startLevel and setLevelParams use when mode2 is 0.
     */
    public GamePlay(byte gameMode, int level) {
        this.phase = 0;
        this.lastPhase = 0;
        this.savedTimeLeft = 0;
        this.backBuffer = null;
        this.bonusPending = false;
        this.timeUnit = 0;
        this.timeLeft = 0;
        this.timeBarWidth = 0;
        this.pointCosts = new int[]{800, 800, 1000, 2000};
        this.itemsPerPurchase = new int[]{5, 5, 5, 5};
        this.itemDescriptions = new String[]{"消耗800积分。使用数字键9，直接炸掉一对方块，迅速得分。", "消耗800积分。使用数字键7，直接显示一对方块，迅速得分。", "消耗1000积分。使用数字键3，重置地图。", "消耗2000积分。使用数字键1，剩余时间增加10秒。"};
        this.toolType = 0;
        this.toolAnimFrame = 0;
        this.purchaseConfirm = false;
        this.purchaseFailed = false;
        this.board = null;
        this.aiPlayer = null;
        this.toolActive = false;
        this.showHint = false;
        this.hintCells = new int[4];
        this.overFrame = 0;
        this.gameOver = false;
        this.scoreEarned = 0;
        this.level2 = 0;
        this.passIndex = 0;
        this.passFrame = 0;
        this.passAnimating = false;
        this.level2 = level;
        mode2 = gameMode;
        this.setState((byte)8);
        loadRecords();
        this.board = new PairMatchGame();
        if (mode2 == 1) {
            this.aiPlayer = new BoardScreen();
        }

        this.buildBackground();
    }

    /**
     * Allocates the back buffer at screen size, composes the static layer into it, and only then
     * starts the level, because drawStaticLayer draws into backBuffer.
     */
    private void buildBackground() {
        this.backBuffer = Image.createImage(GameRenderer.screenWidth, GameRenderer.screenHeight);
        this.drawStaticLayer();
        this.startLevel();
    }

    /**
     * Builds a fresh board for the current level and resets every per-round flag. Phase 0 is
     * entered first, so each level opens with the intro banner.
     */
    private void startLevel() {
        this.setState2((byte)0);
        if (mode2 == 1) {
            // Versus mode sizes its board by stepIndex, while story mode uses level2 below.
            Board.generateLevel(GameRenderer.stepIndex);
            // If the generated board is deadlocked, it is shuffled and startLevel recurses, which
            // generates the level again. Once the inner call returns, the outer call still runs
            // the remaining reset steps.
            if (this.board.board.isDeadlocked()) {
                Board.shuffle();
                this.startLevel();
            }

            this.setLevelParams(GameRenderer.stepIndex);
        } else {
            Board.generateLevel(this.level2);
            if (this.board.board.isDeadlocked()) {
                Board.shuffle();
                this.startLevel();
            }

            this.setLevelParams(this.level2);
        }

        // Scores are zeroed on every start, including after a level advance, so the tally screen
        // shows only the points from that level.
        this.board.resetGame();
        this.toolActive = false;
        this.showHint = false;
        this.gameOver = false;
        this.board.score = 0;
        if (mode2 == 1) {
            this.aiPlayer.resetGame();
            this.aiPlayer.score = 0;
        }

    }

    /**
     * Maps a level to its clock base: levels 1/6 get 45, 2/7 get 52, 3/8 get 60 and 4/9 get 68.
     * Level 5, level 10 and every other value fall to 75. Level 3 gives timeLeft 600 ticks, and
     * the bar starts at the full time_show1 width.
     */
    private void setLevelParams(int level) {
        switch (level) {
            case 1:
            case 6:
                this.timeUnit = 45;
                break;
            case 2:
            case 7:
                this.timeUnit = 52;
                break;
            case 3:
            case 8:
                this.timeUnit = 60;
                break;
            case 4:
            case 9:
                this.timeUnit = 68;
                break;
            default:
                this.timeUnit = 75;
        }
        this.timeLeft = this.timeUnit * 10;
        this.timeBarWidth = GameRenderer.loadImage("game/time_show1").getWidth();
    }
    /**
     * Rescales the bar to the remaining share of the clock. With timeUnit 45, timeLeft 225 of 450
     * and a 100-pixel image, the width is 100 * 225 / 450 = 50. The multiplication comes before
     * the division, so integer rounding only drops the final fraction.
     */
    private void updateTimeBar() {
        this.timeBarWidth = GameRenderer.loadImage("game/time_show1").getWidth() * this.timeLeft / (this.timeUnit * 10);
    }

    /**
     * Rewards a matched pair with 40 - level ticks, so higher story levels earn less: level 3 adds
     * 37 ticks and level 20 adds 20. The bar is redrawn at once.
     */
    private void addTimeBonus(int level) {
        this.addTime(40 - level);
        this.updateTimeBar();
    }

    /**
     * Adds ticks and clamps at the full clock timeUnit * 10. With timeUnit 45 and timeLeft 420,
     * adding 100 gives 450, not 520.
     */
    private void addTime(int amount) {
        this.timeLeft += amount;
        if (this.timeLeft > this.timeUnit * 10) {
            this.timeLeft = this.timeUnit * 10;
        }

    }

    /**
     * Paints everything that never changes during a round into backBuffer: frame images, item bar,
     * time bar background, checkerboard cells, item slots with their key digits, and the bottom
     * menu strip.
     */
    private void drawStaticLayer() {
        Graphics g = this.backBuffer.getGraphics();
        g.drawImage(GameRenderer.loadImage("game/b_03"), 0, 0, 0);
        g.drawImage(GameRenderer.loadImage("game/b_02"), 10, 0, 0);
        // The item bar sits directly above the bottom menu strip, and the time bar background sits
        // directly above the item bar.
        int barTop = GameRenderer.screenHeight - GameRenderer.loadImage("game/menu_d").getHeight() - GameRenderer.loadImage("game/dj_bg").getHeight();
        g.drawImage(GameRenderer.loadImage("game/dj_bg"), 0, barTop, 0);
        g.drawImage(GameRenderer.loadImage("game/time_bg"), 0, barTop - GameRenderer.loadImage("game/time_bg").getHeight(), 0);
        // Grid origin and 26-pixel cell pitch. paintTiles and paintChooseCursor use the same
        // numbers, so the three stay aligned.
        int startX = 16;
        int y = 7;

        // checkerboard background of the 9x8 grid
        for(int row = 0; row < 9; ++row) {
            int x = startX;

            for(int col = 0; col < 8; ++col) {
                // Cell frame 0 or 1 alternates with the parity of row + col, so (0,0) takes frame
                // 0, (0,1) frame 1 and (1,1) frame 0 again.
                GameRenderer.drawDigit(g, GameRenderer.loadImage("game/b_01"), x, y, GameRenderer.loadImage("game/b_01").getWidth() / 2, (row + col) % 2 == 0 ? 0 : 1);
                x += 26;
            }

            y += 26;
        }

        int slotWidth = GameRenderer.loadImage("game/dj_k").getWidth();
        // Story mode draws four slots; slot i shows tool icon i, and paintGame prints stats[i] on
        // it.
        if (mode2 == 0) {
            for(int slot = 0; slot < 4; ++slot) {
                g.drawImage(GameRenderer.loadImage("game/dj_k"), 8 + slotWidth * slot, barTop + 4, 0);
                GameRenderer.drawDigit(g, GameRenderer.loadImage("game/dj_j"), 13 + slotWidth * slot, barTop + 9, GameRenderer.loadImage("game/dj_j").getWidth() / 2, 0);
                GameRenderer.drawDigit(g, GameRenderer.loadImage("game/dj_tool"), 13 + slotWidth * slot + GameRenderer.loadImage("game/dj_j").getWidth() / 2 + 1, barTop + 8, GameRenderer.loadImage("game/dj_tool").getWidth() / 4, slot);
                // number key that uses the item
                switch(slot) {
                    case 0:
                        // The digit drawn matches the key handled in handlePlayKey: 1 for time
                        // (code 49), 3 for reset (51), 7 for hint (55), 9 for bomb (57).
                        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_hh"), 13 + slotWidth * slot + 3, barTop + 9 + 2, GameRenderer.loadImage("num/num_hh").getWidth() / 10, 1);
                        break;
                    case 1:
                        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_hh"), 13 + slotWidth * slot + 3, barTop + 9 + 2, GameRenderer.loadImage("num/num_hh").getWidth() / 10, 3);
                        break;
                    case 2:
                        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_hh"), 13 + slotWidth * slot + 3, barTop + 9 + 2, GameRenderer.loadImage("num/num_hh").getWidth() / 10, 7);
                        break;
                    case 3:
                        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_hh"), 13 + slotWidth * slot + 3, barTop + 9 + 2, GameRenderer.loadImage("num/num_hh").getWidth() / 10, 9);
                }
            }
        } else {
            // Versus mode has no time item, so three slots are drawn at 1.5 times the slot width
            // to span the same bar.
            int wideSlotWidth = GameRenderer.loadImage("game/dj_k").getWidth() * 3 / 2;

            for(int slot = 0; slot < 3; ++slot) {
                g.drawImage(GameRenderer.loadImage("game/dj_k"), 8 + wideSlotWidth * slot, barTop + 4, 0);
                GameRenderer.drawDigit(g, GameRenderer.loadImage("game/dj_j"), 13 + wideSlotWidth * slot, barTop + 9, GameRenderer.loadImage("game/dj_j").getWidth() / 2, 0);
                // Icon index slot + 1 skips the time icon, so the slots show stats[1..3], as
                // paintGame prints them.
                GameRenderer.drawDigit(g, GameRenderer.loadImage("game/dj_tool"), 13 + wideSlotWidth * slot + GameRenderer.loadImage("game/dj_j").getWidth() / 2 + 1, barTop + 8, GameRenderer.loadImage("game/dj_tool").getWidth() / 4, slot + 1);
                switch(slot) {
                    case 0:
                        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_hh"), 13 + wideSlotWidth * slot + 3, barTop + 9 + 2, GameRenderer.loadImage("num/num_hh").getWidth() / 10, 3);
                        break;
                    case 1:
                        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_hh"), 13 + wideSlotWidth * slot + 3, barTop + 9 + 2, GameRenderer.loadImage("num/num_hh").getWidth() / 10, 7);
                        break;
                    case 2:
                        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_hh"), 13 + wideSlotWidth * slot + 3, barTop + 9 + 2, GameRenderer.loadImage("num/num_hh").getWidth() / 10, 9);
                }
            }
        }

        g.drawImage(GameRenderer.loadImage("game/menu_d"), 0, GameRenderer.screenHeight - GameRenderer.loadImage("game/menu_d").getHeight(), 0);
    }

    /**
     * Draws the current phase. Phases 0 and 1 share the board painter, and the rest are
     * full-screen panels. The anchor 17 in drawString is Graphics.HCENTER | Graphics.TOP, so those
     * strings are centred on the x given.
     */
    public final void paint(Graphics g) {
        switch(this.phase) {
            case 0:
            case 1:
                this.paintGame(g);
                return;
            case 2:
                this.paintScoreSubmit(g);
                return;
            case 3:
                this.paintShop(g);
                return;
            // Case 4 falls into default and returns after painting, so the pass screen draws
            // nothing extra.
            case 4:
                this.paintPassScreen(g);
            default:
                return;
            case 5:
                g.setColor(0);
                g.fillRect(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
                g.setColor(255, 255, 255);
                g.setFont(GameRenderer.smallFont);
                // Phase 5 asks whether to return to the main menu. onKey case 5 handles the yes
                // (-6) and no (-7) choices.
                g.drawString("返回主菜单?", GameRenderer.screenWidth >> 1, GameRenderer.screenHeight >> 1, 17);
                g.drawString("是", 0, GameRenderer.screenHeight - GameRenderer.smallFont.getHeight(), 0);
                g.drawString("否", GameRenderer.screenWidth - GameRenderer.smallFont.stringWidth("否"), GameRenderer.screenHeight - GameRenderer.smallFont.getHeight(), 0);
                return;
            case 6:
                g.setColor(0);
                g.fillRect(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
                g.setColor(255, 255, 255);
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("tip"), 0, 0, 214, 44, 13, 90);
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("tip"), 0, 53, 30, 24, 0, GameRenderer.screenHeight - 24);
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("tip"), 180, 53, 30, 24, GameRenderer.screenWidth - 30, GameRenderer.screenHeight - 24);
                return;
            case 9:
                g.setColor(0);
                g.fillRect(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
                g.setColor(255, 255, 255);
                g.setFont(GameRenderer.smallFont);
                // Subtraction binds tighter than >>, so the y value is (screenHeight - 20) / 2.
                g.drawString("成绩已经提交！", GameRenderer.screenWidth >> 1, GameRenderer.screenHeight - 20 >> 1, 17);
                g.drawString("返回", GameRenderer.screenWidth - GameRenderer.smallFont.stringWidth("返回"), GameRenderer.screenHeight - GameRenderer.smallFont.getHeight(), 0);
                return;
            case 10:
                g.setColor(0);
                g.fillRect(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
                g.setColor(255, 255, 255);
                g.setFont(GameRenderer.smallFont);
                g.drawString("积分上传中，请稍等！", GameRenderer.screenWidth >> 1, GameRenderer.screenHeight - 20 >> 1, 17);
                return;
            case 101:
                System.out.println("pause......");
                paintPausePrompt(g);
        }
    }

    /**
     * Final story screen. A random pass picture is shown inside a framed clip window, with a
     * horizontal strip of eight frames slid left by one frame width per passFrame. When passFrame
     * is 7, a second copy is drawn one frame width to the right. The clip is reset to the full
     * screen before the blinking button, whose frame follows timer.
     */
    private void paintPassScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
        g.drawImage(GameRenderer.loadImage("game/pass_zi"), (GameRenderer.screenWidth - GameRenderer.loadImage("game/pass_zi").getWidth()) / 2, 50, 0);
        g.setColor(4981764);
        g.drawRect(70, 137 - 2, 101, 85);
        g.setClip(72, 135 + 2, 99 - 1, 83 - 1);
        g.drawImage(GameRenderer.loadImage("game/pass" + this.passIndex), 72, 137, 0);
        g.drawImage(isBoy ? GameRenderer.loadImage("game/pass_boy") : GameRenderer.loadImage("game/pass_girl"), 72 - GameRenderer.loadImage("game/pass_boy").getWidth() / 8 * this.passFrame, 137 - 6, 0);
        if (this.passFrame == 7) {
            g.drawImage(isBoy ? GameRenderer.loadImage("game/pass_boy") : GameRenderer.loadImage("game/pass_girl"), 72 + GameRenderer.loadImage("game/pass_boy").getWidth() / 8, 137 - 6, 0);
        }

        g.setClip(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
        GameRenderer.drawDigit(g, GameRenderer.loadImage("game/pass_bt"), (GameRenderer.screenWidth - GameRenderer.loadImage("game/pass_bt").getWidth() / 2) / 2, GameRenderer.screenHeight - 42 - 40, GameRenderer.loadImage("game/pass_bt").getWidth() / 2, this.timer);
    }

    /**
     * Tally panel. scoreEarned is redrawn each tick while update counts it up toward board.score.
     */
    private void paintScoreSubmit(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
        g.setColor(255, 255, 255);
        g.setFont(GameRenderer.smallFont);
        g.drawString("您当前积分为：" + this.scoreEarned, 30, 60, 0);
        g.drawString("是否提交成绩？", 30, 80, 0);
        g.drawString("选择 是 提交成绩", 30, 100, 0);
        g.drawString("选择 否 进入下一关", 30, 120, 0);
        g.drawString("是", 0, GameRenderer.screenHeight - GameRenderer.smallFont.getHeight(), 0);
        g.drawString("否", GameRenderer.screenWidth - GameRenderer.smallFont.stringWidth("否"), GameRenderer.screenHeight - GameRenderer.smallFont.getHeight(), 0);
    }

    /**
     * Uploads on a new thread so the network calls in GameFacade do not block painting; phase 10
     * stays up meanwhile. A challenge run reports to both the score upload and the challenge
     * result, then always ends in phase 9. Otherwise a failed upload returns to phase 2, which
     * setState2 restarts with scoreEarned at 0.
     */
    private void submitScore(final int points) {
        Runnable task = new Runnable() {
            public final void run() {
                if (!GameFacade.isLoggedIn()) {
                    GameFacade.autoLogin();
                }

                if (GameFacade.isInChallenge()) {
                    if (GameFacade.uploadScore(points)) {
                        GamePlay.this.setState2((byte)9);
                    }

                    GameFacade.uploadChallengeResult(GameFacade.getChallengeId(), points);
                    GamePlay.this.setState2((byte)9);
                    GameFacade.endChallenge();
                } else if (GameFacade.uploadScore(points)) {
                    GamePlay.this.setState2((byte)9);
                } else {
                    GamePlay.this.setState2((byte)2);
                }

            }
        };
        (new Thread(task)).start();
    }

    /**
     * Shop panel over the scrolling background: costs and quantities for each row, the description
     * image frame selected by mode, then either a popup for a pending confirmation or failure, or
     * the blinking selection.
     */
    private void paintShop(Graphics g) {
        this.drawScrollingBackground(g);
        g.drawImage(GameRenderer.loadImage("game/shop_zi"), 0, 0, 0);
        g.setFont(GameRenderer.largeFont);
        int itemCount = 4;
        // Versus mode offers three rows, and the filled rectangle covers the fourth row's area,
        // where the time item would be.
        if (mode2 == 1) {
            itemCount = 3;
            g.setColor(10257748);
            g.fillRect(22, 174 - 3, 80 + 5, 24 + 3);
        }

        int y = 87 - 3;
        g.setColor(16777215);

        for(int item = 0; item < itemCount; ++item) {
            g.drawString(String.valueOf(this.pointCosts[item]), 115, y, 0);
            g.drawString(String.valueOf(this.itemsPerPurchase[item]), 192, y, 0);
            y += 30;
        }

        g.setColor(5381120);
        // mode is the highlighted row, 0..3 in story mode and 0..2 in versus mode; each shop row
        // is 30 pixels below the previous one.
        GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/dao"), 65, GameRenderer.screenHeight - 80, GameRenderer.loadImage("game/dao").getHeight() / 4, mode);
        if (this.purchaseConfirm) {
            g.drawImage(GameRenderer.loadImage("game/shop_jt"), 44, 67 + 30 * mode, 0);
            g.drawImage(GameRenderer.loadImage("game/b_02"), 10, 51, 0);
            g.drawImage(GameRenderer.loadImage("game/shop_buy"), GameRenderer.screenWidth >> 1, GameRenderer.screenHeight - 20 >> 1, 3);
            return;
        }

        if (this.purchaseFailed) {
            g.drawImage(GameRenderer.loadImage("game/shop_jt"), 44, 67 + 30 * mode, 0);
            g.drawImage(GameRenderer.loadImage("game/b_02"), 10, 51, 0);
            g.drawImage(GameRenderer.loadImage("game/shop_bjf"), GameRenderer.screenWidth >> 1, GameRenderer.screenHeight - 20 >> 1, 3);
            return;
        }

        // wrapFrame keeps counter within 0..3 in this phase, so counter / 2 == 0 holds on half the
        // ticks. The frame and the raised arrow therefore blink together.
        if (counter / 2 == 0) {
            this.paintShopItemFrame(g, mode);
            g.drawImage(GameRenderer.loadImage("game/shop_jt"), 44, 65 + 30 * mode, 0);
        } else {
            g.drawImage(GameRenderer.loadImage("game/shop_jt"), 44, 67 + 30 * mode, 0);
        }

    }

    /**
     * Draws the highlight frame around shop row item. The y values follow the 30-pixel row pitch,
     * with heights of 33 and 32 alternating; any other index draws nothing.
     */
    private void paintShopItemFrame(Graphics g, int item) {
        byte left = 20;
        int x;
        int y;
        int height;
        switch(item) {
            case 0:
                x = left;
                y = 75;
                height = 33;
                break;
            case 1:
                x = left;
                y = 106;
                height = 32;
                break;
            case 2:
                x = left;
                y = 136;
                height = 33;
                break;
            case 3:
                x = left;
                y = 167;
                height = 32;
                break;
            default:
                return;
        }

        drawFrame(g, x, y, height);
    }

    /**
     * Double outline: an outer rectangle and an inner one inset by one pixel on each side, both
     * 200-odd pixels wide.
     */
    private static void drawFrame(Graphics g, int x, int y, int height) {
        g.setColor(14482185);
        g.drawRect(x, y, 200 + 1, height - 1);
        g.drawRect(x + 1, y + 1, 200 - 1, height - 3);
    }

    /**
     * Pause screen for phase 101: a black fill with a single clipped prompt image centred near the
     * top.
     */
    private static void paintPausePrompt(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
        GameRenderer.drawImageClipped(g, GameRenderer.loadImage("anrenyijian"), 0, 0, 91, 13, GameRenderer.screenWidth - 91 >> 1, 8 + 17);
    }

    /**
     * In-play frame: the static back buffer, then tiles, the per-mode status row, hint cursors,
     * board cursors, and finally overlays that depend on phase (tool reward, game over, in-game
     * menu in phase 1; level intro animation in phase 0). Order matters, because each layer covers
     * the one before it.
     */
    private void paintGame(Graphics g) {
        g.drawImage(this.backBuffer, 0, 0, 0);
        g.drawImage(GameRenderer.loadImage("game/menu_z"), 0 + 10, GameRenderer.screenHeight - 20, 0);
        g.drawImage(GameRenderer.loadImage("game/menu_dj"), GameRenderer.screenWidth - 10 - GameRenderer.loadImage("game/menu_dj").getWidth(), GameRenderer.screenHeight - 20, 0);
        paintTiles(g);
        // The + 1 shifts the live numbers one pixel lower than the barTop used in drawStaticLayer.
        int barTop = GameRenderer.screenHeight - GameRenderer.loadImage("game/menu_d").getHeight() - GameRenderer.loadImage("game/dj_bg").getHeight() + 1;
        int slotWidth = GameRenderer.loadImage("game/dj_k").getWidth();
        if (mode2 == 0) {
            g.drawImage(GameRenderer.loadImage("game/time_show0"), 3, barTop - GameRenderer.loadImage("game/time_bg").getHeight() + 1 - 4, 0);
            // Only story mode has a clock, so only this branch draws the time bar, clipped to
            // timeBarWidth.
            GameRenderer.drawTiledRow(g, GameRenderer.loadImage("game/time_show1"), GameRenderer.screenWidth - 3 - GameRenderer.loadImage("game/time_show1").getWidth(), barTop - GameRenderer.loadImage("game/time_bg").getHeight() + 1 + 3, this.timeBarWidth);
            g.drawImage(GameRenderer.loadImage("game/df"), 138 - 68, GameRenderer.screenHeight - 18, 0);
            GameRenderer.drawNumber(g, GameRenderer.loadImage("num/num_red"), coins, 173 - 68, GameRenderer.screenHeight - 16, 1);

            for(int slot = 0; slot < 4; ++slot) {
                // paintNumber shows two digits, which matches the cap of 99 applied when a tool is
                // awarded.
                paintNumber(g, stats[slot], 44 + slotWidth * slot, barTop + 12);
            }
        } else {
            g.setColor(16577230);
            g.fillRect(2, 250, GameRenderer.screenWidth - 4, 15);
            int opponentFrame = 0;
            // The opponent's portrait frame depends on the group of five steps: steps 1-5 use
            // frame 2, 6-10 use frame 3, 11-15 use frame 0 and 16-20 use frame 1. The player uses
            // frame 4 below.
            if (GameRenderer.stepIndex > 0 && GameRenderer.stepIndex <= 5) {
                opponentFrame = 2;
            }

            if (5 < GameRenderer.stepIndex && GameRenderer.stepIndex <= 10) {
                opponentFrame = 3;
            }

            if (10 < GameRenderer.stepIndex && GameRenderer.stepIndex <= 15) {
                opponentFrame = 0;
            }

            if (15 < GameRenderer.stepIndex && GameRenderer.stepIndex <= 20) {
                opponentFrame = 1;
            }

            GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/ai_mz"), 20, 250, GameRenderer.loadImage("game/ai_mz").getHeight() / 5, opponentFrame);
            GameRenderer.drawNumber(g, GameRenderer.loadImage("num/num_red"), this.aiPlayer.score, 20 + 5 + GameRenderer.loadImage("game/ai_mz").getWidth(), 254, 1);
            GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/ai_mz"), GameRenderer.screenWidth / 2 + 20, 250, GameRenderer.loadImage("game/ai_mz").getHeight() / 5, 4);
            GameRenderer.drawNumber(g, GameRenderer.loadImage("num/num_red"), this.board.score, GameRenderer.screenWidth / 2 + 20 + 5 + GameRenderer.loadImage("game/ai_mz").getWidth(), 254, 1);
            int wideSlotWidth = GameRenderer.loadImage("game/dj_k").getWidth() * 3 / 2;

            for(int slot = 0; slot < 3; ++slot) {
                paintNumber(g, stats[slot + 1], 44 + wideSlotWidth * slot, barTop + 12);
            }

            g.drawImage(GameRenderer.loadImage("game/df"), 32 + 68, GameRenderer.screenHeight - 18, 0);
            GameRenderer.drawNumber(g, GameRenderer.loadImage("num/num_red"), coins, 100 + 32, GameRenderer.screenHeight - 17, 1);
        }

        if (this.showHint) {
            // Both hint cells blink between cursor frames 2 and 3 on alternate counter ticks.
            paintChooseCursor(g, this.hintCells[0], this.hintCells[1], counter % 2 == 0 ? 2 : 3);
            paintChooseCursor(g, this.hintCells[2], this.hintCells[3], counter % 2 == 0 ? 2 : 3);
        }

        this.board.paint(g);
        if (mode2 == 1) {
            this.aiPlayer.paint(g);
            this.aiPlayer.paintCursor(g);
        }

        this.board.paintCursor(g);
        int frame;
        if (this.phase == 1) {
            if (this.toolActive) {
                this.paintToolOverlay(g);
            }

            if (this.gameOver) {
                g.drawImage(GameRenderer.loadImage("game/b_02"), 0 + 10, 4, 0);
                // The game-over banner plays frame 0 for overFrame 0-1, frame 1 for 2-3, then
                // holds frame 2 until updateGame leaves at overFrame 21.
                switch(this.overFrame / 2) {
                    case 0:
                        frame = 0;
                        break;
                    case 1:
                        frame = 1;
                        break;
                    default:
                        frame = 2;
                }

                GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/game_over"), GameRenderer.screenWidth - GameRenderer.loadImage("game/game_over").getWidth() >> 1, GameRenderer.screenHeight - 60 - GameRenderer.loadImage("game/game_over").getHeight() / 3 >> 1, GameRenderer.loadImage("game/game_over").getHeight() / 3, frame);
            }

            if (inMenu) {
                g.drawImage(GameRenderer.loadImage("game/b_02"), 0 + 10, 4, 0);

                for(frame = 0; frame < 3; ++frame) {
                    GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/m_menu"), (GameRenderer.screenWidth - GameRenderer.loadImage("game/m_menu").getWidth()) / 2, 90 + 24 * frame, GameRenderer.loadImage("game/m_menu").getHeight() / 3, frame);
                }

                // The arrow points at menu row mode, and timer (toggled in updateGame) moves it 2
                // pixels up and down.
                GameRenderer.drawDigit(g, GameRenderer.loadImage("help/arrow2"), (GameRenderer.screenWidth - GameRenderer.loadImage("game/m_menu").getWidth()) / 2 - GameRenderer.loadImage("help/arrow2").getWidth(), 90 + 24 * mode + this.timer * 2, GameRenderer.loadImage("help/arrow2").getWidth() / 2, 1);
            }
        } else if (this.phase == 0) {
            // Intro animation keyed on counter. update moves to phase 1 once counter passes 20.
            // The level banner uses five frames, so level 7 shows frame (7 - 1) % 5 = 1.
            if (this.counter < 11) {
                if (mode2 == 0) {
                    GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/gs_level"), (GameRenderer.screenWidth - GameRenderer.loadImage("game/gs_level").getWidth()) / 2, 50, GameRenderer.loadImage("game/gs_level").getHeight() / 5, (this.level2 - 1) % 5);
                } else {
                    GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/gs_level"), (GameRenderer.screenWidth - GameRenderer.loadImage("game/gs_level").getWidth()) / 2, 50, GameRenderer.loadImage("game/gs_level").getHeight() / 5, (GameRenderer.stepIndex - 1) % 5);
                }
            }

            if (this.counter > 4 && this.counter < 11) {
                paintButton(g, 75, 97, 1);
            }

            // Each counter value places particular pieces of the start sprite sheet. Values above
            // 14 keep only the two side pieces until play begins.
            switch(this.counter) {
                case 0:
                case 1:
                    paintButton(g, 75, 0, 2);
                    break;
                case 2:
                    paintButton(g, 75, 100, 2);
                    break;
                case 3:
                    paintButton(g, 75, 100, 0);
                    break;
                case 4:
                    paintButton(g, 75, 92, 1);
                    break;
                case 10:
                    paintButton(g, -30, 92, 3);
                    paintButton(g, GameRenderer.screenWidth - 30, 92, 4);
                    break;
                case 11:
                    paintButton(g, 70, 92, 3);
                    paintButton(g, GameRenderer.screenWidth - 30 - 100, 91, 4);
                    paintButton(g, GameRenderer.screenWidth / 2 + 5, 100, 5);
                    paintButton(g, GameRenderer.screenWidth / 2 - 5, 105, 5);
                    paintButton(g, GameRenderer.screenWidth / 2 + 10, 120, 5);
                    paintButton(g, GameRenderer.screenWidth / 2, 125, 5);
                    break;
                case 12:
                    paintButton(g, 66, 92, 3);
                    paintButton(g, GameRenderer.screenWidth - 30 - 96, 91, 4);
                    paintButton(g, 105, 80, 5);
                    paintButton(g, 87, 108, 5);
                    paintButton(g, 144, 95, 5);
                    paintButton(g, 138, 128, 5);
                    paintButton(g, 106, 142, 5);
                    break;
                case 13:
                    paintButton(g, 66, 92, 3);
                    paintButton(g, GameRenderer.screenWidth - 30 - 96, 91, 4);
                    paintButton(g, 100, 79, 6);
                    paintButton(g, 80, 112, 6);
                    paintButton(g, 155, 96, 6);
                    paintButton(g, 150, 135, 6);
                    paintButton(g, 103, 150, 6);
                    break;
                case 14:
                    paintButton(g, 66, 92, 3);
                    paintButton(g, GameRenderer.screenWidth - 30 - 96, 91, 4);
                    paintButton(g, 92, 89, 7);
                    paintButton(g, 75, 122, 7);
                    paintButton(g, 163, 105, 7);
                    paintButton(g, 154, 147, 7);
                    paintButton(g, 100, 162, 7);
                    break;
                default:
                    if (this.counter > 14) {
                        paintButton(g, 66, 92, 3);
                        paintButton(g, GameRenderer.screenWidth - 30 - 96, 91, 4);
                    }
            }
        }

    }

    /**
     * Draws one fixed rectangle of the start sprite sheet at x, y; part picks the rectangle, and
     * an unknown part draws nothing.
     */
    private static void paintButton(Graphics g, int x, int y, int part) {
        switch(part) {
            case 0:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 0, 0, 96, 39, x, y);
                break;
            case 1:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 0, 39, 96, 51, x, y);
                break;
            case 2:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 0, 90, 97, 70, x, y);
                break;
            case 3:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 97, 0, 60, 57, x, y);
                break;
            case 4:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 97, 57, 60, 58, x, y);
                break;
            case 5:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 97, 115, 19, 21, x, y);
                break;
            case 6:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 116, 115, 14, 16, x, y);
                break;
            case 7:
                GameRenderer.drawImageClipped(g, GameRenderer.loadImage("game/start"), 130, 115, 10, 10, x, y);
        }

    }

    /**
     * Places a cursor one pixel up and left of cell (row, col), on the same 26-pixel grid from
     * (16,7). Cell (2,3) puts it at (93,58).
     */
    private static void paintChooseCursor(Graphics g, int row, int col, int frame) {
        GameRenderer.drawDigit(g, GameRenderer.loadImage("game/choose1"), 16 + 26 * col - 1, 7 + 26 * row - 1, GameRenderer.loadImage("game/choose0").getWidth() / 4, frame);
    }

    /**
     * Tool reward overlay. For toolAnimFrame 0..5 the sprite drops from y -3 to 52. From 6 to 21
     * it stays at 59 while the frame steps through 0-7, with a short flicker first. Tick 22 draws
     * nothing; after 22 a panel shows the tool image and its name for toolType.
     */
    private void paintToolOverlay(Graphics g) {
        g.drawImage(GameRenderer.loadImage("game/b_02"), 0 + 10, 4, 0);
        int centerX = (GameRenderer.screenWidth - GameRenderer.loadImage("game/magic1").getWidth() / 8) / 2;
        int frame = 0;
        int y = 0;
        switch(this.toolAnimFrame) {
            case 0:
                y = -3;
                frame = 0;
                break;
            case 1:
                y = 6;
                frame = 0;
                break;
            case 2:
                y = 14;
                frame = 0;
                break;
            case 3:
                y = 22;
                frame = 0;
                break;
            case 4:
                y = 34;
                frame = 0;
                break;
            case 5:
                y = 52;
                frame = 0;
                break;
            case 6:
            case 8:
            case 10:
                y = 59;
                frame = 0;
                break;
            case 7:
            case 9:
                y = 59;
                frame = 1;
                break;
            case 11:
                y = 59;
                frame = 2;
                break;
            case 12:
            case 17:
                y = 59;
                frame = 3;
                break;
            case 13:
            case 18:
                y = 59;
                frame = 4;
                break;
            case 14:
            case 19:
                y = 59;
                frame = 5;
                break;
            case 15:
            case 20:
                y = 59;
                frame = 6;
                break;
            case 16:
            case 21:
                y = 59;
                frame = 7;
        }

        if (this.toolAnimFrame < 22) {
            GameRenderer.drawDigit(g, GameRenderer.loadImage("game/magic1"), centerX, y, GameRenderer.loadImage("game/magic1").getWidth() / 8, frame);
        } else if (this.toolAnimFrame > 22) {
            GameRenderer.drawDigitVertical(g, GameRenderer.loadImage("game/tool_k"), (GameRenderer.screenWidth - GameRenderer.loadImage("game/tool_k").getWidth()) / 2, 88, GameRenderer.loadImage("game/tool_k").getHeight() / 2, 1);
            g.drawImage(GameRenderer.loadImage("game/tool" + this.toolType), (GameRenderer.screenWidth - GameRenderer.loadImage("game/tool" + this.toolType).getWidth()) / 2, 90 + 14, 0);
            g.setFont(GameRenderer.largeFont);
            g.setColor(9376945);
            switch(this.toolType) {
                case 0:
                    g.drawString("得到 时间器", GameRenderer.screenWidth >> 1, 135, 17);
                    break;
                case 1:
                    g.drawString("得到 重置器", GameRenderer.screenWidth >> 1, 135, 17);
                    break;
                case 2:
                    g.drawString("得到 提示镜", GameRenderer.screenWidth >> 1, 135, 17);
                    break;
                case 3:
                    g.drawString("得到 炸弹", GameRenderer.screenWidth >> 1, 135, 17);
            }
        }

    }

    /**
     * Draws every non-empty cell of the 9×8 Board.grid. A cell value v > 0 uses image tile(v-1),
     * offset one pixel inside its 26-pixel cell, and 0 means empty. Row 1, column 2 lands at (16 +
     * 52 + 1, 7 + 26 + 1) = (69, 34).
     */
    private static void paintTiles(Graphics g) {
        int startX = 16;
        int y = 7;

        for(int row = 0; row < 9; ++row) {
            int x = startX;

            for(int col = 0; col < 8; ++col) {
                if (Board.grid[row][col] != 0) {
                    g.drawImage(GameRenderer.loadImage("game/tiles/tile" + (Board.grid[row][col] - 1)), x + 1, y + 1, 0);
                }

                x += 26;
            }

            y += 26;
        }

    }

    /**
     * Shows value as exactly two digits, value / 10 and value % 10. Stats of 7 show "07" and 37
     * shows "37"; numbers above 99 put a tens value beyond 9 into the first index.
     */
    private static void paintNumber(Graphics g, int value, int x, int y) {
        int digitWidth = GameRenderer.loadImage("num/num_blue").getWidth() / 10;
        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_blue"), x, y, digitWidth, value / 10);
        GameRenderer.drawDigit(g, GameRenderer.loadImage("num/num_blue"), x + digitWidth + 1, y, digitWidth, value % 10);
    }

    /**
     * Per-tick step: counter rises every tick, and the phase decides what it drives. Phase 0 waits
     * 20 ticks, phase 1 runs play, phase 2 counts the tally, phase 3 wraps the blink counter and
     * phase 4 cycles the pass animation.
     */
    public final void update() {
        ++this.counter;
        switch(this.phase) {
            case 0:
                if (this.counter > 20) {
                    this.setState2((byte)1);
                }

                return;
            case 1:
                this.updateGame();
                return;
            case 2:
                // The tally climbs by 20 per tick and clamps at board.score. A score of 130 is
                // reached on the seventh tick (140 clamped to 130), and only then does onKey
                // accept the phase 2 keys.
                this.scoreEarned += 20;
                if (this.scoreEarned > this.board.score) {
                    this.scoreEarned = this.board.score;
                }

                this.advanceAnimation();
                return;
            case 3:
                this.wrapFrame();
                return;
            case 4:
                // passFrame loops 0..7 every tick, and timer flips every second tick because
                // counter is reset once it exceeds 1.
                if (this.passAnimating) {
                    ++this.passFrame;
                    if (this.passFrame > 7) {
                        this.passFrame = 0;
                    }

                    if (this.counter > 1) {
                        this.counter = 0;
                        this.timer = (this.timer + 1) % 2;
                    }
                }
            default:
        }
    }

    /**
     * Keeps counter cycling through 0..3 for the shop blink, since update increments it before
     * this runs.
     */
    private void wrapFrame() {
        if (this.counter > 3) {
            this.counter = 0;
        }

    }

    /**
     * Play tick. With the in-game menu open, only the menu arrow bobs. Otherwise the boards flip
     * and remove tiles, the story clock runs down, each scored pair pays out, the versus opponent
     * moves, and game-over and tool animations advance. The board does not advance while a tool
     * animation plays or after PairMatchGame.won is set.
     */
    private void updateGame() {
        if (inMenu) {
            if (this.counter > 2) {
                this.counter = 0;
                this.timer = (this.timer + 1) % 2;
            }

        } else {
            if (!this.toolActive && !PairMatchGame.won) {
                this.board.updateFlip(this.counter);
            }

            if (mode2 == 0) {
                // The story-mode clock only runs while no tool animation is playing and the board
                // is not won, so rewards and the tally do not cost time.
                this.board.updateRemoval(this.level2);
                if (!this.toolActive && !PairMatchGame.won) {
                    --this.timeLeft;
                }

                // timeLeft can fall below 1 only through this decrement; gameOver is set once, and
                // overFrame then runs the banner.
                if (!this.gameOver && this.timeLeft < 1) {
                    this.gameOver = true;
                }

                this.updateTimeBar();
                // pairFlag is set by the board when the player scores a pair. Each pair pays 20
                // coins and a level-scaled time bonus, and may roll a tool. The flag is cleared at
                // the end so each pair is counted once.
                if (this.board.pairFlag) {
                    if (GameRenderer.effectRunning) {
                        GameRenderer.effectRunning = false;
                    }

                    coins += 20;
                    this.addTimeBonus(this.level2);
                    this.rollTool();
                    System.gc();
                    if (this.showHint) {
                        this.showHint = false;
                    }

                    // A winning pair goes straight to the tally unless a tool animation was just
                    // started; in that case the animation's end makes this move instead.
                    if (!this.toolActive && PairMatchGame.won) {
                        this.setState2((byte)2);
                    }

                    this.board.pairFlag = false;
                }
            } else if (mode2 == 1) {
                this.board.updateRemoval(GameRenderer.stepIndex);
                if (!this.toolActive && !PairMatchGame.won) {
                    this.aiPlayer.updateFlip(this.counter);
                    this.aiPlayer.updateRemoval(GameRenderer.stepIndex);
                    // The opponent moves every fifth tick: it stores its next pair in
                    // BoardScreen.pendingPair and advances. Resetting counter here also changes
                    // the value passed to board.updateFlip on later ticks.
                    if (this.counter > 4) {
                        BoardScreen.pendingPair = this.aiPlayer.board.findPair();
                        this.aiPlayer.advance();
                        this.counter = 0;
                    }
                }

                if (this.board.pairFlag) {
                    if (GameRenderer.effectRunning) {
                        GameRenderer.effectRunning = false;
                    }

                    coins += 20;
                    this.rollTool();
                    System.gc();
                    if (this.showHint) {
                        this.showHint = false;
                    }

                    this.board.pairFlag = false;
                }

                // On a won versus board, a score tied with or below the opponent's counts as a
                // loss: gameOver is set and won is cleared. A higher score goes to the tally and
                // records completeRound's result for nextLevel.
                if (PairMatchGame.won) {
                    if (this.board.score <= this.aiPlayer.score) {
                        this.gameOver = true;
                        PairMatchGame.won = false;
                    } else {
                        this.setState2((byte)2);
                        this.bonusPending = this.completeRound();
                    }
                }
            }

            // The game-over banner runs for 21 ticks and then leaves for the preface or slot
            // screen. It waits while a tool animation plays.
            if (!this.toolActive && this.gameOver) {
                ++this.overFrame;
                if (this.overFrame > 20) {
                    this.overFrame = 0;
                    openNextScreen();
                }
            }

            // When the reward animation passes 32 ticks, the tool's counter is raised by one and
            // capped at 99, which fits the two-digit display. A board won during the animation
            // moves to the tally here.
            if (this.toolActive) {
                ++this.toolAnimFrame;
                if (this.toolAnimFrame > 32) {
                    GameRenderer.effectRunning = false;
                    stats[this.toolType]++;
                    if (stats[this.toolType] > 99) {
                        stats[this.toolType] = 99;
                    }

                    this.toolAnimFrame = 0;
                    this.toolActive = false;
                    if (!this.toolActive && PairMatchGame.won) {
                        this.setState2((byte)2);
                    }
                }
            }

        }
    }

    /**
     * After each scored pair, a tool is awarded when randomInt(100) returns below 5. Versus mode
     * draws again until the type is not 0, the time tool it has no slot for. toolActive then
     * pauses the board until the animation ends.
     */
    private void rollTool() {
        if (GameRenderer.randomInt(100) < 5) {
            this.toolType = GameRenderer.randomInt(4);
            if (mode2 == 1) {
                while(this.toolType == 0) {
                    this.toolType = GameRenderer.randomInt(4);
                }
            }

            System.out.println("tool_type = " + this.toolType);
            this.toolActive = true;
            GameRenderer.effectRunning = true;
        }

    }

    /**
     * Advances after a cleared level and saves. Story mode raises level2, and storyProgress tracks
     * the highest level reached. Versus mode raises stepIndex. Past 20, MainScreen takes over; at
     * a new group of five, or in versus mode when a bonus is pending or the history entry equals
     * 10, an interstitial screen is installed. startLevel always runs afterwards, so this object's
     * next board is ready.
     */
    private void nextLevel() {
        GameRenderer next;
        if (mode2 == 0) {
            ++this.level2;
            if (storyProgress < this.level2) {
                storyProgress = this.level2;
            }

            saveRecords();
            if (storyProgress > 20) {
                next = new MainScreen((byte)0);
                AppScreens.current = next;
            } else if ((this.level2 - 1) % 5 == 0) {
                next = new PrefaceScreen();
                AppScreens.current = next;
            }
        } else {
            ++GameRenderer.stepIndex;
            saveRecords();
            if (GameRenderer.stepIndex > 20) {
                next = new MainScreen((byte)0);
                AppScreens.current = next;
            } else if ((GameRenderer.stepIndex - 1) % 5 == 0 || this.bonusPending || history[GameRenderer.slot][(GameRenderer.stepIndex - 1) % 5] == 10) {
                next = new ScreenSlots(true, GameRenderer.slot);
                AppScreens.current = next;
            }
        }

        this.startLevel();
    }

    /**
     * Screen after a lost round: story mode goes back to PrefaceScreen, and versus mode goes to
     * the save-slot screen for the current slot.
     */
    private static void openNextScreen() {
        AppScreens.current = mode2 == 0 ? new PrefaceScreen() : new ScreenSlots(true, GameRenderer.slot);
    }

    /**
     * Maps the raw key code first, then routes it by phase. Phase 4 breaks out of the switch to
     * handle its key after it; every other phase returns inside the switch.
     */
    public final void onKey(int keyCode) {
        int key = GameRenderer.mapKeyCode(keyCode);
        int passKey;
        switch(this.phase) {
            case 1:
                this.handlePlayKey(key);
                return;
            case 2:
                // Keys are ignored until the tally finishes counting. -7 skips to nextLevel. -6
                // uploads at once if askBeforeUpload is false, or first shows the phase 6 prompt
                // if it is true.
                if (this.scoreEarned == this.board.score) {
                    switch(key) {
                        case -7:
                            this.nextLevel();
                            break;
                        case -7 + 1:
                            if (GameRenderer.askBeforeUpload) {
                                this.setState2((byte)6);
                            } else {
                                this.setState2((byte)10);
                                this.submitScore(this.scoreEarned);
                            }
                    }
                }

                return;
            case 3:
                this.handleShopKey(key);
                return;
            case 4:
                passKey = key;
                break;
            case 5:
                switch(key) {
                    case -7:
                        // -7 answers no to the return-to-menu question and goes back to play with
                        // the in-game menu still open. -6 answers yes, zeroes coins and all item
                        // counters, and leaves for MainScreen.
                        inMenu = true;
                        this.setState2((byte)1);
                        break;
                    case -7 + 1:
                        resetProgress();
                        AppScreens.current = new MainScreen((byte)0);
                }

                return;
            case 6:
                System.out.println("-------------" + GameRenderer.askBeforeUpload);
                // -7 sets askBeforeUpload and returns to the tally without uploading. -6 clears it
                // and uploads the score.
                if (key == -7) {
                    GameRenderer.askBeforeUpload = true;
                    this.setState2((byte)2);
                } else if (key == -7 + 1) {
                    GameRenderer.askBeforeUpload = false;
                    this.setState2((byte)10);
                    this.submitScore(this.scoreEarned);
                }

                return;
            case 9:
                switch(key) {
                    case -7:
                        this.nextLevel();
                }

                return;
            case 101:
                this.restoreSavedTime(key);
                return;
            default:
                return;
        }

        // The first -5 on the pass screen stops the animation on a random even frame (0, 2, 4 or
        // 6). The second records storyProgress as 21, saves and returns to the main menu.
        if (passKey == -5) {
            if (this.passAnimating) {
                this.passAnimating = false;
                this.passFrame = GameRenderer.randomInt(4) * 2;
                this.timer = 1;
            } else {
                storyProgress = 21;
                saveRecords();
                AppScreens.current = new MainScreen((byte)0);
            }
        }

    }

    /**
     * Resumes from phase 101 on any mapped key except 0, restoring the clock saved by onPause so
     * the pause costs no time. setState2(1) also resets counter.
     */
    private void restoreSavedTime(int key) {
        try {
            switch(key) {
                case 0:
                    return;
                default:
                    this.timeLeft = this.savedTimeLeft;
                    this.setState2((byte)1);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Any key first closes an open popup. Closing the confirmation credits itemsPerPurchase[mode]
     * to stats[3 - mode]; the coins were already taken when the purchase was made. Otherwise -7
     * leaves the shop, -6/-5 try to buy row mode, and -2/-1 move the row within 0..3 (0..2 in
     * versus mode).
     */
    private void handleShopKey(int key) {
        if(this.purchaseConfirm) {
            this.purchaseConfirm = false;
            stats[3 - mode] += this.itemsPerPurchase[mode];
            this.counter = 0;
            return;
        }
        if(this.purchaseFailed) {
            this.purchaseFailed = false;
            return;
        }
        switch(key) {
            case -7:
                this.setState2((byte)1);
                break;
            case -6:
            case -5:
                // The cost is taken only when coins cover it: 900 coins for an 800 item leaves
                // 100. With 700 coins the failure popup shows and nothing changes. The missing
                // break falls through to the empty -4 case, which only breaks.
                if(coins >= this.pointCosts[mode]) {
                    this.purchaseConfirm = true;
                    coins -= this.pointCosts[mode];
                } else {
                    this.purchaseFailed = true;
                }
            case -4:
            case -3:
            default:
                break;
            case -2:
                if(mode2 == 0) {
                    if(mode < 3) {
                        ++mode;
                        this.showItemTip(mode);
                    }
                } else if(mode < 2) {
                    ++mode;
                    this.showItemTip(mode);
                }
                break;
            case -1:
                if(mode > 0) {
                    --mode;
                    this.showItemTip(mode);
                }
        }
    }

    /**
     * Wraps the item description to 170 pixels with the large font for the shop panel; called on
     * entering the shop and on each row change.
     */
    private void showItemTip(int itemIndex) {
        GameRenderer.wrapText(this.itemDescriptions[itemIndex], GameRenderer.largeFont, 170, -1);
    }

    /**
     * Play input. While the in-game menu is open, -2/-1 move among its three rows and -6/-5 pick
     * resume, the MainScreen opened with this screen and 6, or the return-to-menu confirmation.
     * Otherwise digit codes 49/51/55/57 (keys 1, 3, 7, 9) use items, -7 opens the shop, -6 saves
     * and opens the menu, and -5..-1 go to the board.
     */
    private void handlePlayKey(int key) {
        if(inMenu) {
            switch(key) {
                case -4:
                case -3:
                default:
                    break;
                case -2:
                    if(mode < 2) {
                        ++mode;
                    }
                    break;
                case -1:
                    if(mode > 0) {
                        --mode;
                    }
                    break;
                case -6:
                case -5:
                    switch(mode) {
                        case 0:
                            inMenu = false;
                            return;
                        case 1:
                            AppScreens.current = new MainScreen(this, (byte)6);
                            inMenu = false;
                            return;
                        case 2:
                            this.setState2((byte)5);
                            inMenu = false;
                            return;
                        default:
                            return;
                    }
            }
        } else {
            switch(key) {
                case 49:
                    // Only story mode honours key 1, because versus mode has no clock.
                    if(mode2 == 0) {
                        this.useTimeItem();
                    }
                    break;
                case 51:
                    this.useResetItem();
                    return;
                case 55:
                    this.useHintItem();
                    return;
                case 57:
                    this.useBombItem();
                    return;
                case -7:
                    this.setState2((byte)3);
                    break;
                case -6:
                    saveRecords();
                    inMenu = true;
                    mode = 0;
                    return;
                case -5:
                    this.board.selectTile();
                    return;
                case -4:
                    this.board.moveCursorDown();
                    return;
                case -3:
                    this.board.moveCursorUp();
                    return;
                case -2:
                    this.board.moveCursorRight();
                    return;
                case -1:
                    this.board.moveCursorLeft();
                    return;
            }
        }
    }

    /**
     * Zeroes coins and every item counter in memory; nothing is saved here.
     */
    private void resetProgress() {
        coins = 0;

        for(int i = 0; i < stats.length; ++i) {
            stats[i] = 0;
        }

    }

    /**
     * Spends one time item for 100 ticks, clamped by addTime. With timeUnit 45 that is 100 of a
     * 450-tick clock, about 22% of the bar.
     */
    private void useTimeItem() {
        if(stats[0] > 0) {
            this.addTime(100);
            --stats[0];
        }
    }

    /**
     * Spends one reset item. Reshuffles until the player's board is not deadlocked, hiding any
     * stale hint. In versus mode the opponent's pendingPair is recomputed each time, since the
     * shuffle changes the shared grid.
     */
    private void useResetItem() {
        if(stats[1] > 0) {
            do {
                Board.shuffle();
                this.showHint = false;
                if(mode2 == 1) {
                    BoardScreen.pendingPair = this.aiPlayer.board.findPair();
                }
            } while(this.board.board.isDeadlocked());
            --stats[1];
        }
    }

    /**
     * Spends one hint item. Stores the pair that findPair returns and shows blinking cursors on it
     * until the next scored pair or a reshuffle.
     */
    private void useHintItem() {
        if(stats[2] > 0) {
            this.hintCells = this.board.board.findPair();
            this.showHint = true;
            --stats[2];
        }
    }

    /**
     * Spends one bomb item. Removes the pair that findPair returns through the board and sets
     * effectRunning; the later pairFlag branch in updateGame clears that flag.
     */
    private void useBombItem() {
        if(stats[3] > 0) {
            this.hintCells = this.board.board.findPair();
            GameRenderer.effectRunning = true;
            this.board.removePair(this.hintCells);
            --stats[3];
        }
    }

    /**
     * Enters a new phase. mode (the shared selection index) and counter are zeroed on every
     * change, so each phase starts its own animation and menu at the start. Then the phase's own
     * setup runs, and clearImageCache and System.gc are called.
     */
    public final void setState2(byte state) {
        this.phase = state;
        mode = 0;
        this.counter = 0;
        switch(this.phase) {
            case 2:
                // Tally setup: the count restarts at 0 and selIndex gets a random value in 0..3,
                // or 0..4 when isBoy is false.
                this.scoreEarned = 0;
                this.selIndex = GameRenderer.randomInt(isBoy? 4:5);
                if(mode2 != 0){
                    // Versus passBonus is 20 plus 20 for each of the slot's five history entries
                    // that equals 10, so two such entries give 60.
                    passBonus = 20;
                    for(int i=0;i<5;i++){
                        if(history[GameRenderer.slot][i]==10){
                            passBonus+=20;
                        }
                    }
                }else{
                    // Story passBonus grows through each group of five levels: level 7 gives ((7 -
                    // 1) % 5 + 1) * 20 = 40, and level 5 gives 100.
                    passBonus = (((this.level2-1)%5)+1)*20;
                    // At level 20 the tally is replaced at once by the pass screen through a
                    // nested call. The outer call then finishes with stopPlayer and the image
                    // cache clear.
                    if(this.level2==20){
                        setState2((byte)4);
                    }
                }
                GameRenderer.stopPlayer();
                break;
            case 3:
                this.showItemTip(mode);
                break;
            case 4:
                // Pass screen setup: a random picture index, the strip animation from frame 0, and
                // GameRenderer.level reset to 0.
                this.passIndex = GameRenderer.randomInt(5);
                this.passAnimating = true;
                this.passFrame = 0;
                GameRenderer.level = 0;
                GameRenderer.stopPlayer();
                break;
            default:
                break;
        }
        GameRenderer.clearImageCache();
        System.gc();
    }

    /**
     * A pause during play saves the clock and shows the pause prompt (phase 101). Other phases
     * only remember which phase they were in. The player is stopped in both cases.
     */
    public final void onPause() {
        System.out.println("game_state" + this.phase);
        if (phase == 1) {
            this.lastPhase = 1;
            GameRenderer.stopPlayer();
            this.savedTimeLeft = this.timeLeft;
            this.setState2((byte)101);
            return;
        } else {
            this.lastPhase = this.phase;
            GameRenderer.stopPlayer();
        }
    }

    /**
     * A pause taken during play is left in phase 101, so the player must press a key to continue
     * and restoreSavedTime restores the clock. Any other remembered phase is re-entered through
     * setState2, which also restarts its counter.
     */
    public final void onResume() {
        if(this.lastPhase == 1){
            System.out.println("-----------------------------");
            return;
        }
        System.out.println("++++++++++++");
        if(this.lastPhase != -1) {
            this.setState2(this.lastPhase);
        }
    }
}
