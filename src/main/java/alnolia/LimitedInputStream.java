/*
 * Input filter that makes the readLimit passed to mark a hard limit: after mark(n), at most n more
 * bytes can be read or skipped until reset. clampToLimit caps each request and returns -1 once the
 * remaining budget is 0, and consumeLimit subtracts the count actually transferred.
 */
package alnolia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
    /**
     * Remaining byte budget since the last mark; Integer.MIN_VALUE means no mark is active and
     * reads are unlimited.
     */
    public int markLimit;

    public LimitedInputStream(InputStream stream) {
        super(stream);
        this.markLimit = Integer.MIN_VALUE;
    }

    public int available() throws IOException {
        return this.markLimit == Integer.MIN_VALUE ? super.available() : Math.min(this.markLimit, super.available());
    }


    /**
     * Example: with a budget of 5, a request for 8 becomes 5; with a budget of 0 the result is -1,
     * which callers treat as end of stream.
     */
    public final long clampToLimit(long requested) {
        if (this.markLimit == 0) {
            return -1L;
        } else {
            return this.markLimit != Integer.MIN_VALUE && requested > (long)this.markLimit ? (long)this.markLimit : requested;
        }
    }

    public final void consumeLimit(long consumed) {
        // A result of -1 from the wrapped stream means end of stream and does not reduce the
        // budget.
        if (this.markLimit != Integer.MIN_VALUE && consumed != -1L) {
            this.markLimit = (int)(this.markLimit - consumed);
        }

    }


    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.markLimit = readLimit;
    }

    public int read() throws IOException {
        if (clampToLimit(1L) == -1L) {
            return -1;
        } else {

            int result = super.read();
            consumeLimit(1L);
            return result;
        }
    }


    public synchronized void reset() throws IOException {
        super.reset();
        // Going back to the mark lifts the limit until the next mark call.
        this.markLimit = Integer.MIN_VALUE;
    }

    public long skip(long count) throws IOException {
        count = clampToLimit(count);
        if (count == -1L) {
            return 0L;
        } else {
            long skipped = super.skip(count);
            consumeLimit(skipped);

            return skipped;
        }
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Example: with a budget of 3, a request for 10 bytes asks the wrapped stream for only 3.
        length = (int)clampToLimit(length);
        if (length == -1) {
            return -1;
        } else {
            offset = super.read(buffer, offset, length);
            consumeLimit(offset);


            return offset;
        }
    }


}
