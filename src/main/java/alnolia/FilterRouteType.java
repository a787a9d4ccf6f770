/*
 * A plain mutable holder; routes starts as an empty list, so it is non-null until reassigned.
 */
package alnolia;

import java.util.ArrayList;
import java.util.List;

/**
 * A route type of the filter with its switch state and its routes.
 */
public class FilterRouteType {
    public String name;
    public String type;
    public boolean checked;
    public List<FilterRoute> routes = new ArrayList<>();
}
