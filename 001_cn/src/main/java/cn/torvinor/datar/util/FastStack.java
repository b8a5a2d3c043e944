package cn.torvinor.datar.util;

/**
 * Unsynchronized array stack. peek and pop give null on an empty stack instead of throwing.
 */
public class FastStack<T> {

	private Object[] elements;
	private int size;

	public FastStack() {
		elements = new Object[16];
	}

	public void push(T elem) {
		if (size == elements.length) {
			// Doubles the capacity when full: 16, 32, 64 and so on.
			Object[] newElements = new Object[elements.length * 2];
			System.arraycopy(elements, 0, newElements, 0, size);
			elements = newElements;
		}
		elements[size++] = elem;
	}

	@SuppressWarnings("unchecked")
	public T pop() {
		// A pushed null also comes back as null, so null alone does not prove the stack empty.
		if (size == 0) {
			return null;
		}
		T elem = (T) elements[--size];
		// Drop the reference so the popped element can be collected.
		elements[size] = null;
		return elem;
	}

	@SuppressWarnings("unchecked")
	public T peek() {
		if (size == 0) {
			return null;
		}
		return (T) elements[size - 1];
	}

	public int size() {
		return size;
	}
}
