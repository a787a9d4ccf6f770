/*
 * Abstract class declared with an empty body and no members.
 */
package alnolia;

public abstract class EmptyPlaceholder {
}
