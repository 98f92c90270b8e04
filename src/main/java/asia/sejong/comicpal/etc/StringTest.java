/*
 * Console check of String.format output for an escaped percent sign and for long arguments.
 */
package asia.sejong.comicpal.etc;

public class StringTest {
	public static void main(String[] args) {
		System.out.println(String.format("%d%%", 1));
		System.out.println(String.format("%s을(를) 전송 중입니다.(%d/%d)", "AA", 100000000000000L, 10L));
	}
}
