/*
 * Pair of a minimum and a maximum int, compared by both bounds. The constructor does not check
 * that min is at most max.
 */
package com.alnovel.bangbang.filter;

public class IntegerRange {

	private int min;
	private int max;

	public IntegerRange(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	@Override
	public String toString() {
		return "IntegerRange [min=" + min + ", max=" + max + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: min 1 and max 2 give (31 + 2) × 31 + 1 = 1024.
		result = prime * result + max;
		result = prime * result + min;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IntegerRange other = (IntegerRange) obj;
		if (max != other.max)
			return false;
		if (min != other.min)
			return false;
		return true;
	}

}
