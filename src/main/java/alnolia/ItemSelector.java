/*
 * Contract for a collection of selected Item objects: adding, removing, membership tests,
 * emptiness, clearing and checked state.
 */
package alnolia;

public interface ItemSelector  {

    void addItem(Item item);

    boolean isEmpty();

    boolean containsItem(Item item);

    boolean removeItem(Item item);

    void clearItem(Item item);

    boolean isItemChecked(Item item);
}
