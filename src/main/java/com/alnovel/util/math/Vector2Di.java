/*
 * Serializable pair of int coordinates with value equality; toString gives the form (x, y).
 */
package com.alnovel.util.math;

import java.io.Serializable;

/**
 * Immutable pair of integer coordinates, compared by value.
 */
public class Vector2Di implements Serializable {

	private static final long serialVersionUID = 1L;

	private int x;
	private int y;

	public Vector2Di(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public int hashCode() {
		// Example: (2, 3) hashes to 31 × 2 + 3 = 65. Equal vectors always give equal hashes.
		return 31 * x + y;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Vector2Di))
			return false;
		Vector2Di other = (Vector2Di) obj;
		return x == other.x && y == other.y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}

}
