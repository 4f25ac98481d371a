package unnamed;

public abstract class TimedTask {
    
    /**  最后执行的值 */
    public int lastValue = 0;

    /** 等待执行的值（没有则为-1) */
    public int pendingValue = -1;
    
    public int elapsedCount = 0;

    public void tick() {
        prepare();

        if (pendingValue != -1) {
            int value = pendingValue;

            pendingValue = -1;
            apply(value);
            lastValue = value;
            System.currentTimeMillis();
            elapsedCount = 0;
        } else {
            elapsedCount++;
        }
    }

    public abstract void prepare();

    public abstract void apply(int value);
}
