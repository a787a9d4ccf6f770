/*
 * Empty interface: it declares no methods, so implementing it only adds a type.
 */
package alnolia;

public interface MarkerAlpha {
}
