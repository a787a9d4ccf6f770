/*
 * Raw List subtype that adds copy() returning ChainableList and asList() returning List.
 */
package alnolia;

import java.util.List;

public interface ChainableList extends List {

    ChainableList copy();
    List asList();

}
