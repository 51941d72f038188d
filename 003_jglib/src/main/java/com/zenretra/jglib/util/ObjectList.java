package com.zenretra.jglib.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An array-based list of objects
 */
public final class ObjectList implements Serializable {
	
	/** Array of objects. */
	private Object[] value;
	
	/** Number of allocated objects. */
	private int count = 0;
	
	/** Expandable. 
	 * - false: grows 1 value at a time
	 * - true: doubles size + 1 when full 
	 */
	private boolean fastExpand;

	/**
	 * Constructor
	 */
	public ObjectList() {
		this(0);
	}
	
	/**
	 * Constructor.
	 * @param size the initial capacity
	 */
	public ObjectList(int size) {
		this(true, size);
	}

	/**
	 * Constructor
	 * @param fastExpand
	 * @param size
	 */
	public ObjectList(boolean fastExpand, int size) {
		this.fastExpand = fastExpand;
		this.value = new Object[size];
	}
	
	/**
	 * Add an object to a list. 
	 * If the lst is full, it creates a new list and copies the data to that list.
	 * @param f the object to add
	 * @return the index of the added object
	 */
	public int add(Object f) {
		if (count == value.length) {
			Object[] oldValue = value;
			if (fastExpand) {
				// 2n+1 lets an empty list grow: capacities go 0, 1, 3, 7, 15.
				value = new Object[(oldValue.length << 1)+1];
			} else {
				value = new Object[oldValue.length+1];
			}			
			System.arraycopy(oldValue, 0, value, 0, oldValue.length);
		}
		this.value[count] = f;
		return count++;
	}
	
	/**
	 * Add all the objects to this list.  Copies directly into the 
	 * array for speed.  This expands the list if necessary.
	 * @param f the array of objects to append
	 */
	public void addAll(Object[] f) {
		// Grows to exactly the needed size rather than doubling.
		ensureCapacity(count+f.length);
		System.arraycopy(f, 0, this.value, count, f.length);
		count += f.length;
	}
	
	/**
	 * Add all the objects to this list.  Copies directly into the 
	 * array for speed.  This expands the list if necessary.
	 * @param f the array of objects to append
	 */
	public void addAll(ObjectList f) {
		ensureCapacity(count+f.count);
		System.arraycopy(f.value, 0, this.value, count, f.count);
		count += f.count;
	}

	/**
	 * Returns the inner array.
	 * @return Object[]
	 */
	public Object[] array() {
		// The backing array itself: slots at or past size() may hold stale references, and later
		// growth replaces it.
		return this.value;
	}
	
	/**
	 * Returns capacity
	 * @return the capacity of this
	 */
	public int capacity() {
		return value.length;
	}
	
	/**
	 * Clear
	 */
	public void clear() {
		// Only resets count; old references stay in the array until overwritten.
		count = 0;
	}
	
	/**
	 * Expands
	 * @param size the minimum size to have
	 */
	public void ensureCapacity(int size) {
		if (value.length >= size) {
			return;
		}
		Object[] oldValue = value;
		this.value = new Object[size];
		System.out.println(size);
		System.arraycopy(oldValue, 0, this.value, 0, oldValue.length);
	}
	
	/**
	 * Returns an object from the specified index
	 * @param index the index
	 * @return the object
	 */
	public Object get(int index) {
		return value[index];
	}
	
	/**
	 * Grow.  Basically allocates an array element without
	 * assigning it.
	 */
	public void grow() {
		// Does not check capacity, so the caller must ensure count stays within the array length.
		count ++;
	}
	
	/**
	 * Returns true if the array is empty
	 * @return boolean
	 */
	public boolean isEmpty() {
		if(count==0) return true;
		return false;
	}
	
	/**
	 * Read the whole of this object
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Must read in the same order writeObject writes: capacity, count, flag, then count
		// objects.
		int capacity = in.readInt();
		count = in.readInt();
		fastExpand = in.readBoolean();
		
		this.value = new Object[capacity];
		for (int i=0; i<count; i++) {
			value[i] = in.readObject();
		}
	}

	/**
	 * Removes an object at the specified index
	 * @param index int
	 * @return the removed object, or null if the index is past the end
	 */
	public Object remove(int index) {
		if(index>=count) return null;
		
		Object ret = value[index];
		count--;
		// Shifts the later elements down: count 5, remove 1 copies four elements, from index 2 to
		// 4 onto 1 to 3. The old last slot keeps its reference.
		if(index<count) {
			System.arraycopy(value, index+1, value, index, 
							 count-index); 
		}
		return ret;		
	}
	
	/**
	 * Set the top pointer down a notch
	 */
	public void shrink() {
		// No lower-bound check; calling on an empty list makes count negative.
		count --;
	}

	/**
	 * Returns size
	 * @return the size of the table
	 */
	public int size() {
		return count;
	}
	
	/**
	 * Copies the objects into the given array.
	 * @param dest the output array. Must be the size() long
	 */
	public void toArray(Object[] dest) {
		// dest must hold at least size() elements.
		System.arraycopy(value, 0, dest, 0, count);
	}

	/**
	 * Trim the list down to the size required to hold the objects
	 */
	public void trimToSize() {
		if (count == value.length) {
			return;
		}
		Object[] oldValue = value;
		this.value = new Object[count];
		System.arraycopy(oldValue, 0, this.value, 0, count);		
	}
	
	/**
	 * Write the whole object
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Capacity is written so a deserialized list keeps its capacity, but only the first count
		// elements are stored.
		out.writeInt(value.length);
		out.writeInt(count);
		out.writeBoolean(fastExpand);
		for (int i=0; i<count; i++) {
			out.writeObject(value[i]);
		}
	}

}
