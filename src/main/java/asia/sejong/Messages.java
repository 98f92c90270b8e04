/*
 * Holds the app's user-visible texts as public static String fields, which are meant to be filled
 * through NLS.load from the bundle named by BUNDLE_NAME. Loading happens in the static
 * initializer, so the first access to any field triggers it, and reload repeats the same load on
 * demand. Callers read the fields directly, for example Messages.connecting as a toast text, and
 * the class itself cannot be instantiated.
 */
package asia.sejong;

import asia.sejong.android.common.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle passed to every NLS.load call in this class; both the static block
	 * and reload use it, so changing it affects both.
	 */
	private static final String BUNDLE_NAME	= "asia.sejong.messages";

	/**
	 * None of these fields has an initializer, so each stays null until NLS.load assigns it, and a
	 * field the load does not set remains null for every caller.
	 */
	public static String WARNING;
	public static String ERROR;
	public static String INFO;
	public static String ad_remove_succeed;
	public static String ad_remove_fail;
	public static String ad_remove_succeed_msg;
	public static String ad_remove_fail_msg;
	public static String registered_comics;
	public static String registered_comics_not_found;

	public static String wrong_zip_format_copy_and_retry;

	public static String bluetooth_search_allow;
	public static String bluetooth_search_not_allowd;
	public static String exception_occured;

	public static String page_not_found;

	public static String start_searching_device;
	public static String connection_released;
	public static String found_device;
	public static String start_serch_bluetooth;
	public static String finished_search;
	public static String not_found_devices;
	public static String not_enabled_bluetooth;
	public static String request_enable_bluetooth;
	public static String request_enable_device_search;
	public static String connecting_to;
	public static String connecting;
	public static String connected_to;
	public static String connected;
	public static String loading_file_with_progress;
	public static String file_exist;
	public static String file_not_exist;
	public static String file_transfer;
	public static String file_received;
	public static String file_transfering;
	public static String will_file_transfer;
	public static String canceling_file_transfer;
	public static String are_you_receive_file;
	public static String file_transfer_wait_for_response;
	public static String ask_cancel_file_transfer_receive;
	public static String already_exist_file_overwrite;
	public static String already_exist_file_overwrite_2;
	public static String canceled_file_transfer_receive;
	public static String waiting_for_client;
	public static String createing_server_socket;
	public static String file_transfered;
	public static String loading_something;
	public static String canceled_file_transfer;
	public static String canceled_file_receive;
	public static String receive_file;
	public static String cancel_file_transfer_receive;
	public static String file_receive;
	public static String data_receiving;
	public static String file_receiving;
	public static String receiving_remain_packet;
	public static String canceled_receiving_file_from_receive_side;
	public static String warning_using_mobile_network;

	public static String downloading;
	public static String ask_continue_to_download;
	public static String stop_downloading;
	public static String file_exist_but_size_mismatch;
	public static String cannot_download_select_another_folder;
	public static String download_fail;
	public static String download_succeed;
	public static String time_over;
	public static String receiving_handshake;
	public static String sending_handshake;
	public static String error_occured_during_download;
	public static String loading;

	public static String will_you_transfer_file;

	public static String BUTTON_YES;
	public static String BUTTON_NO;
	public static String BUTTON_CONFIRM;
	public static String BUTTON_CANCEL;
	public static String BUTTON_BLUETOOTH_SERVER;
	public static String BUTTON_BLUETOOTH_CLIENT;
	public static String BUTTON_RE_SEARCH	;
	public static String BUTTON_PHYSICAL_FILE_DELETE;
	public static String BUTTON_DELETE;
	public static String BUTTON_CLOSE;
	public static String BUTTON_REMOVE_AD;

	public static String TAB_TITLE_MANHWABANG;
	public static String TAB_TITLE_MANHWA_TRANSFER;
	public static String TAB_TITLE_MANHWA_SEARCH;
	public static String TAB_TITLE_APP_INFO;

	public static String info_copyright;
	public static String notice;

	public static String PAGE_LEFT;
	public static String PAGE_RIGHT;

	public static String ORIENTATION_LOCK_LOCKED;
	public static String ORIENTATION_LOCK_UNLOCKED;

	public static String PAGE_READING_DIRECTION_LFET_TO_RIGHT;
	public static String PAGE_READING_DIRECTION_RIGHT_TO_LEFT;

	static {
		// Runs once, when the class is first initialized, so the load has been attempted before
		// any caller can read a field.
		NLS.load(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields and methods.
	 */
	private Messages() {
	}

	/**
	 * Performs the same load again with the same bundle name and class, so the fields can be
	 * refreshed after startup without creating an instance.
	 */
	public static void reload() {
		NLS.load(BUNDLE_NAME, Messages.class);
	}
}
