/*
 * Adapts a ValueConverter to IoFunction: apply casts its input to ValueConverter.Input, so other
 * types fail, and then converts it.
 */
package alnolia;

import java.io.IOException;

public final class ValueMapper implements IoFunction {
    public final ValueConverter converter;

    public ValueMapper(ValueConverter converter) {
        this.converter = converter;
    }

    public static IoFunction create(ValueConverter converter) {
        return new ValueMapper(converter);
    }

    @Override
    public final Object apply(Object obj) throws IOException {
        // IOExceptions from the conversion propagate to the caller.
        return ValueConverter.convert(this.converter, (ValueConverter.Input) obj);
    }
}
