/*
 * An abstract class whose empty body declares no members of its own.
 */
package alnolia;

public abstract class AbstractStubU {
	
}
