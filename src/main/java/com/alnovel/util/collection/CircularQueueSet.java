/*
 * Keeps a most-recent-first list of distinct elements with a size cap: re-adding an element moves
 * it to the front, and going past the cap drops elements from the back.
 */
package com.alnovel.util.collection;

import java.util.LinkedList;

public class CircularQueueSet<T>
{
    private int elementCap;
    private LinkedList<T> backingList;

    public CircularQueueSet()
    {
        this(Integer.MAX_VALUE);
    }

    public CircularQueueSet(int elementCap)
    {
        this.elementCap = elementCap;
        backingList = new LinkedList<T>();
    }

    public void addFirst(T element)
    {
        if (backingList.contains(element))
        {
            backingList.remove(element);
        }
        backingList.addFirst(element);
        // With cap 3 holding [c, b, a], addFirst(d) gives [d, c, b]; a cap of 0 leaves the list
        // empty.
        while (backingList.size() > elementCap)
        {
            backingList.removeLast();
        }
    }

    public int size()
    {
        return backingList.size();
    }

    public T getFirst()
    {
        // Throws NoSuchElementException when the list is empty.
        return backingList.getFirst();
    }

    public boolean contains(T element)
    {
        return backingList.contains(element);
    }

    public int getElementCap()
    {
        return elementCap;
    }
}
