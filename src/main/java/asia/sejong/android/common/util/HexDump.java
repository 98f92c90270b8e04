/*
 * Walks the array in 16-byte rows, each ended by a newline; an empty array gives an empty string.
 */
package asia.sejong.android.common.util;

/**
 * Hex dump of a byte array for console output: 16 bytes a line, offset, hex bytes, printable text.
 */
public class HexDump {
	public static String dumpHexString(byte[] array) {
		StringBuilder result = new StringBuilder();

		for (int offset = 0; offset < array.length; offset += 16) {
			result.append(String.format("%08X: ", offset));

			int end = Math.min(offset + 16, array.length);
			// There are always 16 hex slots, with three spaces past the end, so the text column
			// lines up: 20 bytes give one full row and a row at 00000010 with 4 bytes and 12 blank
			// slots.
			for (int i = offset; i < offset + 16; i++) {
				result.append(i < end ? String.format("%02X ", array[i]) : "   ");
			}

			result.append(' ');
			for (int i = offset; i < end; i++) {
				char c = (char) (array[i] & 0xff);
				result.append(c >= 0x20 && c < 0x7f ? c : '.');
			}
			result.append('\n');
		}

		return result.toString();
	}
}
