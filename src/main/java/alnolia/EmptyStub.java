/*
 * Abstract class with no members; subclasses inherit only from Object.
 */
package alnolia;

public abstract class EmptyStub {
}
