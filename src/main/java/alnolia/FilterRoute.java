/*
 * A plain mutable record that the filter rows share; the adapter's click handlers flip checked in
 * place.
 */
package alnolia;

import java.util.List;

/**
 * One square of the route filter: the routes of one type and number, merged, with all their ids.
 */
public class FilterRoute {
    public List<Integer> ids;
    public String name;
    public String number;
    public String type;
    public boolean checked;
}
