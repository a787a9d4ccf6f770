/*
 * Shared, stateless Encoder: INSTANCE and getInstance return the same object, and encode passes
 * each event to EventDispatcher.dispatch.
 */
package alnolia;

public final class EncoderSingleton implements Encoder {
    public static final EncoderSingleton INSTANCE = new EncoderSingleton();

    public static Encoder getInstance() {
        return INSTANCE;
    }


    @Override
    public void encode(Event event) {
        EventDispatcher.dispatch(event);
    }
}
