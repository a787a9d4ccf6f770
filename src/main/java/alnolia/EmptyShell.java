/*
 * Empty abstract class; it adds no state or methods of its own.
 */
package alnolia;

public abstract class EmptyShell {
}
