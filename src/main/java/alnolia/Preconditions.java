package alnolia;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
public abstract class Preconditions {

    /**
     * Ensures that an object reference is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNonNull(T reference) {
        // Calling getClass throws NullPointerException on null without a message.
        reference.getClass();
        return reference;
    }

    /**
     * Ensures that an object reference is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNonNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * Throws IllegalStateException naming the class when the object is null; nothing is returned.
     */
    public static void checkIsSet(Object object, Class class1) {
        if (object == null) {
            throw new IllegalStateException(class1.getCanonicalName() + " must be set");
        }
    }
}
