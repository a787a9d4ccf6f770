/*
 * Declares an empty abstract class with no state or behavior.
 */
package alnolia;

public abstract class EmptyNode {
}
