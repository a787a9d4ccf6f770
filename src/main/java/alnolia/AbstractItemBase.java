/*
 * Abstract subtype of AbstractItem that adds no members, fields or overrides of its own.
 */
package alnolia;

public abstract class AbstractItemBase extends AbstractItem {
}
