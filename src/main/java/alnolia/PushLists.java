/*
 * A mutable holder with no logic of its own: both lists start null until the loading code assigns
 * them, and callers can change the lists in place.
 */
package alnolia;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.push.data.Push;

/**
 * The user's pushes as the server lists them: regularPushes are the single ones, archivedPushes
 * the periodic ones. A null list stands for a failed load.
 */
public class PushLists {
    public ArrayList<Push> regularPushes;
    public ArrayList<Push> archivedPushes;
}
