/*
 * Intrusive doubly linked list of ListNode objects used as a recency order: the head is the most
 * recently used item and the tail the least. Callers keep references to the nodes, so they can
 * move a node to the front or take the tail without searching.
 */
package com.ixleza.imaging.internals;

class DoubleLinkedList<T> {

	/* Fields */
	
	private ListNode<T> head;
	private ListNode<T> tail;

	/**
	 * Grows with addToFront and shrinks with removeTail; requeueToFront leaves it unchanged.
	 */
	int count;
	
	/* Constructors */
	
	public DoubleLinkedList() {
		
	}

	/**
	 * node must not already be in a list, because its links are overwritten.
	 */
	public void addToFront(ListNode<T> node)
	{
		if (head == null) {
			tail = node;
			head = node;
			node.Prev = null;
			node.Next = null;
		}
		else {
			node.Prev = null;
			node.Next = head;
			head.Prev = node;
			head = node;
		}
		count++;
	}
	
	/**
	 * node must already be in this list. It is unlinked from its position, with the tail moving
	 * back one if node was the tail, then relinked as the head.
	 */
	public void requeueToFront(ListNode<T> node)
	{
		if (node == head)
			return;
		
		if (node == tail) {
			tail = node.Prev;
			tail.Next = null;
		} else {
			node.Prev.Next = node.Next;
			node.Next.Prev = node.Prev;
		}
		
		node.Prev = null;
		node.Next = head;
		head.Prev = node;
		head = node;
	}
	
	public void forEach(Processor<T> processor)
	{
		for (ListNode<T> curr = head; curr != null; curr = curr.Next) {
			processor.proc(curr.Value);
		}
	}
	
	/**
	 * Unlinks and returns the least recently used node.
	 */
	public ListNode<T> removeTail()
	{
		ListNode<T> result = tail;
		tail = result.Prev;
		tail.Next = null;
		result.Prev = null;
		count--;
		return result;
	}
	
	public int getCount()
	{
		return count;
	}
}
