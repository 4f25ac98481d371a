/*
 * Runs the player side of a tile-matching puzzle on the static Board.grid, indexed [column][row],
 * where 0 marks an empty cell. The cursor moves with wrap-around over columns 0 to 8 and rows 0 to
 * 7. selectTile records up to two picks in selected as column/row pairs, and two picks of equal
 * value go to board.classifyMove. A nonzero result clears both cells at once and starts a removal
 * animation that updateRemoval advances each tick; after it ends, the score, bonus collapse, win
 * check and reshuffle run. updateFlip drives the marker and cursor frames, and the paint methods
 * read these same counters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PairMatchGame {

    public Board board = null;
    /**
     * Static, so it is shared by every instance and cleared by any resetGame call.
     */
    public static boolean won = false;
    /**
     * Holds the first pick's column and row in slots 0 and 1 and the second pick's in slots 2 and
     * 3.
     */
    public int[] selected = null;
    public boolean pairFlag = false;
    public int score = 0;
    public int cursorCol = 0;
    public int cursorRow = 0;
    /**
     * Number of picks held. selectTile and checkPair keep it at 0, 1 or 2, except when the default
     * branch is reached.
     */
    public int selectCount = 0;
    public boolean showingPick = false;
    public int pickFrame = 0;
    public boolean pendingRemove = false;
    public int removeFrame = 0;

    public PairMatchGame()
    {
        this.selected = new int[4];
        this.board = new Board();
    }

    /**
     * Only the count is reset; the old coordinates stay in selected but are not read while the
     * count is 0.
     */
    public final void clearSelection() {
        this.selectCount = 0;
    }


    public void resetGame()
    {
        won = false;
        // Moves the cursor to column 4, row 4. The score and the board are left as they are.
        setCursor(4, 4);
        this.showingPick = false;
        this.pendingRemove = false;
        this.pickFrame = 0;
        this.selectCount = 0;
        this.removeFrame = 0;
        this.pairFlag = false;
    }

    public final void setCursor(int col, int row)
    {
        this.cursorCol = col;
        this.cursorRow = row;
    }


    public void paint(Graphics g)
    {
        paintBoard(g, true);
    }

    public void paintCursor(Graphics g)
    {
        // While a pick animates, the hand stays on frame 0. Otherwise it follows the idle frame 0
        // or 1 that updateFlip sets.
        int frame = this.showingPick ? 0 : this.pickFrame;
        drawHand(g, this.cursorCol, this.cursorRow, frame, true);
    }


    public final void paintBoard(Graphics g, boolean focused)
    {
        // The marker of the pick that just happened animates through pickFrame and settles on
        // frame 3. With two picks, the first is always drawn settled.
        switch (this.selectCount) {
            case 1:
                if (this.showingPick)
                    drawChoose(g, this.selected[0], this.selected[1], this.pickFrame, focused);
                else
                    drawChoose(g, this.selected[0], this.selected[1], 3, focused);
                break;
            case 2:
                drawChoose(g, this.selected[0], this.selected[1], 3, focused);
                if (this.showingPick)
                    drawChoose(g, this.selected[2], this.selected[3], this.pickFrame, focused);
                else
                    drawChoose(g, this.selected[2], this.selected[3], 3, focused);
                break;
        }
        // updateRemoval sets selectCount to 0 on its first tick, so during removal only the route
        // is drawn.
        if (this.pendingRemove) {
            this.board.paintRoute(g, this.selected, this.removeFrame, focused);
        }
    }

    public static void drawHand(Graphics g, int row, int col, int frame, boolean colorPage)
    {
        Image handImg = colorPage
                ? GameRenderer.loadImage("game/hand0")
                : GameRenderer.loadImage("game/hand1");
        // x is 16 plus 26 per step of the third argument, plus 4 more for colorPage, and y is 17
        // plus 26 per step of the second argument. For arguments 2 and 3 with colorPage, x =
        // 16+4+78 = 98 and y = 7+52+10 = 69.
        int x = 16 + (colorPage ? 4 + 26 * col : 26 * col);
        int y = 7 + 26 * row;
        y += 10;
        // Half the width of hand0 gives two cells, and hand1 is cut with that same width.
        int handW = GameRenderer.loadImage("game/hand0").getWidth();
        handW /= 2;
        GameRenderer.drawDigit(g, handImg, x, y, handW, frame);
    }

    private static void drawChoose(Graphics g, int row, int col, int frame, boolean colorPage)
    {
        Image chooseImg = GameRenderer.loadImage(colorPage ? "game/choose0" : "game/choose1");
        int x = 16 + 26 * col - 1;
        int y = 7 + 26 * row - 1;
        int chooseW = GameRenderer.loadImage("game/choose0").getWidth();
        // The strip holds four cells, frames 0 to 3, and choose1 is cut with the width of choose0.
        chooseW /= 4;
        GameRenderer.drawDigit(g, chooseImg, x, y, chooseW, frame);
    }


    public final void moveCursorUp()
    {
        this.cursorRow = (this.cursorRow > 0) ? (this.cursorRow - 1) : 7;
    }

    public final void moveCursorDown()
    {
        this.cursorRow = (this.cursorRow < 7) ? (this.cursorRow + 1) : 0;
    }

    public final void moveCursorLeft()
    {
        this.cursorCol = (this.cursorCol > 0) ? (this.cursorCol - 1) : 8;
    }

    public final void moveCursorRight()
    {
        this.cursorCol = (this.cursorCol < 8) ? (this.cursorCol + 1) : 0;
    }


    public final void selectTile()
    {
        // Picks are ignored during a removal animation and on empty cells.
        if (this.pendingRemove)
            return;

        if (Board.grid[this.cursorCol][this.cursorRow] == 0)
            return;

        int count = ++this.selectCount;
        switch (count) {
            case 1:
                this.selected[0] = this.cursorCol;
                this.selected[1] = this.cursorRow;
                break;
            // Different values make the new tile the first pick. Equal values trigger the pair
            // check, and checkPair then restarts the flip itself.
            case 2:
                if (this.selected[0] == this.cursorCol & this.selected[1] == this.cursorRow) {
                    // picking the same tile again cancels the selection
                    this.selectCount = 0;
                    return;
                } else if (Board.grid[this.selected[0]][this.selected[1]] == Board.grid[this.cursorCol][this.cursorRow]) {
                    this.selected[2] = this.cursorCol;
                    this.selected[3] = this.cursorRow;
                    checkPair();
                    return;
                } else {
                    this.selected[0] = this.cursorCol;
                    this.selected[1] = this.cursorRow;
                    this.selectCount = 1;
                }
                break;
            // A count above two is ignored and starts no flip.
            default:
                return;
        }

        startFlip();
    }

    private void checkPair()
    {
        if (this.selectCount != 2)
            return;

        byte result = this.board.classifyMove(this.selected);
        // On failure the second tile under the cursor becomes the new single pick. Both outcomes
        // restart the flip.
        if (result != 0) {
            Board.grid[this.selected[0]][this.selected[1]] = 0;
            Board.grid[this.selected[2]][this.selected[3]] = 0;
            this.pendingRemove = true;
            this.removeFrame = 0;
        } else {
            this.selectCount = 1;
            this.selected[0] = this.cursorCol;
            this.selected[1] = this.cursorRow;
        }

        startFlip();
    }

    private void startFlip()
    {
        this.showingPick = true;
        this.pickFrame = 0;
    }

    public final void updateFlip(int animFrame)
    {
        // Runs first so that a single pick whose cell has emptied stops being drawn.
        dropEmptySelection();
        if (this.showingPick) {
            // The pick shows frames 0 to 3; the fifth tick resets the frame to 0 and ends the pick
            // animation.
            this.pickFrame++;
            if (this.pickFrame > 3) {
                this.pickFrame = 0;
                this.showingPick = false;
            }
        } else {
            // The idle frame toggles every two ticks: animFrame 0 and 1 give 0, 2 and 3 give 1,
            // and 4 gives 0 again.
            this.pickFrame = (animFrame / 2 % 2);
        }
    }

    private void dropEmptySelection()
    {
        if (this.selectCount == 1 && Board.isEmpty(this.selected[0], this.selected[1]))
            this.selectCount = 0;
    }

    public final void updateRemoval(int bonusCode)
    {
        if (!this.pendingRemove)
            return;

        if (this.selectCount != 0)
            this.selectCount = 0;

        this.removeFrame++;
        // The animation ends on the sixth call, once removeFrame reaches 6, and each removed pair
        // adds 20 points.
        if (this.removeFrame > 5) {
            this.removeFrame = 0;
            this.score += 20;
            this.pendingRemove = false;
            this.pairFlag = true;
            // Reads selected, which still holds the pair just removed.
            applyBonus(bonusCode);
            if (this.board.isCleared()) {
                won = true;
            } else {
                // Reshuffles until isDeadlocked reports false.
                while (this.board.isDeadlocked())
                    Board.shuffle();
            }
        }
    }

    private void applyBonus(int bonusCode)
    {
        // Two codes map to each of four collapse directions; any other code applies no collapse.
        switch (bonusCode) {
            case 11:
            case 16:
                this.board.collapseRowLeft(this.selected);
                break;
            case 12:
            case 17:
                this.board.collapseRowRight(this.selected);
                break;
            case 13:
            case 18:
                this.board.collapseColumnUp(this.selected);
                break;
            case 14:
            case 19:
                this.board.collapseColumnDown(this.selected);
                break;
        }
    }

    public final void removePair(int[] sel)
    {
        // Stores the caller's array reference itself, so later writes through either reference
        // affect both. Unlike checkPair, this leaves selectCount unchanged, starts no flip, and
        // does nothing when classifyMove returns 0.
        this.selected = sel;
        byte result = this.board.classifyMove(this.selected);
        if (result != 0) {
            Board.grid[this.selected[0]][this.selected[1]] = 0;
            Board.grid[this.selected[2]][this.selected[3]] = 0;
            this.pendingRemove = true;
            this.removeFrame = 0;
        }
    }
}
