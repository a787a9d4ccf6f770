/*
 * Reads protobuf wire-format fields from a byte array and passes values out through one shared
 * DecodeRegisters object. intValue holds tags, lengths and varints, longValue holds 64-bit
 * varints, and objectValue holds strings, bytes and messages. Because nested calls reuse the same
 * registers, a caller must use a register before its next read. readVarint and readVarint64
 * underlie the length-prefixed, repeated and unknown-field readers, while the message readers hand
 * a bounded range to a MessageSchema and then make the result immutable.
 */
package alnolia;

import com.google.android.gms.internal.places.zzbk;
import com.google.android.gms.internal.places.zzw;

/**
 * Decodes protobuf wire-format values from byte arrays. Each reader returns the position after the
 * value and stores the decoded value in the given {@link DecodeRegisters}.
 */
public abstract class ProtoDecoder {
    /**
     * Appends repeated varint values for one tag. The value at position comes first; then each
     * following matching tag is consumed with its value, and the tag is compared before the next
     * read overwrites intValue. A different tag ends the run, and the returned offset points at
     * that tag, unread. Example with tag 8 and bytes 05 08 07 10 01: 5 and 7 are added and the
     * offset stops at byte 10.
     */
    public static int readGroupList(int tag, byte[] data, int position, int limit, ProtoList list, DecodeRegisters registers) {
        IntList intList = (IntList) list;
        int offset = readVarint(data, position, registers);
        intList.addInt(registers.intValue);
        while (offset < limit) {
            int nextOffset = readVarint(data, offset, registers);
            if (tag != registers.intValue) {
                break;
            }
            offset = readVarint(data, nextOffset, registers);
            intList.addInt(registers.intValue);
        }
        return offset;
    }

    /**
     * Stores one field whose tag the caller has already consumed, choosing by wire type. A field
     * number (tag >>> 3) of zero throws zzbk.c(), and so do wire types 4, 6 and 7.
     */
    public static int readUnknownField(int tag, byte[] data, int position, int limit, UnknownFieldSet unknownFieldSet, DecodeRegisters registers) throws zzbk {
        if ((tag >>> 3) != 0) {
            // the low three bits of the tag hold the wire type
            int wireType = tag & 7;
            if (wireType != 0) {
                if (wireType == 1) {
                    unknownFieldSet.addField(tag, readFixed64(data, position));
                    return position + 8;
                } else if (wireType == 2) {
                    // A negative length throws zzbk.b(). A length beyond the bytes left in the
                    // whole array, measured against data.length rather than limit, throws
                    // zzbk.a().
                    int offset = readVarint(data, position, registers);
                    int length = registers.intValue;
                    if (length >= 0) {
                        if (length <= data.length - offset) {
                            if (length == 0) {
                                unknownFieldSet.addField(tag, zzw.a);
                            } else {
                                unknownFieldSet.addField(tag, zzw.J(data, offset, length));
                            }
                            return offset + length;
                        }
                        throw zzbk.a();
                    }
                    throw zzbk.b();
                } else if (wireType != 3) {
                    if (wireType == 5) {
                        unknownFieldSet.addField(tag, readFixed32(data, position));
                        return position + 4;
                    }
                    throw zzbk.c();
                } else {
                    UnknownFieldSet groupFields = UnknownFieldSet.newMutableSet();
                    // The end-group tag keeps the field number and uses wire type 4, so tag 11
                    // (field 1, type 3) expects 12.
                    int endGroupTag = (tag & -8) | 4;
                    int lastTag = 0;
                    while (true) {
                        if (position >= limit) {
                            break;
                        }
                        int afterTag = readVarint(data, position, registers);
                        int nextTag = registers.intValue;
                        if (nextTag == endGroupTag) {
                            position = afterTag;
                            lastTag = nextTag;
                            break;
                        } else {
                            int afterField = readUnknownField(nextTag, data, afterTag, limit, groupFields, registers);
                            lastTag = nextTag;
                            position = afterField;
                        }
                    }
                    // Input that ends before the end-group tag leaves lastTag unequal, and a
                    // nested field can move position past limit; either case throws zzbk.d().
                    if (position <= limit && lastTag == endGroupTag) {
                        unknownFieldSet.addField(tag, groupFields);
                        return position;
                    }
                    throw zzbk.d();
                }
            } else {
                int offset = readVarint64(data, position, registers);
                unknownFieldSet.addField(tag, registers.longValue);
                return offset;
            }
        } else {
            throw zzbk.c();
        }
    }

