/*
 * Holds a single public mutable int, value, which starts at zero.
 */
package alnolia;

public class FavStation {
    public int value = 0;
}
