/*
 * Declares an abstract class whose body is entirely empty.
 */
package alnolia;

public abstract class EmptyType {
}
