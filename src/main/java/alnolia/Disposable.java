/*
 * Single-method interface; implementers define what dispose() does.
 */
package alnolia;

public interface Disposable {

    void dispose();

}
