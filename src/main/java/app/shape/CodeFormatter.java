package app.shape;

/** Expands compact codes into their full-length form by inserting zero padding. */
public final class CodeFormatter extends BaseCode {

	public static final int[][] patterns =
			{{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, {7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};

	/**
	 * Expands the given short code; where the zeros go depends on its sixth digit.
	 *
	 * @param barcode the short code, at least 7 characters long
	 * @return the expanded code
	 */
	public static String formatCode(String barcode) {
		// Holds characters 1 to 6; input shorter than 7 characters makes getChars throw
		// StringIndexOutOfBoundsException.
		char[] codeBuf = new char[6];
		barcode.getChars(1, 7, codeBuf, 0);

		StringBuilder result = new StringBuilder(12);
		result.append(barcode.charAt(0));
		char last = codeBuf[5];

		switch (last) {
			case '4':
				result.append(codeBuf, 0, 4);
				result.append("00000");
				result.append(codeBuf[4]);
				break;
			// For example "0123453" becomes "01230000045".
			case '3':
				result.append(codeBuf, 0, 3);
				result.append("00000");
				result.append(codeBuf, 3, 2);
				break;
			case '0':
			case '1':
			// For example "0123450" becomes "01200000345".
			case '2':
				result.append(codeBuf, 0, 2);
				result.append(last);
				result.append("0000");
				result.append(codeBuf, 2, 3);
				break;
			default:
				result.append(codeBuf, 0, 5);
				result.append("0000");
				result.append(last);
				break;
		}

		// Only an eighth character is kept, and any later characters are dropped.
		if (barcode.length() >= 8) {
			result.append(barcode.charAt(7));
		}

		return result.toString();
	}
}
