/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package alnolia;

public abstract class AbstractPlaceholderN {
}
