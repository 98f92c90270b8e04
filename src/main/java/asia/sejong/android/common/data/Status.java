/*
 * Result value carrying a severity, an optional message or throwable cause, and a display type.
 * Static factories build error, info and warning results, and the chainable setters return this so
 * a message can be attached in one expression. getReason and getTitle turn it into text for
 * display.
 */
package asia.sejong.android.common.data;

import asia.sejong.Messages;
import asia.sejong.android.common.exception.ExceptionUtil;

public class Status {
	public final static Status				OK	= new Status(Severity.OK);

	private Severity						severity;

	private MessageDisplayType				messageDisplayType;

	private Throwable						cause;
	/**
	 * Second throwable from error(cause, caller); it is only stored and returned, and getReason
	 * ignores it.
	 */
	private Throwable						caller;
	private String							message;

	/**
	 * Every constructor passes through here, so the display type always starts as TOAST.
	 */
	protected Status(Severity severity) {
		setSeverity(severity);
		setMessageDisplayType(MessageDisplayType.TOAST);
	}

	protected Status(Throwable cause) {
		this(cause, null);
	}

	protected Status(Throwable cause, Throwable caller) {
		this(Severity.ERROR);
		setCause(cause);
		setCaller(caller);
	}

	/**
	 * An explicit message wins; only when it is null does the text come from the cause through
	 * ExceptionUtil.
	 */
	public String getReason() {
		return (message == null ? ExceptionUtil.getMessage(cause) : message);
	}

	public Throwable getCause() {
		return cause;
	}

	public Status setCause(Throwable cause) {
		this.cause = cause;
		return this;
	}

	public static Status error(Throwable cause) {
		return new Status(cause);
	}

	public static Status error(Throwable cause, Throwable caller) {
		return new Status(cause, caller);
	}

	/**
	 * No cause is set, so getReason returns exactly this message.
	 */
	public static Status error(String message) {
		return new Status(Severity.ERROR).setMessage(message);
	}

	public static Status info(String message) {
		return new Status(Severity.INFO).setMessage(message);
	}

	public static Status warn(String message) {
		return new Status(Severity.WARNING).setMessage(message);
	}

	public Status setMessage(String message) {
		this.message = message;
		return this;
	}

	public Severity getSeverity() {
		return severity;
	}

	public Status setSeverity(Severity severity) {
		this.severity = severity;
		return this;
	}

	public boolean isOk() {
		return (this.severity == Severity.OK);
	}

	/**
	 * OK has no case and keeps the empty string; each other severity maps to its Messages title.
	 */
	public String getTitle() {
		String result = "";
		switch (this.severity) {
			case ERROR:
				result = Messages.ERROR;
				break;
			case WARNING:
				result = Messages.WARNING;
				break;
			case INFO:
				result = Messages.INFO;
				break;
		}

		return result;
	}

	public MessageDisplayType getMessageDisplayType() {
		return messageDisplayType;
	}

	public void setMessageDisplayType(MessageDisplayType messageDisplayType) {
		this.messageDisplayType = messageDisplayType;
	}

	public Throwable getCaller() {
		return caller;
	}

	public void setCaller(Throwable caller) {
		this.caller = caller;
	}
}
