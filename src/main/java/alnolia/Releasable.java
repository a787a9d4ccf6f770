/*
 * Declares a single release method that takes no arguments and returns nothing.
 */
package alnolia;

public interface Releasable {
        void release();
}
