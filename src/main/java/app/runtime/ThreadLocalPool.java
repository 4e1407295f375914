package app.runtime;

public abstract class ThreadLocalPool {
    /**
     * Always 0; set once in the static initializer.
     */
    public static final int POOL_INDEX;

    static {
        POOL_INDEX = 0;
        ThreadLocal[] threadLocalArr = new ThreadLocal[4];
        for (int i3 = 0; i3 < 4; i3++) {
            threadLocalArr[i3] = new ThreadLocal();
        }
    }
}
