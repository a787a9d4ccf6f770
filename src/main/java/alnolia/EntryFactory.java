/*
 * Declares one method that builds an Entry from a string, a class, an EntryContext and
 * EntryOptions.
 */
package alnolia;

public interface EntryFactory {
    Entry create(String s, Class clazz, EntryContext context, EntryOptions options);
}
