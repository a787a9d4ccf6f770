/*
 * Declares JSON output of an object, either as a returned string or written into a Writer.
 */
package alnolia;

import java.io.IOException;
import java.io.Writer;

public interface ObjectWriter {
    String toJson(Object obj);

    void writeTo(Object obj, Writer writer) throws IOException;
}