    /**
     * Finishes a varint whose first byte was already read: firstByte gives the low 7 bits and
     * position points at the second byte. Each byte adds 7 bits until one is non-negative as a
     * signed byte. Example: AC 02 gives 44 | (2 << 7) = 300 and returns position + 1.
     */
    public static int readVarint32(int firstByte, byte[] data, int position, DecodeRegisters registers) {
        int low7 = firstByte & 127;
        int afterByte1 = position + 1;
        byte byte1 = data[position];
        if (byte1 >= 0) {
            registers.intValue = low7 | (byte1 << 7);
            return afterByte1;
        }
        int low14 = low7 | ((byte1 & Byte.MAX_VALUE) << 7);
        int afterByte2 = position + 2;
        byte byte2 = data[afterByte1];
        if (byte2 >= 0) {
            registers.intValue = low14 | (byte2 << 14);
            return afterByte2;
        }
        int low21 = low14 | ((byte2 & Byte.MAX_VALUE) << 14);
        int afterByte3 = position + 3;
        byte byte3 = data[afterByte2];
        if (byte3 >= 0) {
            registers.intValue = low21 | (byte3 << 21);
            return afterByte3;
        }
        int low28 = low21 | ((byte3 & Byte.MAX_VALUE) << 21);
        int afterByte4 = position + 4;
        byte byte4 = data[afterByte3];
        if (byte4 >= 0) {
            registers.intValue = low28 | (byte4 << 28);
            return afterByte4;
        }
        // The fifth byte contributes only its low 4 bits, since the shift by 28 pushes the rest
        // out of the int.
        int result = low28 | ((byte4 & Byte.MAX_VALUE) << 28);
        // skip the remaining continuation bytes of an over-long varint
        while (true) {
            int next = afterByte4 + 1;
            if (data[afterByte4] >= 0) {
                registers.intValue = result;
                return next;
            }
            afterByte4 = next;
        }
    }

    /**
     * Works like readGroupList, but each element is a length-prefixed message. The tag is compared
     * before readMessage reuses intValue for the length, and the returned offset points at the
     * first differing tag.
     */
    public static int readMessageList(MessageSchema schema, int tag, byte[] data, int position, int limit, ProtoList list, DecodeRegisters registers) throws zzbk {
        int offset = readMessage(schema, data, position, limit, registers);
        list.add(registers.objectValue);
        while (offset < limit) {
            int afterTag = readVarint(data, offset, registers);
            if (tag != registers.intValue) {
                break;
            }
            offset = readMessage(schema, data, afterTag, limit, registers);
            list.add(registers.objectValue);
        }
        return offset;
    }

    /**
     * Decodes a group through parseGroup up to endGroupTag. schema must be a
     * GeneratedMessageSchema or the cast throws ClassCastException.
     */
    public static int readGroup(MessageSchema schema, byte[] data, int position, int limit, int endGroupTag, DecodeRegisters registers) {
        GeneratedMessageSchema messageSchema = (GeneratedMessageSchema) schema;
        Object message = messageSchema.newInstance();
        int offset = messageSchema.parseGroup(message, data, position, limit, endGroupTag, registers);
        messageSchema.makeImmutable(message);
        registers.objectValue = message;
        return offset;
    }

    /**
     * A first length byte of 0 to 127 is the length itself; otherwise readVarint32 continues from
     * the next byte. The length must fit before limit, so a message cannot spill past its
     * enclosing field. Example: prefix 03 bounds the message to position + 1 through position + 4,
     * which is the offset returned.
     */
    public static int readMessage(MessageSchema schema, byte[] data, int position, int limit, DecodeRegisters registers) throws zzbk {
        int offset = position + 1;
        int length = data[position];
        if (length < 0) {
            offset = readVarint32(length, data, offset, registers);
            length = registers.intValue;
        }
        if (length < 0 || length > limit - offset) {
            throw zzbk.a();
        }
        Object message = schema.newInstance();
        int end = offset + length;
        schema.mergeFrom(message, data, offset, end, registers);
        schema.makeImmutable(message);
        registers.objectValue = message;
        return end;
    }

    /**
     * Reads little-endian, with each byte masked by 255 so sign extension cannot set higher bits.
     * Example: 01 00 00 80 gives 0x80000001, which is -2147483647.
     */
    public static int readFixed32(byte[] data, int position) {
        return (data[position] & 255) | ((data[position + 1] & 255) << 8) | ((data[position + 2] & 255) << 16) | ((data[position + 3] & 255) << 24);
    }

