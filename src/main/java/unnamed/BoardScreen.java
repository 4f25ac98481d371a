/*
 * Guides a cursor toward a matchable pair on the board. resetGame places the cursor and asks the
 * board for a pair, which is kept in the shared static pendingPair as start column and row, then
 * end column and row. Each advance call moves the cursor one step toward the start cell and
 * selects it on arrival, then steps toward the end cell and selects that too. An all-zero
 * pendingPair starts a fresh search instead, and a pair with an empty cell only clears the
 * selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 游戏界面 */
public final class BoardScreen extends PairMatchGame {

    // 提示当前可以消除的块坐标
    public static int[] pendingPair = new int[4];
    
    public BoardScreen() {
        // advance reads selected[0] and selected[1] as the column and row of the currently chosen
        // cell.
        selected = new int[4];
    }

    // 开始游戏
    public final void resetGame() {
        super.resetGame();
        setCursor(4, 3);

        pendingPair = board.findPair();
    }

    /** 引导光标移向可消除的一对块 */
    public final void advance() {

        // 尚未找到可消除的块
        if (pendingPair[0] == 0 && pendingPair[1] == 0 && pendingPair[2] == 0 && pendingPair[3] == 0) {
            pendingPair = board.findPair();
            return;
        }
        
        // One of the hinted cells is already empty, so the hint is stale and the selection is
        // dropped instead of steering toward it.
        if (Board.isEmpty(pendingPair[0], pendingPair[1]) || Board.isEmpty(pendingPair[2], pendingPair[3])) {
            clearSelection();
            return;
        }
        
        if (isSameCell(selected[0], selected[1], pendingPair[0], pendingPair[1])) {// 选择为路径的起点，引导向路径的终点移动
            if (alignCursor(cursorCol, cursorRow, pendingPair[2], pendingPair[3])) {
                selectTile();
            }
        } else { // 引导向路径的起点移动
            if (alignCursor(cursorCol, cursorRow, pendingPair[0], pendingPair[1])) {
                selectTile();
            }
        }
    }
    
    private static boolean isSameCell(int col1, int row1, int col2, int row2) {
        if (row1 != row2) {
            return false;
        }

        if (col1 != col2) {
            return false;
        }
        
        return true;
    }

    /**
     * Moves at most one step per call, rows before columns, and returns true only when the cursor
     * already sits on the target. For example, from column 2, row 5 toward column 4, row 3, it
     * picks moveCursorUp because 5 > 3, and columns are compared only once the rows are equal.
     */
    private boolean alignCursor(int colA, int rowA, int colB, int rowB) {
        if (rowA != rowB) {
            if (rowA < rowB) {
                moveCursorDown();
            } else {
                moveCursorUp();
            }
            return false;
        }
        if (colA != colB) {
            if (colA < colB) {
                moveCursorRight();
            } else {
                moveCursorLeft();
            }
            return false;
        }
        return true;
    }

    public final void paint(Graphics g) {

        paintBoard(g, false);
    }

    /**
     * While showingPick is set, the hand is drawn with frame 0; otherwise it uses the current
     * pickFrame.
     */
    public final void paintCursor(Graphics g) {
        if (showingPick) {
            drawHand(g, cursorCol, cursorRow, 0, false);
        } else {
            drawHand(g, cursorCol, cursorRow, pickFrame, false);
        }
    }


}
