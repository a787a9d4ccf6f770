/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package alnolia;

public abstract class MapOverlayBase {}
