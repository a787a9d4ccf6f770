/*
 * Declares an abstract class with an empty body and nothing to inherit.
 */
package alnolia;

public abstract class BaseRenderer {
}
