/*
 * Declares one no-argument method returning an object. CollectionTypeAdapter calls it once for
 * each non-null array it reads.
 */
package alnolia;

public interface ObjectConstructor {
    Object construct();
}
