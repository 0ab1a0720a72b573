/*
 * Wraps a list without copying it. Each iterator() call starts a new ListIterator after the last
 * element, so changes made to the list before that call are seen.
 */
package com.alnovel.util.collection;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates a list from its last element to its first.
 */
public class ReverseIterable<T> implements Iterable<T>
{
    private List<T> list;

    public ReverseIterable(List<T> list)
    {
        this.list = list;
    }

    @Override
    public Iterator<T> iterator()
    {
        final ListIterator<T> listIterator = list.listIterator(list.size());
        return new Iterator<T>()
        {
            @Override
            public boolean hasNext()
            {
                // For an empty list this is false at once.
                return listIterator.hasPrevious();
            }

            @Override
            public T next()
            {
                return listIterator.previous();
            }

            @Override
            public void remove()
            {
                // Removes the element last returned by next, provided the list's own iterator
                // supports removal.
                listIterator.remove();
            }
        };
    }
}
