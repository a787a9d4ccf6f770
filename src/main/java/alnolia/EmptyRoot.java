/*
 * Declares an abstract class containing no fields or methods.
 */
package alnolia;

public abstract class EmptyRoot {
}
