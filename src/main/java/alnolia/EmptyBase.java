/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package alnolia;

public abstract class EmptyBase {
}
