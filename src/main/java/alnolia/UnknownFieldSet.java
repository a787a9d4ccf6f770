/*
 * Stores unknown fields as two parallel arrays of tags and values, where only the first count
 * slots are in use. The mutable flag guards addField, and the shared EMPTY_SET is immutable.
 * concat builds a new mutable set from two others, and equals and hashCode look only at the used
 * slots, in order.
 */
package alnolia;

import java.util.Arrays;

public final class UnknownFieldSet {

    /**
     * Shared empty instance with zero-length arrays; since it is immutable, calling addField on it
     * throws.
     */
    public static final UnknownFieldSet EMPTY_SET = new UnknownFieldSet(0, new int[0], new Object[0], false);
    /**
     * Number of slots in use; the arrays may be longer to leave room for growth.
     */
    public int count;
    public boolean mutable;
    public int memoizedHashCode = -1;

    public int[] tags;
    public Object[] values;


    public static UnknownFieldSet concat(UnknownFieldSet first, UnknownFieldSet second) {
        // Example: sets with 2 and 3 entries give 5; the first set's entries stay at 0 and 1 and
        // the second's fill 2 to 4. The result is mutable whatever the inputs were.
        int totalCount = first.count + second.count;
        int[] mergedTags = Arrays.copyOf(first.tags, totalCount);
        System.arraycopy(second.tags, 0, mergedTags, first.count, second.count);
        Object[] mergedValues = Arrays.copyOf(first.values, totalCount);
        System.arraycopy(second.values, 0, mergedValues, first.count, second.count);
        return new UnknownFieldSet(totalCount, mergedTags, mergedValues, true);
    }

    public static UnknownFieldSet emptySet() {
        return EMPTY_SET;
    }

    public static UnknownFieldSet newMutableSet() {
        return new UnknownFieldSet();
    }

    public UnknownFieldSet() {
        // A new mutable set starts empty with room for 8 entries.
        this(0, new int[8], new Object[8], true);
    }

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public final void makeImmutable() {
        this.mutable = false;
    }


    public final void printFields(StringBuilder builder, int indent) {
        for(int i = 0; i < this.count; ++i) {
            // the field number is stored in the upper bits of the tag
            MessagePrinter.printField(builder, indent, String.valueOf(this.tags[i] >>> 3), this.values[i]);
        }

    }


    public final void addField(int tag, Object value) {

        if (!this.mutable) {
            throw new UnsupportedOperationException();
        } else {
            if (this.count == this.tags.length) {
                // Small sets grow by 8 and larger ones by half, e.g. capacity 2 grows to 10, while
                // 8 grows to 12, then 18, then 27.
                int newCapacity = this.count + (this.count < 4 ? 8 : this.count >> 1);
                this.tags = Arrays.copyOf(this.tags, newCapacity);
                this.values = Arrays.copyOf(this.values, newCapacity);
            }

            this.tags[this.count] = tag;
            this.values[this.count] = value;
            ++this.count;

        }
    }


    public final boolean equals(Object other) {

        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof UnknownFieldSet)) {
            return false;
        } else {
            UnknownFieldSet otherSet = (UnknownFieldSet)other;
            // Only the used slots are compared, so spare capacity never affects equality, but the
            // order of the entries does.
            if (this.count == otherSet.count) {
                int[] ownTags = this.tags;
                int[] otherTags = otherSet.tags;

                int i;
                for(i = 0; i < this.count; ++i) {
                    if (ownTags[i] != otherTags[i]) {
                        return false;
                    }
                }

                Object[] ownValues = this.values;
                Object[] otherValues = otherSet.values;
                int valueCount = this.count;

                for(int j = 0; j < valueCount; ++j) {
                    // Values are compared with their own equals method, slot by slot.
                    if (!ownValues[j].equals(otherValues[j])) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }


    public final int hashCode() {
        int count = this.count;
        // 527 is 17 times 31, so this seeds the hash with the count, e.g. a count of 2 gives 529
        // times 31, which is 16399.
        int result = (count + 527) * 31;
        int[] tags = this.tags;
        int valuesHash = 17;
        int index = 0;
        int tagsHash = 17;

        for(int i = 0; i < count; ++i) {
            tagsHash = tagsHash * 31 + tags[i];
        }

        int combined = (result + tagsHash) * 31;
        Object[] values = this.values;
        int valueCount = this.count;

        for(; index < valueCount; ++index) {
            // Values are hashed in order, matching the slot-by-slot comparison in equals.
            valuesHash = valuesHash * 31 + values[index].hashCode();
        }

        return combined + valuesHash;
    }

}
