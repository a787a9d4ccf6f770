/*
 * Supplies one shared instance that boxes IntegerDefaults.getDefault() on each get call, so a
 * changing default is read again every time.
 */
package alnolia;

public final class IntegerSupplier implements ValueSupplier {
    public abstract static class Holder {
        /**
         * Created when Holder is first initialized, so every getInstance call returns this same
         * object.
         */
        public static final IntegerSupplier instance = new IntegerSupplier();

        public static IntegerSupplier getInstance() {
            return instance;
        }
    }

    public static IntegerSupplier getInstance() {
        return Holder.getInstance();
    }

    public static int getDefaultValue() {
        return IntegerDefaults.getDefault();
    }

    @Override
    public Integer get() {
        return Integer.valueOf(getDefaultValue());
    }
}
