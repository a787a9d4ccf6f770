package alnolia;

/**
 * Declares an empty interface with no methods, implemented only as a type tag.
 */
public interface TransportMarker2 {
}
