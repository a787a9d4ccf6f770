/*
 * Declares an abstract class that has no members of its own.
 */
package alnolia;

public abstract class EmptyHolder {
}
