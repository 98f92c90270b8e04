/*
 * Signals an abort with an empty body: both body hooks write and read nothing, so only the
 * FILE_FRAGMENT_TRANSFER_ABROT type code and VERSION_1 identify it.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketType;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.InputStream;
import java.io.OutputStream;

public class V1FileTransferAbort extends BasePacket{

    public static V1FileTransferAbort newInstance(){
        return new V1FileTransferAbort();
    }    
    
    
    /**
     * Writes nothing, so the encoded body carries no payload bytes.
     */
    @Override
    protected void encodeBody(OutputStream os) throws Exception {
    }

    @Override
    protected void decodeBody(InputStream is) throws Exception {
    }

    @Override
    protected int getPacketType() {
        return PacketType.FILE_FRAGMENT_TRANSFER_ABROT.getValue();
    }

    @Override
    public int getPacketVersion() {
        return PacketVersion.VERSION_1.getValue();
    }

   
}
