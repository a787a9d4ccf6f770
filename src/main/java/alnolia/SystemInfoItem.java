/*
 * Unchangeable caption and value pair; SystemInfoAdapter shows each one as a single row.
 */
package alnolia;

/**
 * One row of the system info list: a caption and its value.
 */
public class SystemInfoItem {
    public final String title;
    public final String value;

    public SystemInfoItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
