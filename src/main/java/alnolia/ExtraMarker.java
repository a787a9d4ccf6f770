/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package alnolia;

public interface ExtraMarker {
}
