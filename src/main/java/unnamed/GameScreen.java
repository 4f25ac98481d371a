/*
 * Base for screens that either show a full-screen progress bar or hand off to subclass logic and
 * painting. tick() advances the shared progress counter while the bar is showing and progressDone
 * is set, and hides the bar once progress reaches maxProgress. When the bar is not showing, tick()
 * runs TimedTask's own tick. apply forwards to updateLogic. paint draws the bar, skips drawing
 * while currentState is -1, or calls paintContent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen extends TimedTask {

    public GameScreen() {
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
    }

    public abstract void updateLogic(int i);

    public abstract void paintContent(Graphics graphics);

    public final void tick() {
        if (showingProgress) {
            if (progressDone)
                progress++;
            if (progress >= maxProgress) {
                showingProgress = false;
                progressDone = false;
            }
        } else {
            super.tick();
        }
    }

    public final void apply(int i) {
        updateLogic(i);
    }

    public final void paint(Graphics graphics) {
        if (showingProgress) {
            paintProgress(graphics);
            return;
        }
        if (currentState == -1) {
            System.out.println("  myscreen  尚未初始化  !!!!");
            return;
        } else {
            paintContent(graphics);
            return;
        }
    }

    public void paintProgress(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(65280);
        int bx = screenWidth / 30;
        int bw = screenWidth - bx - bx;
        int bh = screenHeight / 16;
        // The bar's bottom edge sits at half the screen height, and the bar extends one bar-height
        // above it.
        int by = (screenHeight >> 1) - bh;
        g.drawRect(bx, by, bw, bh);
        // The fill is (progress + 1) / maxProgress of the frame width: with bw 200, progress 4 and
        // maxProgress 10, it is 100 pixels.
        g.fillRect(bx, by, (bw * (progress + 1)) / maxProgress, bh);
    }

    public int screenWidth;
    public int screenHeight;
    /**
     * progress and maxProgress are static, so all screens share one progress state.
     */
    public static int progress;
    public static int maxProgress = 10;
    private boolean showingProgress;
    private boolean progressDone;
}
