/*
 * Callbacks for packet traffic and socket closure; each packet callback receives the object that
 * raised it.
 */
package asia.sejong.android.common.tcp;

import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.tcp.packet.BasePacket;

public interface SocketEventListener {
	void packetReceive(Object source, BasePacket responsePacket);

	void packetSend(Object source, BasePacket requestPacket);

	void closed(Status status);
}
