package asia.sejong.android.common.data;

/**
 * Only OK makes Status.isOk true, and OK gets no title.
 */
public enum Severity {

	OK, 																							// 작업이나 수행한 결과에 오류가 없을 경우 사용됨
	ERROR, 																							// 오류가 발생되었을 경우 사용됨
	WARNING, 																						// 오류는 아니나, 뭔가 중요한 경고가 필요할 때 사용됨
	INFO; 																							// 알림이나 안내 메시지가 필요 할 때 사용됨
}
