package alnolia;

/**
 * Marker interface with no methods; it only tags implementing types.
 */
public interface Marker {
}
