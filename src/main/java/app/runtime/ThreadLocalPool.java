/*
 * When the class loads, POOL_INDEX is set to 0 and a local array of four new ThreadLocal objects
 * is filled.
 */
package app.runtime;

public abstract class ThreadLocalPool {
    public static final int POOL_INDEX;

    static {
        POOL_INDEX = 0;
        ThreadLocal[] threadLocalArr = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            threadLocalArr[i] = new ThreadLocal();
        }
    }
}
