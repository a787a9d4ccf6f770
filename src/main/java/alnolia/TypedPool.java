/*
 * Declares a pool of objects looked up by an int and a Class, with put, trim and clear.
 */
package alnolia;

public interface TypedPool {
    Object get(int i, Class clazz);
    Object getExact(int i, Class clazz);
    void trim(int i);
    void clear();
    void put(Object obj);
}
