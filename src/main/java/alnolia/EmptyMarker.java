/*
 * Abstract class with no fields or methods; only the type exists.
 */
package alnolia;

public abstract class EmptyMarker {
}
