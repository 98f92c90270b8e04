package asia.sejong.android.common.data;

/**
 * How a Status message is shown; Status defaults to TOAST.
 */
public enum MessageDisplayType {
	TOAST,															// Toast 를 통해 메시지를 출력한다.
	DIALOG;															// Dialog 를 통해 메시지를 출력한다.
}
