/*
 * Declares an abstract class with nothing inside its body.
 */
package alnolia;

public abstract class EmptySlot {
}