    /**
     * Reads a packed block of varints: a byte-length prefix, then values until offset reaches the
     * block end. A last varint that runs past the end throws zzbk.a(). Example: 03 01 96 01 adds 1
     * and 150.
     */
    public static int readPackedFixed32(byte[] data, int position, ProtoList list, DecodeRegisters registers) throws zzbk {
        IntList intList = (IntList) list;
        int offset = readVarint(data, position, registers);
        int end = registers.intValue + offset;
        while (offset < end) {
            offset = readVarint(data, offset, registers);
            intList.addInt(registers.intValue);
        }
        if (offset == end) {
            return offset;
        }
        throw zzbk.a();
    }

    /**
     * A non-negative first byte is the whole value, 0 to 127; otherwise readVarint32 continues the
     * decoding.
     */
    public static int readVarint(byte[] data, int position, DecodeRegisters registers) {
        int next = position + 1;
        byte first = data[position];
        if (first >= 0) {
            registers.intValue = first;
            return next;
        }
        return readVarint32(first, data, next, registers);
    }

    /**
     * Uses the same 7-bit scheme but accumulates into a long, with no cap on the byte count.
     * Example: 80 80 01 gives 1 << 14 = 16384 and returns position + 3.
     */
    public static int readVarint64(byte[] data, int position, DecodeRegisters registers) {
        int afterFirst = position + 1;
        long first = data[position];
        if (first >= 0) {
            registers.longValue = first;
            return afterFirst;
        }
        int next = afterFirst + 1;
        byte current = data[afterFirst];
        long result = (first & 127) | ((long) ((current & Byte.MAX_VALUE) << 7));
        int shift = 7;
        while (current < 0) {
            int following = next + 1;
            byte b = data[next];
            shift += 7;
            result |= ((long) (b & Byte.MAX_VALUE)) << shift;
            next = following;
            current = b;
        }
        registers.longValue = result;
        return next;
    }

    /**
     * Reads little-endian over eight bytes. readDouble and readFloat reinterpret these bits, so
     * through readFloat the bytes 00 00 80 3F read as 1.0f.
     */
    public static long readFixed64(byte[] data, int position) {
        return (data[position] & 255L) | ((data[position + 1] & 255L) << 8) | ((data[position + 2] & 255L) << 16) | ((data[position + 3] & 255L) << 24) | ((data[position + 4] & 255L) << 32) | ((data[position + 5] & 255L) << 40) | ((data[position + 6] & 255L) << 48) | ((((long) data[position + 7]) & 255) << 56);
    }

    public static double readDouble(byte[] data, int position) {
        return Double.longBitsToDouble(readFixed64(data, position));
    }

    /**
     * A negative length throws zzbk.b(), and a zero length yields an empty string. An over-long
     * length surfaces as IndexOutOfBoundsException from the String constructor.
     */
    public static int readStringUtf8(byte[] data, int position, DecodeRegisters registers) throws zzbk {
        int offset = readVarint(data, position, registers);
        int length = registers.intValue;
        if (length < 0) {
            throw zzbk.b();
        } else if (length == 0) {
            registers.objectValue = "";
            return offset;
        } else {
            registers.objectValue = new String(data, offset, length, ProtoCharsets.UTF_8);
            return offset + length;
        }
    }

    public static float readFloat(byte[] data, int position) {
        return Float.intBitsToFloat(readFixed32(data, position));
    }

    /**
     * Differs from readStringUtf8 only in decoding through Utf8Decoder.decode.
     */
    public static int readStringUtf8Checked(byte[] data, int position, DecodeRegisters registers) throws zzbk {
        int offset = readVarint(data, position, registers);
        int length = registers.intValue;
        if (length < 0) {
            throw zzbk.b();
        } else if (length == 0) {
            registers.objectValue = "";
            return offset;
        } else {
            registers.objectValue = Utf8Decoder.decode(data, offset, length);
            return offset + length;
        }
    }

    /**
     * Unlike the string readers, rejects a length beyond the bytes left in the array with zzbk.a()
     * before calling zzw.J.
     */
    public static int readBytes(byte[] data, int position, DecodeRegisters registers) throws zzbk {
        int offset = readVarint(data, position, registers);
        int length = registers.intValue;
        if (length < 0) {
            throw zzbk.b();
        } else if (length > data.length - offset) {
            throw zzbk.a();
        } else if (length == 0) {
            registers.objectValue = zzw.a;
            return offset;
        } else {
            registers.objectValue = zzw.J(data, offset, length);
            return offset + length;
        }
    }
}
