/*
 * A three-state setting with fixed integer ids for storage. fromId maps 1 and 2 to their modes and
 * returns IMPAIRED_AUTO for any other id.
 */
package ru.beltanix.SmartTransport.settings;

public enum ImpairedMod {

    IMPAIRED_AUTO(0),IMPAIRED_ENABLED(1),IMPAIRED_DISABLED(2);

    private final int id;

    ImpairedMod(int id) {
        this.id = id;
    }

    /**
     * Returns a new array on each call, always in auto, enabled, disabled order.
     */
    public static ImpairedMod[] allValues(){
        return new ImpairedMod[]{IMPAIRED_AUTO, IMPAIRED_ENABLED, IMPAIRED_DISABLED};
    }

    public int getId() {
        return id;
    }

    public static ImpairedMod fromId(int id){
        switch(id){
            case 1: return IMPAIRED_ENABLED;
            case 2: return IMPAIRED_DISABLED;
            default: return IMPAIRED_AUTO;
        }
    }
}
