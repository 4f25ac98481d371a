/*
 * Defers state changes to tick. A pending nextState is applied once, stored as currentState, and
 * stateTimer is reset; otherwise stateTimer counts the ticks spent in the current state.
 */
package unnamed;

public abstract class TimedTask {
    
    /**  最后执行的值 */
    public int currentState = 0;

    /** 等待执行的值（没有则为-1) */
    public int nextState = -1;
    
    public int stateTimer = 0;

    public void tick() {
        prepare();

        if (nextState != -1) {
            int value = nextState;

            // nextState is cleared before apply runs, so a new state requested inside apply is
            // kept for the next tick.
            nextState = -1;
            apply(value);
            currentState = value;
            System.currentTimeMillis();
            stateTimer = 0;
        } else {
            stateTimer++;
        }
    }

    public abstract void prepare();

    public abstract void apply(int value);
}
