package com.ixleza.shared;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Small helpers that build and read {@link Iterable} sequences lazily.
 */
public final class IterableHelper {
	private IterableHelper() {
	}

	/** @return the first item of the sequence, or null when it is empty */
	public static <T> T firstOrNull(Iterable<T> items) {
		Iterator<T> it = items.iterator();
		return it.hasNext() ? it.next() : null;
	}

	public static <T> Iterable<T> empty() {
		return Collections.<T>emptyList();
	}

	public static <T> Iterable<T> single(T item) {
		return Collections.singletonList(item);
	}

	/** @return the items of the first sequence followed by those of the second */
	public static <T> Iterable<T> combine(final Iterable<? extends T> first, final Iterable<? extends T> second) {
		return new Iterable<T>() {
			public Iterator<T> iterator() {
				final List<Iterator<? extends T>> parts = new ArrayList<Iterator<? extends T>>();
				parts.add(first.iterator());
				parts.add(second.iterator());
				return new Iterator<T>() {
					public boolean hasNext() {
						while (!parts.isEmpty() && !parts.get(0).hasNext())
							parts.remove(0);
						return !parts.isEmpty();
					}

					public T next() {
						if (!hasNext())
							throw new java.util.NoSuchElementException();
						return parts.get(0).next();
					}
				};
			}
		};
	}

	/** @return each item of the sequence passed through the converter */
	public static <T, U> Iterable<U> convert(final Function<? super T, ? extends U> converter, final Iterable<? extends T> items) {
		return new Iterable<U>() {
			public Iterator<U> iterator() {
				final Iterator<? extends T> it = items.iterator();
				return new Iterator<U>() {
					public boolean hasNext() {
						return it.hasNext();
					}

					public U next() {
						return converter.apply(it.next());
					}
				};
			}
		};
	}

	/** @return the items of the sequence that the filter accepts */
	public static <T> Iterable<T> filteredSequence(final Iterable<T> items, final Predicate<? super T> filter) {
		return new Iterable<T>() {
			public Iterator<T> iterator() {
				final Iterator<T> it = items.iterator();
				return new Iterator<T>() {
					private T pending;
					private boolean hasPending;

					public boolean hasNext() {
						while (!hasPending && it.hasNext()) {
							T item = it.next();
							if (filter.test(item)) {
								pending = item;
								hasPending = true;
							}
						}
						return hasPending;
					}

					public T next() {
						if (!hasNext())
							throw new java.util.NoSuchElementException();
						hasPending = false;
						return pending;
					}
				};
			}
		};
	}
}
