/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package alnolia;

public abstract class BaseCallback {
}
