/*
 * Supplies an Executor as a Provider. create returns one shared factory kept in a nested holder
 * class, and each get call asks ExecutorProvider for a fresh result, failing through Preconditions
 * if it is null.
 */
package alnolia;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements Provider {
    public abstract static class InstanceHolder {
        /**
         * Class initialization of the holder creates this single instance once, without explicit
         * locking.
         */
        public static final ExecutorFactory INSTANCE = new ExecutorFactory();

        public static ExecutorFactory getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static ExecutorFactory create() {
        return InstanceHolder.getInstance();
    }

    public static Executor provideExecutor() {
        return (Executor) Preconditions.checkNonNullMessage(ExecutorProvider.provide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Executor get() {
        return provideExecutor();
    }
}
