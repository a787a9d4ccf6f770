/*
 * Declares one callback that accepts a single object of any type and returns nothing.
 */
package alnolia;

public interface Consumer {
    void accept(Object obj);
}
