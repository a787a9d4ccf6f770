/*
 * Declares a final class that adds no members of its own to the EventSource.Listener interface.
 */
package alnolia;

public final class DefaultListener implements EventSource.Listener {
}
