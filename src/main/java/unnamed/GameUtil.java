package unnamed;

/** Board's name for GameRenderer's static helpers (same image cache). */
public abstract class GameUtil extends GameRenderer {
}
