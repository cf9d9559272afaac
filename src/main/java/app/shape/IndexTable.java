/*
 * Holds a single public static array of ten int values.
 */
package app.shape;

public final class IndexTable extends BaseCode {
	public static final int[] offsets =
			{0, 11, 13, 14, 19, 25, 28, 21, 22, 26};
}
