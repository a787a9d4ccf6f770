/*
 * A mutable header state; the filter adapter's clicks set checked in place.
 */
package alnolia;

/**
 * Header of a route type in the favourite routes grid; count is the number of its favourites.
 */
public class FilterType {
    public String name;
    public String type;
    public boolean checked;
    public int count;
}
