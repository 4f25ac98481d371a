/*
 * Keeps a 9-row by 8-column tile grid, fills and shuffles it for a level, and tests whether two
 * equal tiles can be joined by up to three straight segments through empty cells. classifyMove
 * stores the route kind in moveType, and hasDetour leaves a two-corner route's turning points in
 * pathBuffer. paintRoute reads both, so no findPair or isDeadlocked call should come between
 * classifying and painting a move, because both of them also run hasDetour. The collapse methods
 * shift tiles along rows or columns to close the gaps left by a pair.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board
{
  // 0 none, 1 straight along a row, 2 straight along a column, 11/12 one corner, 20 two corners
  private byte moveType;
  // turning points of the last two-corner route, used when drawing it
  private int[] pathBuffer = new int[4];
  /**
   * Shared by every Board and by the static methods, and indexed [row][column]; 0 marks an empty
   * cell and any other value is a tile kind. Each new Board replaces the array, so a reference
   * taken earlier still points at the old one.
   */
  public static int[][] grid = null;
  
  public Board()
  {
    this.moveType = 0;
    grid = new int[9][8];
  }
  
  /**
   * Writes the shared grid, shuffles it in place and returns that same array; a Board must be
   * constructed first, since grid starts null.
   */
  public static int[][] generateLevel(int level)
  {
    int tile = 1;int row = 0;
    int col = 0;int count = 0;int groupSize = 0;int tileCount = 0;
    System.out.println("目前level = " + level);
    switch (level)
    {
    case 1: 
    case 6: 
      tileCount = 40; break;
    case 2: 
    case 7: 
      tileCount = 48; break;
    case 3: 
    case 8: 
      tileCount = 56; break;
    case 4: 
    case 9: 
      tileCount = 64; break;
    default: 
      tileCount = 72;
    }
    // Levels up to 5 use runs of 6 cells per kind, later levels runs of 4. For example, level 1
    // gives kinds 1 to 6 six cells each (36 cells) and kind 7 on its last 4 cells.
    groupSize = level <= 5 ? 6 : 4;
    // Row changes fastest, so column 0 fills first, then column 1, and so on; cells past tileCount
    // get 0.
    for (int i = 0; i < 72; i++)
    {
      if (i < tileCount) {
        grid[row][col] = tile;
      } else {
        grid[row][col] = 0;
      }
      if (++row == 9)
      {
        row = 0;
        col++;
      }
      // every groupSize cells the next tile kind is used
      if (++count > groupSize - 1)
      {
        count = 0;
        // From level 15 the runs shrink to 2 after the run ending at cell 59, and on level 20
        // already after cell 39.
        if ((level >= 15) && (((level == 20) && (i == 39)) || (i == 59))) {
          groupSize = 2;
        }
        tile++;
      }
    }
    shuffle();
    return grid;
  }
  
  /**
   * Two passes swap every cell, zeros included, with a randomly picked cell, which scatters the
   * empty cells; a pick of the same cell is skipped.
   */
  public static void shuffle()
  {
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < grid.length; j++) {
        for (int k = 0; k < grid[j].length; k++)
        {
          int randomRow = GameUtil.randomInt(9);
          int randomCol = GameUtil.randomInt(8);
          if (((randomRow != j ? 1 : 0) | (randomCol != k ? 1 : 0)) != 0)
          {
            int temp = grid[j][k];
            grid[j][k] = grid[randomRow][randomCol];
            grid[randomRow][randomCol] = temp;
          }
        }
      }
    }
  }
  
  /**
   * Returns {row1, col1, row2, col2}, or all zeros if no pair connects. The break leaves only the
   * innermost loop, so later matches overwrite pair and the result is the last match in scan
   * order.
   */
  public final int[] findPair()
  {
    int[] pair = new int[4];
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        for (int k = 0; k < grid.length; k++) {
          for (int m = 0; m < grid[k].length; m++) {
            if ((grid[i][j] == grid[k][m]) && (grid[i][j] != 0) && ((i != k) || (j != m)))
            {
              byte corner = findCorner(i, j, k, m);
              if ((isClearHorizontal(i, j, k, m)) || (isClearVertical(i, j, k, m)) || (corner != 0) || (hasDetour(i, j, k, m)))
              {
                pair[0] = i;
                pair[1] = j;
                pair[2] = k;
                pair[3] = m;
                break;
              }
            }
          }
        }
      }
    }
    return pair;
  }
  
  // closes the gap left by a removed pair by shifting the rows towards index 0
  public final void collapseRowLeft(int[] pos)
  {
    // Columns 8 and -1 serve as one past each edge; only cells in between are read. This returns
    // early when every cell right of both tiles is already empty.
    if ((isClearHorizontal(pos[0], pos[1], pos[0], 8)) && (isClearHorizontal(pos[2], pos[3], pos[2], 8))) {
      return;
    }
    int i;
    if (pos[0] == pos[2])
    {
      i = pos[1] < pos[3] ? pos[1] : pos[3];
      // Adjacent tiles need one shift by two. Example: removing columns 2 and 3 of
      // [A,B,x,y,C,D,E,F] leaves [A,B,C,D,E,F,0,0].
      if (Math.abs(pos[1] - pos[3]) <= 1)
      {
        for (int j = i; j < 6; j++) {
          grid[pos[0]][j] = grid[pos[0]][(j + 2)];
        }
        grid[pos[0]][6] = 0;
      }
      else
      {
        // Apart tiles need two single shifts, the second starting at the right tile's new column.
        // Example: for columns 1 and 4, that tile now sits at 1 + 3 - 1 = 3.
        for (int k = i; k < 7; k++) {
          grid[pos[0]][k] = grid[pos[0]][(k + 1)];
        }
        grid[pos[0]][7] = 0;
        for (int k = i + Math.abs(pos[1] - pos[3]) - 1; k < 7; k++) {
          grid[pos[0]][k] = grid[pos[0]][(k + 1)];
        }
      }
      grid[pos[0]][7] = 0;
    }
    else
    {
      // In different rows, each row slides left by one from its own tile.
      for (i = pos[1]; i < 7; i++) {
        grid[pos[0]][i] = grid[pos[0]][(i + 1)];
      }
      grid[pos[0]][7] = 0;
      for (i = pos[3]; i < 7; i++) {
        grid[pos[2]][i] = grid[pos[2]][(i + 1)];
      }
      grid[pos[2]][7] = 0;
    }
  }
  
  // closes the gap left by a removed pair by shifting the rows towards the last index
  public final void collapseRowRight(int[] pos)
  {
    if ((isClearHorizontal(pos[0], -1, pos[0], pos[1])) && (isClearHorizontal(pos[2], -1, pos[2], pos[3]))) {
      return;
    }
    int i;
    if (pos[0] == pos[2])
    {
      // Mirror of collapseRowLeft, starting at the larger column. Example: for columns 2 and 6,
      // the second shift starts at 6 - 4 + 1 = 3, where the tile from column 2 now is.
      i = pos[1] > pos[3] ? pos[1] : pos[3];
      if (Math.abs(pos[1] - pos[3]) <= 1)
      {
        for (int j = i; j > 1; j--) {
          grid[pos[0]][j] = grid[pos[0]][(j - 2)];
        }
        grid[pos[0]][0] = 0;
        grid[pos[0]][1] = 0;
      }
      else
      {
        for (int k = i; k > 0; k--) {
          grid[pos[0]][k] = grid[pos[0]][(k - 1)];
        }
        grid[pos[0]][0] = 0;
        for (int k = i - Math.abs(pos[1] - pos[3]) + 1; k > 0; k--) {
          grid[pos[0]][k] = grid[pos[0]][(k - 1)];
        }
      }
    }
    else
    {
      for (i = pos[1]; i > 0; i--) {
        grid[pos[0]][i] = grid[pos[0]][(i - 1)];
      }
      grid[pos[0]][0] = 0;
      for (i = pos[3]; i > 0; i--) {
        grid[pos[2]][i] = grid[pos[2]][(i - 1)];
      }
      grid[pos[2]][0] = 0;
    }
  }
  
  public final void collapseColumnUp(int[] pos)
  {
    // Row 9 is one past the last row; this returns early when every cell below both tiles is
    // empty.
    if ((isClearVertical(pos[0], pos[1], 9, pos[1])) && (isClearVertical(pos[2], pos[3], 9, pos[3]))) {
      return;
    }
    int i;
    if (pos[1] == pos[3])
    {
      // Row-wise counterpart of collapseRowLeft: adjacent tiles move up two rows, otherwise two
      // single shifts.
      i = pos[0] < pos[2] ? pos[0] : pos[2];
      if (Math.abs(pos[0] - pos[2]) <= 1)
      {
        for (int j = i; j < 7; j++) {
          grid[j][pos[1]] = grid[(j + 2)][pos[1]];
        }
        grid[7][pos[1]] = 0;
      }
      else
      {
        for (int k = i; k < 8; k++) {
          grid[k][pos[1]] = grid[(k + 1)][pos[1]];
        }
        grid[8][pos[1]] = 0;
        for (int k = i + Math.abs(pos[0] - pos[2]) - 1; k < 8; k++) {
          grid[k][pos[1]] = grid[(k + 1)][pos[1]];
        }
      }
      grid[8][pos[1]] = 0;
    }
    else
    {
      for (i = pos[0]; i < 8; i++) {
        grid[i][pos[1]] = grid[(i + 1)][pos[1]];
      }
      grid[8][pos[1]] = 0;
      for (i = pos[2]; i < 8; i++) {
        grid[i][pos[3]] = grid[(i + 1)][pos[3]];
      }
      grid[8][pos[3]] = 0;
    }
  }
  
  public final void collapseColumnDown(int[] pos)
  {
    // Row -1 is one above the first row; this returns early when everything above both tiles is
    // empty.
    if ((isClearVertical(-1, pos[1], pos[0], pos[1])) && (isClearVertical(-1, pos[3], pos[2], pos[3]))) {
      return;
    }
    int i;
    if (pos[1] == pos[3])
    {
      i = pos[0] > pos[2] ? pos[0] : pos[2];
      if (Math.abs(pos[0] - pos[2]) <= 1)
      {
        for (int j = i; j > 1; j--) {
          grid[j][pos[1]] = grid[(j - 2)][pos[1]];
        }
        grid[0][pos[1]] = 0;
        grid[1][pos[1]] = 0;
      }
      else
      {
        for (int k = i; k > 0; k--) {
          grid[k][pos[1]] = grid[(k - 1)][pos[1]];
        }
        grid[0][pos[1]] = 0;
        for (int k = i - Math.abs(pos[0] - pos[2]) + 1; k > 0; k--) {
          grid[k][pos[1]] = grid[(k - 1)][pos[1]];
        }
      }
    }
    else
    {
      for (i = pos[0]; i > 0; i--) {
        grid[i][pos[1]] = grid[(i - 1)][pos[1]];
      }
      grid[0][pos[1]] = 0;
      for (i = pos[2]; i > 0; i--) {
        grid[i][pos[3]] = grid[(i - 1)][pos[3]];
      }
      grid[0][pos[3]] = 0;
    }
  }
  
  public final boolean isCleared()
  {
    for (int i = 0; i < 9; i++) {
      for (int j = 0; j < 8; j++) {
        if (!isEmpty(i, j)) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Returns false at the first pair that findPair's tests would accept. The | and & forms evaluate
   * every operand; hasDetour runs only after the simpler tests fail, yet still overwrites
   * pathBuffer.
   */
  public final boolean isDeadlocked()
  {
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        for (int k = 0; k < grid.length; k++) {
          for (int m = 0; m < grid[k].length; m++) {
            if (((grid[i][j] == grid[k][m] ? 1 : 0) & (grid[i][j] != 0 ? 1 : 0) & ((i != k ? 1 : 0) | (j != m ? 1 : 0))) != 0)
            {
              byte corner = findCorner(i, j, k, m);
              if (isClearHorizontal(i, j, k, m) | isClearVertical(i, j, k, m) | corner != 0) {
                return false;
              }
              if (hasDetour(i, j, k, m)) {
                return false;
              }
            }
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Case 11 runs along row1 to the turn at (row1, col2); case 12 runs down col1 to (row2, col1),
   * matching findCorner.
   */
  public final void paintRoute(Graphics g, int[] pos, int frame, boolean highlighted)
  {
    switch (this.moveType)
    {
    case 1: 
    case 2: 
      drawSegment(g, pos[0], pos[1], pos[2], pos[3]);
      break;
    case 11: 
      drawSegment(g, pos[0], pos[1], pos[0], pos[3]);
      drawSegment(g, pos[0], pos[3], pos[2], pos[3]);
      break;
    case 12: 
      drawSegment(g, pos[0], pos[1], pos[2], pos[1]);
      drawSegment(g, pos[2], pos[1], pos[2], pos[3]);
      break;
    case 20: 
      drawSegment(g, pos[0], pos[1], this.pathBuffer[0], this.pathBuffer[1]);
      drawSegment(g, this.pathBuffer[0], this.pathBuffer[1], this.pathBuffer[2], this.pathBuffer[3]);
      drawSegment(g, this.pathBuffer[2], this.pathBuffer[3], pos[2], pos[3]);
    }
    // After frame 1 moveType is 0, so later frames draw no line, only the markers.
    if (frame == 1) {
      this.moveType = 0;
    }
    drawMarker(g, pos[0], pos[1], frame, highlighted);
    drawMarker(g, pos[2], pos[3], frame, highlighted);
    if ((frame > 0) && (frame < 5))
    {
      drawBonusIcon(g, pos[0], pos[1], frame);
      drawBonusIcon(g, pos[2], pos[3], frame);
    }
  }
  
  private static void drawBonusIcon(Graphics g, int row, int col, int frame)
  {
    int dx = 0;int dy = 0;
    // Offsets lift the icon frame by frame: (6,6), (8,0), (10,-9), (10,-20); any other frame draws
    // at the cell corner.
    switch (frame)
    {
    case 1: 
      dx = 6;
      dy = 6;
      break;
    case 2: 
      dx = 8;
      dy = 0;
      break;
    case 3: 
      dx = 10;
      dy = -9;
      break;
    case 4: 
      dx = 10;
      dy = -20;
    }
    Image image = GameUtil.loadImage("game/add10");
    int cellSize = 26;
    // Cells are 26 pixels, with the board origin at (16, 7); the column gives x and the row gives
    // y. Example: row 2, column 3, frame 3 draws at (104, 50).
    g.drawImage(image, 16 + col * cellSize + dx, 7 + row * cellSize + dy, 0);
  }
  
  private static void drawSegment(Graphics g, int row1, int col1, int row2, int col2)
  {
    g.setColor(16384252);
    int x1 = 16 + col1 * 26;
    int y1 = 7 + row1 * 26;
    int x2 = 16 + col2 * 26;
    int y2 = 7 + row2 * 26;
    // Joins cell centres 13 pixels in; row 0, column 0 has its centre at (29, 20).
    g.drawLine(x1 + 26 / 2, y1 + 26 / 2, x2 + 26 / 2, y2 + 26 / 2);
  }
  
  private static void drawMarker(Graphics g, int row, int col, int frame, boolean highlighted)
  {
    Image image = GameUtil.loadImage(highlighted ? "game/xin0" : "game/xin1");
    GameUtil.drawDigit(g, image, 16 + col * 26 - 12, 7 + row * 26 - 9, GameUtil.loadImage("game/xin0").getWidth() / 6, frame);
  }
  
  /**
   * Checks same row (1), then same column (2), one corner (11/12) and two corners (20), else 0.
   * Unequal tiles return 0 and leave the previous moveType in place.
   */
  public final byte classifyMove(int[] pos)
  {
    if (grid[pos[0]][pos[1]] != grid[pos[2]][pos[3]]) {
      return 0;
    }
    byte corner = findCorner(pos[0], pos[1], pos[2], pos[3]);
    if (isClearHorizontal(pos[0], pos[1], pos[2], pos[3])) {
      this.moveType = 1;
    } else if (isClearVertical(pos[0], pos[1], pos[2], pos[3])) {
      this.moveType = 2;
    } else if (corner != 0) {
      this.moveType = corner;
    } else if (hasDetour(pos[0], pos[1], pos[2], pos[3])) {
      this.moveType = 20;
    } else {
      this.moveType = 0;
    }
    return this.moveType;
  }
  
  public static boolean isEmpty(int row, int col)
  {
    if (grid[row][col] == 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Only columns strictly between the endpoints are read, so neighbours always pass; from (2,1) to
   * (2,4) it reads columns 2 and 3.
   */
  private boolean isClearHorizontal(int row1, int col1, int row2, int col2)
  {
    if (row1 != row2) {
      return false;
    }
    int max = col1 > col2 ? col1 : col2;
    int min = col1 < col2 ? col1 : col2;
    for (int k = min + 1; k < max; k++) {
      if (!isEmpty(row1, k)) {
        return false;
      }
    }
    return true;
  }
  
  private boolean isClearVertical(int row1, int col1, int row2, int col2)
  {
    if (col1 != col2) {
      return false;
    }
    int max = row1 > row2 ? row1 : row2;
    int min = row1 < row2 ? row1 : row2;
    for (int k = min + 1; k < max; k++) {
      if (!isEmpty(k, col1)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * The turning cell must be empty and both legs clear; the turn at (row1, col2) is tried before
   * the turn at (row2, col1).
   */
  private byte findCorner(int row1, int col1, int row2, int col2)
  {
    if ((isEmpty(row1, col2)) && (isClearHorizontal(row1, col1, row1, col2) & isClearVertical(row1, col2, row2, col2))) {
      return 11;
    }
    if ((isEmpty(row2, col1)) && (isClearHorizontal(row2, col1, row2, col2) & isClearVertical(row1, col1, row2, col1))) {
      return 12;
    }
    return 0;
  }
  
  // tries every outer row and column as the middle segment of a two-corner route
  private boolean hasDetour(int row1, int col1, int row2, int col2)
  {
    int maxRow = row1 > row2 ? row1 : row2;
    int maxCol = col1 > col2 ? col1 : col2;
    // Middle segment on row k, for rows above maxRow: it needs a 12-turn at (k, col1) and an
    // 11-turn at (k, col2). pathBuffer is filled before each test, so on success it holds that
    // route.
    for (int k = maxRow - 1; k >= 0; k--)
    {
      this.pathBuffer[1] = col1;
      this.pathBuffer[3] = col2;
      this.pathBuffer[2] = k;
      this.pathBuffer[0] = k;
      if ((findCorner(row1, col1, k, col2) == 12) && (findCorner(k, col1, row2, col2) == 11)) {
        return true;
      }
    }
    // Row maxRow itself is never tried by either loop.
    for (int k = maxRow + 1; k < 9; k++)
    {
      this.pathBuffer[1] = col1;
      this.pathBuffer[3] = col2;
      this.pathBuffer[2] = k;
      this.pathBuffer[0] = k;
      if ((findCorner(row1, col1, k, col2) == 12) && (findCorner(k, col1, row2, col2) == 11)) {
        return true;
      }
    }
    // Middle segment on column k, with turns at (row1, k) and (row2, k).
    for (int k = maxCol - 1; k >= 0; k--)
    {
      this.pathBuffer[0] = row1;
      this.pathBuffer[2] = row2;
      this.pathBuffer[3] = k;
      this.pathBuffer[1] = k;
      if ((findCorner(row1, col1, row2, k) == 11) && (findCorner(row1, k, row2, col2) == 12)) {
        return true;
      }
    }
    for (int k = maxCol + 1; k < 8; k++)
    {
      this.pathBuffer[0] = row1;
      this.pathBuffer[2] = row2;
      this.pathBuffer[3] = k;
      this.pathBuffer[1] = k;
      if ((findCorner(row1, col1, row2, k) == 11) && (findCorner(row1, k, row2, col2) == 12)) {
        return true;
      }
    }
    // On failure, pathBuffer keeps the last candidate tried.
    return false;
  }
}
