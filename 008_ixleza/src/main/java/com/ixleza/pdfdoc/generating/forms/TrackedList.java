/*
 * Wraps an ArrayList and mirrors the List methods by hand, sending every mutating method through
 * the same two steps: mark the list dirty, then throw if it is read-only. Reads pass straight to
 * the backing list. The readOnly and dirty flags are plain fields that callers set and clear
 * through the setters; nothing in this class resets dirty.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 A list that records modifications and refuses them while read-only.
*/
class TrackedList<T>

{
	public boolean getIsReadOnly() {
		return readOnly;
	}
	public void setIsReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public boolean getIsDirty() {
		return dirty;
	}
	public void setIsDirty(boolean dirty) {
		this.dirty = dirty;
	}
	/**
	 * Throws a checked Exception rather than an unchecked one, which is why every mutator declares
	 * throws Exception.
	 */
	private void checkWritable() throws Exception
	{
		if (getIsReadOnly())
		{
			{
				throw new Exception(errorMessage);
			}
		}
	}
	private List<T> items = new ArrayList<T>();

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean contains(Object o) {
		return items.contains(o);
	}

	/**
	 * Returns the backing list's own iterator; removals made through it skip checkWritable and the
	 * dirty flag.
	 */
	public Iterator<T> iterator() {
		return items.iterator();
	}

	public Object[] toArray() {
		return items.toArray();
	}

	public T[] toArray(T[] arg0) {
		return items.toArray(arg0);
	}

	/**
	 * dirty is set before the read-only check, so a refused write still leaves the list marked
	 * dirty; the same order holds in every mutator below.
	 */
	public boolean add(T arg0) throws Exception {
		setIsDirty(true);
		checkWritable();
		return items.add(arg0);
	}

	public boolean remove(Object arg0) throws Exception {
		setIsDirty(true);
		checkWritable();		
		return items.remove(arg0);
	}

	public boolean containsAll(Collection<?> arg0) {
		return items.containsAll(arg0);
	}

	public boolean addAll(Collection<? extends T> arg0) throws Exception {
		setIsDirty(true);
		checkWritable();
		return items.addAll(arg0);
	}

	public boolean removeAll(Collection<?> arg0) throws Exception {
		setIsDirty(true);
		checkWritable();
		return items.removeAll(arg0);
	}

	public boolean retainAll(Collection<?> arg0) throws Exception {
		setIsDirty(true);
		checkWritable();
		return items.retainAll(arg0);
	}

	public void clear() throws Exception {
		setIsDirty(true);
	    checkWritable();
		items.clear();
	}

	public T get(int arg0) {
		return items.get(arg0);
	}

	public T set(int arg0, T arg1) throws Exception {
		setIsDirty(true);
		checkWritable();
		return items.set(arg0, arg1);
	}

	public void add(int index, T element) throws Exception {
		setIsDirty(true);
		checkWritable();
		items.add(index, element);
	}

	/**
	 * Removes by position; a boxed Integer argument would select remove(Object) instead.
	 */
	public T remove(int index) throws Exception {
		setIsDirty(true);
		checkWritable();
		return items.remove(index);
	}

	public int indexOf(Object o) {
		return items.indexOf(o);
	}

	public int lastIndexOf(Object o) {
		return items.lastIndexOf(o);
	}

	public ListIterator<T> listIterator() {
		return items.listIterator();
	}

	public ListIterator<T> listIterator(int index) {
		return items.listIterator(index);
	}

	/**
	 * The view shares storage with the backing list, so writes through it change this list without
	 * any tracking or read-only check.
	 */
	public List<T> subList(int fromIndex, int toIndex) {
		return items.subList(fromIndex, toIndex);
	}

	public boolean addAll(int index, Collection<? extends T> c) throws Exception {
		setIsDirty(true);
		checkWritable();
		return items.addAll(index, c);
	}

	private boolean readOnly = false;
	private boolean dirty = false;

	private static final String errorMessage = "".intern();
}
