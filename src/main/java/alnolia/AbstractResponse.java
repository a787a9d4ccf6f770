/*
 * Empty abstract base type with no members; subclasses supply all state and behavior.
 */
package alnolia;

public abstract class AbstractResponse {
}
