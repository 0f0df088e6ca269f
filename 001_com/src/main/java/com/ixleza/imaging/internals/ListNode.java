/*
 * Doubly linked list node; callers set its public Prev and Next links directly.
 */
package com.ixleza.imaging.internals;

class ListNode<T> {

    public T Value;
    public ListNode<T> Prev;
    public ListNode<T> Next;

    public ListNode(ListNode<T> prev, ListNode<T> next, T value) {

        Next = next;
        Prev = prev;
        Value = value;

    }

    /**
     * Starts unlinked, with both links null.
     */
    public ListNode(T value) {
        this(null, null, value);
    }

}
