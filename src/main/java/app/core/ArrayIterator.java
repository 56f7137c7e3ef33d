package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Read-only iterator over a {@link ReadOnlyList} (mode 0), an array (mode 1)
 * or a sequence with leading elements skipped (mode 2).
 */
public class ArrayIterator implements Iterator, ReadOnlyMarker {
	
	/** Current index; in mode 2 the number of elements still to skip. */
	public int position = 0;
	
	/**
	 * Iterates over an array.
	 *
	 * @param array the array to walk.
	 */
	public ArrayIterator(Object[] array) {
		super();
		
		this.mode = 1;
		this.source = array;
	}
	
	/**
	 * Iterates over a sequence, skipping its leading elements.
	 *
	 * @param sequence the sequence to walk.
	 */
	public ArrayIterator(SkippingSequence sequence) {
		super();
		
		this.mode = 2;
		this.source = sequence.source.iterator();
		// Skipping is deferred until the first hasNext or next call.
		this.position = sequence.count;
	}
	
	/**
	 * The list, array or iterator being walked.
	 */
	public final Object source;
	
	/**
	 * Returns `true` if the iteration has more elements.
	 */
	@Override
	public final boolean hasNext() {
		Object receiver = this.source;
		switch (this.mode) {
			// Size is read on every call, so changes to the list's size are seen.
			case 0: return (position < ((ReadOnlyList)receiver).getSize());
			case 1: return (position < ((Object[])receiver).length);
			default: {
				Iterator iterator = (Iterator)receiver;
				// With a skip count of 2 over [a, b, c], a and b are consumed and then c is
				// available. If the source is shorter than the count, hasNext is false.
				while (position > 0 && iterator.hasNext()) {
					iterator.next();
					position--;
				}
				return iterator.hasNext();
			}
		}
	}
	
	/**
	 * Returns the next element in the iteration.
	 */
	@Override
	public final Object next() {
		Object receiver = this.source;
		switch (this.mode) {
			case 0: {
				if (hasNext()) {
					int index = position++;
					return ((ReadOnlyList)receiver).get(index);
				}
				else {
					GraphDebug.noSuchElement();
					return null;
				}
			}
			case 1: {
				try {
					// position is advanced before the access and stepped back on failure, so a
					// failed next leaves it unchanged.
					int index = position++;
					return ((Object[])receiver)[index];
				}
				catch (ArrayIndexOutOfBoundsException e) {
					position --;
					throw new NoSuchElementException(e.getMessage());
				}
			}
			default: {
				Iterator iterator = (Iterator)receiver;
				while (position > 0 && iterator.hasNext()) {
					iterator.next();
					position--;
				}
				// Throws whatever the underlying iterator throws once it is exhausted.
				return iterator.next();
			}
		}
	}
	
	/**
	 * Removal is not supported.
	 */
	@Override
	public final void remove() {
		// Every mode rejects removal with the same message.
		switch (this.mode) {
			case 0: throw new UnsupportedOperationException("Operation is not supported for read-only collection");
			case 1: throw new UnsupportedOperationException("Operation is not supported for read-only collection");
			default: throw new UnsupportedOperationException("Operation is not supported for read-only collection");
		}
	}
	
	/** Kind of source: 0 list, 1 array, 2 skipping sequence. */
	public final int mode;
	
	/**
	 * Iterates over a read-only list.
	 *
	 * @param list the list to walk.
	 */
	public ArrayIterator(ReadOnlyList list) {
		super();
		
		this.mode = 0;
		this.source = list;
	}
}
