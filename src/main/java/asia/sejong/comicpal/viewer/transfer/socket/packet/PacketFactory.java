/*
 * Turns a raw RowPacket read off the socket into the matching typed packet. The numeric type and
 * version are mapped through PacketType and PacketVersion, a fresh instance of the concrete class
 * is created, and the raw body bytes are handed to it with setBody. Every concrete class is
 * created through its static newInstance, so no constructor access is needed here.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.RowPacket;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransfer;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransferResponse;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferAbort;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferEnd;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStart;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStartResponse;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1RequestCloseSocket;

public class PacketFactory {

    public static BasePacket newInstance(RowPacket rowPacket) throws Exception{
        BasePacket packet = null;
        
        // Resolved before the version check, so an unknown type number throws
        // InvalidParameterException from PacketType.get even when the version would not be
        // supported either.
        PacketType packetType =  PacketType.get(rowPacket.packetType);
        
        // Only version 1 is mapped. All eight PacketType constants have a case, so within version
        // 1 the default branch cannot be reached by any value PacketType.get accepts.
        if(PacketVersion.get(rowPacket.packetVersion) == PacketVersion.VERSION_1){
            switch (packetType) {
            case HANDSHAKE:
                packet = Handshake.newInstance();
                break;
            case FILE_TRANSFER_START:
                packet = V1FileTransferStart.newInstance();
                break;
            case FILE_TRANSFER_START_RESPONSE:
                packet = V1FileTransferStartResponse.newInstance();
                break;
            case FILE_FRAGMENT_TRANSFER:
                packet = V1FileFragmentTransfer.newInstance();
                break;
            case FILE_FRAGMENT_TRANSFER_RESPONSE:
                packet = V1FileFragmentTransferResponse.newInstance();
                break;
            case FILE_FRAGMENT_TRANSFER_ABROT:
                packet = V1FileTransferAbort.newInstance();
                break;
            case FILE_TRANSFER_END:
                packet = V1FileTransferEnd.newInstance();
                break;   
            case REQUEST_CLOSE_SOCKET:
                packet = V1RequestCloseSocket.newInstance();
                break;
            default:
                break;
            }
        }
        
        // Reached with null only when the version is not VERSION_1; the message still reports the
        // type number, e.g. "unsupported packet type 12", although that type itself is known.
        if(packet == null)throw new RuntimeException("unsupported packet type " + rowPacket.packetType);

        // The body is attached only after the concrete class is chosen, because each class defines
        // its own body layout in decodeBody.
        packet.setBody(rowPacket.body);
        
        return packet;
    }
}
