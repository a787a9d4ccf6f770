/*
 * Makes computeNext supply every next() result and rejects removal with
 * UnsupportedOperationException.
 */
package alnolia;

public abstract class BaseIterator implements ExtendedIterator {

    @Override
    public Object next() {
        return this.computeNext();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
