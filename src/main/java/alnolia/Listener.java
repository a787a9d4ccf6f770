/*
 * Marker interface with no methods.
 */
package alnolia;

public interface Listener {


}
