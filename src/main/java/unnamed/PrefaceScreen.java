/*
 * Runs the opening story and the chapter selection that precede GamePlay, switching among four
 * sub-states in state3. In state 0 the preface text scrolls and the angel flies in; state 1 shows
 * the angel with a next arrow; state 3 asks for the character; state 2 lets the player pick a
 * chapter. The constructor loads saved records and starts in state 0 for a new or out-of-range
 * story, otherwise directly in state 2 on the chapter of storyProgress. update advances per-state
 * timers, paint calls one drawing method per state, and onKey routes mapped keys to that state's
 * handler. Every change of sub-state goes through setState4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PrefaceScreen extends GameRenderer
{
    /**
     * Sub-state: 0 preface, 1 angel intro, 2 chapter select, 3 character choice.
     */
    private byte state3;
    /**
     * Inherited state saved by onPause and reapplied by onResume.
     */
    private byte savedState;
    /**
     * True while the chosen chapter lies past the unlocked one; confirming is then ignored.
     */
    private boolean locked;
    
    public PrefaceScreen()
    {
        this.state3 = 0;
        this.locked = false;
        this.setState((byte)3);
        GamePlay.mode2 = 0;
        this.loadRecords();
        // Progress 1 and any progress above 20 both replay the preface, the latter also resetting
        // progress to 1.
        if (this.storyProgress == 1)
        {
            GameRenderer.effectRunning = true;
            this.setState4((byte)0);
            return;
        }
        if (this.storyProgress > 20)
        {
            this.storyProgress = 1;
            GameRenderer.effectRunning = true;
            this.setState4((byte)0);
            return;
        }
        this.setState4((byte)2);
        // Chapters hold five story steps: storyProgress 12 gives level (12 - 1) / 5 = 2, and the
        // boy's chapters are numbered from 10, so a boy at step 12 gets level 12.
        GameRenderer.level = (this.storyProgress - 1) / 5;
        if (this.isBoy)
        {
            final int n = GameRenderer.level + 10;
            GameRenderer.level = n;
        }
    }
    
    public final void paint(final Graphics graphics)
    {
        switch (this.state3)
        {
            case 0:
            {
                this.drawPreface(graphics);
                break;
            }
            case 1:
            {
                this.drawNextArrow(graphics);
                break;
            }
            case 2:
            {
                this.drawMain(graphics);
                break;
            }
            case 3:
            {
                this.drawCharacterChoice(graphics);
                break;
            }
            default:
            {}
        }
    }
    
    private void drawCharacterChoice(final Graphics graphics)
    {
        this.drawAngelBase(graphics);
        // Caption centred horizontally and vertically inside the bottom dialog band; anchor 17 is
        // HCENTER | TOP.
        graphics.drawImage(GameRenderer.loadImage("dialog/angel_zi2"), GameRenderer.screenWidth >> 1, GameRenderer.screenHeight - GameRenderer.loadImage("dialog/dialog2").getHeight() / 2 - GameRenderer.loadImage("dialog/angel_zi2").getHeight() / 2, 17);
    }
    
    private void drawMain(final Graphics graphics)
    {
        GameRenderer.drawDialogFrame(graphics, this.selIndex);
        graphics.drawImage(GameRenderer.loadImage("tz/tz_zi"), (GameRenderer.screenWidth - GameRenderer.loadImage("tz/tz_zi").getWidth()) / 2, 30, 0);
        // The avatar's x is the screen centre minus a quarter of the avatar image width.
        this.drawUserAvatar(graphics, GameRenderer.screenWidth / 2 - GameRenderer.loadImage("tz/user" + GameRenderer.level).getWidth() / 4, GameRenderer.level);
        this.drawUserName(graphics, GameRenderer.level, this.isBoy);
        if (this.locked)
        {
            graphics.drawImage(GameRenderer.loadImage("dialog/suo"), (GameRenderer.screenWidth - GameRenderer.loadImage("dialog/suo").getWidth()) / 2, 95, 0);
        }
        // The two arrows move 2 px outward and back as timer toggles between 0 and 1; the last
        // argument, 0 or 1, differs between the sides.
        GameRenderer.drawDigit(graphics, GameRenderer.loadImage("help/arrow2"), 32 + this.timer * 2, 137 + 10, GameRenderer.loadImage("help/arrow2").getWidth() / 2, 0);
        GameRenderer.drawDigit(graphics, GameRenderer.loadImage("help/arrow2"), GameRenderer.screenWidth - 32 - this.timer * 2 - GameRenderer.loadImage("help/arrow2").getWidth() / 2, 137 + 10, GameRenderer.loadImage("help/arrow2").getWidth() / 2, 1);
        GameRenderer.drawOkButtons(graphics);
    }
    
    /**
     * For the boy (b true) the name plate sits on the right, passing an eighth of the strip height
     * and index n - 6, so levels 10 to 13 give indices 4 to 7. For the girl it sits on the left,
     * and levels 0 to 3 give indices 0 to 3. The chapter title is then centred in the 67 px dialog
     * band.
     */
    private void drawUserName(final Graphics graphics, final int n, final boolean b)
    {
        if (b)
        {
            GameRenderer.drawDialogBackground(graphics, false);
            GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("tz/username"), GameRenderer.screenWidth - GameRenderer.loadImage("dialog/dialog3").getWidth() / 2 - GameRenderer.loadImage("tz/username").getWidth() / 2, GameRenderer.screenHeight - GameRenderer.loadImage("dialog/dialog2").getHeight() - GameRenderer.loadImage("tz/username").getHeight() / 8 - 6, GameRenderer.loadImage("tz/username").getHeight() / 8, n - 6);
        }
        else
        {
            GameRenderer.drawDialogBackground(graphics, true);
            GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("tz/username"), GameRenderer.loadImage("dialog/dialog3").getWidth() / 2 - GameRenderer.loadImage("tz/username").getWidth() / 2, GameRenderer.screenHeight - GameRenderer.loadImage("dialog/dialog2").getHeight() - GameRenderer.loadImage("tz/username").getHeight() / 8 - 6, GameRenderer.loadImage("tz/username").getHeight() / 8, n);
        }
        graphics.drawImage(GameRenderer.loadImage("tz/uzi" + n), GameRenderer.screenWidth >> 1, GameRenderer.screenHeight - GameRenderer.loadImage("dialog/dialog2").getHeight() + (67 - GameRenderer.loadImage("tz/uzi" + n).getHeight()) / 2, 17);
    }
    
    private void drawNextArrow(final Graphics graphics)
    {
        this.drawAngelBase(graphics);
        graphics.drawImage(GameRenderer.loadImage("dialog/angel_zi1"), GameRenderer.screenWidth >> 1, GameRenderer.screenHeight - GameRenderer.loadImage("dialog/dialog2").getHeight() / 2 - GameRenderer.loadImage("dialog/angel_zi1").getHeight() / 2, 17);
        // Arrow at the lower right, raised 2 px on odd timer ticks.
        GameRenderer.drawDigitVertical(graphics, GameRenderer.loadImage("game/arrow2"), GameRenderer.screenWidth - GameRenderer.loadImage("game/arrow2").getWidth() - 8, GameRenderer.screenHeight - GameRenderer.loadImage("game/arrow2").getHeight() / 2 - 4 - this.timer * 2, GameRenderer.loadImage("game/arrow2").getHeight() / 2, 1);
    }
    
    /**
     * Shared backdrop for states 1 and 3: dialog frame 1, the angel at the right edge with index 1
     * when frame is 0, else 0, the dialog background, and the angel's name plate above it.
     */
    private void drawAngelBase(final Graphics graphics)
    {
        GameRenderer.drawDialogFrame(graphics, 1);
        GameRenderer.drawDigit(graphics, GameRenderer.loadImage("dialog/angel2"), GameRenderer.screenWidth - GameRenderer.loadImage("dialog/angel2").getWidth() / 2, GameRenderer.loadImage("dialog/c1").getHeight() - GameRenderer.loadImage("dialog/angel2").getHeight(), GameRenderer.loadImage("dialog/angel2").getWidth() / 2, (this.frame == 0) ? 1 : 0);
        GameRenderer.drawDialogBackground(graphics, true);
        graphics.drawImage(GameRenderer.loadImage("dialog/angel_mz"), GameRenderer.loadImage("dialog/dialog3").getWidth() / 2 - GameRenderer.loadImage("dialog/angel_mz").getWidth() / 2, GameRenderer.screenHeight - GameRenderer.loadImage("dialog/dialog2").getHeight() - GameRenderer.loadImage("dialog/angel_mz").getHeight() - 9, 0);
    }
    
    private void drawPreface(final Graphics graphics)
    {
        graphics.drawImage(GameRenderer.loadImage("dialog/prefacebg"), 0, 0, 0);
        // Clips to the 204 px band from y 56 to 260 so the scrolling text shows only there.
        graphics.setClip(0, 56, GameRenderer.screenWidth, 204);
        // The text rises 6 px per tick from y 260; at tick 34 it would reach 260 - 204 = 56, where
        // it then stays.
        if (this.timer < 34)
        {
            graphics.drawImage(GameRenderer.loadImage("dialog/preface"), GameRenderer.screenWidth >> 1, 260 - this.timer * 6, 17);
        }
        else
        {
            graphics.drawImage(GameRenderer.loadImage("dialog/preface"), GameRenderer.screenWidth >> 1, 56, 17);
        }
        graphics.setClip(0, 0, GameRenderer.screenWidth, GameRenderer.screenHeight);
        // From tick 35 the angel follows fixed per-tick positions relative to the screen bottom,
        // resting from tick 43, when its last drawing argument changes from 0 to 1.
        if (this.timer > 34)
        {
            int n = 0;
            int n2 = 0;
            switch (this.timer)
            {
                case 35:
                {
                    n = -26;
                    n2 = GameRenderer.screenHeight - 34;
                    break;
                }
                case 36:
                {
                    n = 4;
                    n2 = GameRenderer.screenHeight - 62;
                    break;
                }
                case 37:
                {
                    n = 37;
                    n2 = GameRenderer.screenHeight - 77;
                    break;
                }
                case 38:
                {
                    n = 69;
                    n2 = GameRenderer.screenHeight - 83;
                    break;
                }
                case 39:
                {
                    n = 86;
                    n2 = GameRenderer.screenHeight - 112;
                    break;
                }
                case 40:
                {
                    n = 106;
                    n2 = GameRenderer.screenHeight - 124;
                    break;
                }
                case 41:
                {
                    n = 142;
                    n2 = GameRenderer.screenHeight - 148;
                    break;
                }
                case 42:
                {
                    n = 142;
                    n2 = GameRenderer.screenHeight - 148;
                    break;
                }
                default:
                {
                    n = 170;
                    n2 = GameRenderer.screenHeight - 188;
                    break;
                }
            }
            GameRenderer.drawDigit(graphics, GameRenderer.loadImage("dialog/angel"), n, n2, GameRenderer.loadImage("dialog/angel").getWidth() / 2, (this.timer < 43) ? 0 : 1);
        }
    }
    
    /**
     * During the preface timer advances every second call, so its 53 ticks take 106 calls before
     * state 1. The other states toggle timer between 0 and 1 every third call and call
     * advanceAnimation.
     */
    public final void update()
    {
        switch (this.state3)
        {
            case 0:
            {
                final int counter = this.counter + 1;
                this.counter = counter;
                if (counter > 1)
                {
                    this.counter = 0;
                    final int timer = this.timer + 1;
                    this.timer = timer;
                    if (timer > 52)
                    {
                        this.setState4((byte)1);
                        GameRenderer.effectRunning = false;
                        this.timer = 0;
                        return;
                    }
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            {
                final int counter2 = this.counter + 1;
                this.counter = counter2;
                if (counter2 > 2)
                {
                    this.counter = 0;
                    this.timer = (this.timer + 1) % 2;
                }
                this.advanceAnimation();
                break;
            }
            default:
            {}
        }
    }
    
    /**
     * Each sub-state change resets timer and mode, drops cached images and requests a garbage
     * collection before the next state loads its images.
     */
    private void setState4(final byte state3)
    {
        this.state3 = state3;
        this.timer = 0;
        this.mode = 0;
        GameRenderer.clearImageCache();
        System.gc();
    }
    
    public final void onKey(final int n)
    {
        // Keys are compared after mapKeyCode; the preface state ignores them all.
        final int mapKeyCode = GameRenderer.mapKeyCode(n);
        switch (this.state3)
        {
            case 0:
            {
                return;
            }
            case 1:
            {
                switch (mapKeyCode)
                {
                    // Leaving the angel intro resets the character to the girl at level 0 before
                    // asking for the choice.
                    case -7:
                    case -5:
                    {
                        this.isBoy = false;
                        GameRenderer.level = 0;
                        this.setState4((byte)3);
                        break;
                    }
                }
                break;
            }
            case 2:
            {
                this.handleMainKey(mapKeyCode);
                break;
            }
            case 3:
            {
                this.handleCharacterKey(mapKeyCode);
                break;
            }
            default:
            {}
        }
    }
    
    /**
     * Key -7 picks the boy and moves level from 0 to 10; -6 picks the girl and keeps level 0; any
     * other key leaves the state unchanged. Either choice then opens chapter select.
     */
    private void handleCharacterKey(final int n)
    {
        switch (n)
        {
            case -7:
            {
                this.isBoy = true;
                if (this.isBoy)
                {
                    final int n2 = GameRenderer.level + 10;
                    GameRenderer.level = n2;
                	
                }
                break;
            }
            case -6:
            {
                this.isBoy = false;
                break;
            }
            default:
            {
                return;
            }
        }
        this.setState4((byte)2);
    }
    
    private void handleMainKey(final int n)
    {
        switch (n)
        {
            case -5:
            case -6:
            {
                if (this.locked)
                {
                    return;
                }
                this.saveRecords();
                // Confirming the unlocked chapter resumes at storyProgress; an earlier chapter
                // starts from its first step, level % 10 * 5 + 1, so level 12 starts at step 11.
                AppScreens.current = ((this.isBoy && GameRenderer.level == (this.storyProgress - 1) / 5 + 10) || (!this.isBoy && GameRenderer.level == (this.storyProgress - 1) / 5)) ? new GamePlay((byte)0, this.storyProgress) : new GamePlay((byte)0, GameRenderer.level % 10 * 5 + 1);
                break;
            }
            case -7:
            {
                AppScreens.current = new MainScreen((byte)0);
                break;
            }
            // -4 steps forward and -3 back through the four chapters, wrapping 13 to 10 for the
            // boy and 3 to 0 for the girl. A chapter is locked when it lies past the one holding
            // storyProgress.
            case -4:
            {
                if (this.isBoy)
                {
                    GameRenderer.level = ((GameRenderer.level < 13) ? (GameRenderer.level + 1) : 10);
                    if (GameRenderer.level <= (this.storyProgress - 1) / 5 + 10)
                    {
                        this.locked = false;
                    }
                    else
                    {
                        this.locked = true;
                    }
                    return;
                }
                GameRenderer.level = ((GameRenderer.level < 3) ? (GameRenderer.level + 1) : 0);
                if (GameRenderer.level <= (this.storyProgress - 1) / 5)
                {
                    this.locked = false;
                }
                else
                {
                    this.locked = true;
                }
                return;
            }
            case -3:
            {
                if (this.isBoy)
                {
                    GameRenderer.level = ((GameRenderer.level > 10) ? (GameRenderer.level - 1) : 13);
                    if (GameRenderer.level <= (this.storyProgress - 1) / 5 + 10)
                    {
                        this.locked = false;
                    }
                    else
                    {
                        this.locked = true;
                    }
                    return;
                }
                GameRenderer.level = ((GameRenderer.level > 0) ? (GameRenderer.level - 1) : 3);
                if (GameRenderer.level <= (this.storyProgress - 1) / 5)
                {
                    this.locked = false;
                }
                else
                {
                    this.locked = true;
                }
                return;
            }
            default:
            {}
        }
    }
    
    /**
     * Keeps the inherited state and stops the player; onResume reapplies that state through
     * setState.
     */
    public final void onPause()
    {
        this.savedState = this.state;
        GameRenderer.stopPlayer();
    }
    
    public final void onResume()
    {
        this.setState(this.savedState);
    }
}
