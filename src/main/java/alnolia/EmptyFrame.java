/*
 * Abstract class with an empty body; it declares no members at all.
 */
package alnolia;

public abstract class EmptyFrame {
}
