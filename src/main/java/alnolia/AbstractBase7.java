/*
 * Declares an empty abstract class with no declared fields or methods.
 */
package alnolia;

public abstract class AbstractBase7 {}
