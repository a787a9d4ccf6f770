/*
 * Empty abstract class with no members; it serves only as a base type.
 */
package alnolia;

public abstract class AbstractTransportJob {}
