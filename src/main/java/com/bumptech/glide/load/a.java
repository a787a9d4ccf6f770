/*
 * Tries a list of ImageHeaderParser instances in order to read an image's orientation or type,
 * returning the first answer that is not the "unknown" value. The stream variants wrap streams
 * that cannot mark in a RecyclableBufferedInputStream, mark once, and reset after each parser so
 * every parser starts reading from the same position. The ByteBuffer variant passes one buffer to
 * each parser in turn.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class a {
    /**
     * Returns -1 for a null stream, an empty parser list, or when every parser reports -1;
     * otherwise the first orientation other than -1 wins and later parsers are never asked.
     */
    public static int a(List list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            // The loop below depends on mark/reset, so the pooled-array buffered stream supplies
            // it when the given stream lacks it.
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The 5242880-byte (5 MB) limit is how far a parser may read and still be rewound; reading
        // beyond it can make reset fail.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i);
            try {
                int orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs on return and on exception alike, so the stream is rewound even after the
                // parser that produced the result or threw.
                inputStream.reset();
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType b(List list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i);
            try {
                ImageHeaderParser.ImageType type = imageHeaderParser.getType(inputStream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * No rewind happens between parsers here; each parser receives the buffer in whatever state
     * the previous one left it.
     */
    public static ImageHeaderParser.ImageType c(List list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = ((ImageHeaderParser) list.get(i)).getType(byteBuffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
