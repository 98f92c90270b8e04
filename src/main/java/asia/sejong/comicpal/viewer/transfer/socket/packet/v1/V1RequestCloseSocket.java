/*
 * Requests that the socket be closed, with an empty body; only the REQUEST_CLOSE_SOCKET type code
 * and VERSION_1 are carried. The private constructor leaves newInstance, which PacketFactory
 * calls, as the only way to create one.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketType;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.InputStream;
import java.io.OutputStream;

public class V1RequestCloseSocket extends BasePacket {

    // Currently, nothing to do 
    private V1RequestCloseSocket(){}

    public static V1RequestCloseSocket newInstance(){
        return new V1RequestCloseSocket();
    }    
    
    @Override
    protected void encodeBody(OutputStream os) throws Exception {
    }

    @Override
    protected void decodeBody(InputStream is) throws Exception {
    }
    
    @Override
    protected int getPacketType() {
        return PacketType.REQUEST_CLOSE_SOCKET.getValue();
    }

    @Override
    public int getPacketVersion() {
        return PacketVersion.VERSION_1.getValue();
    }
}
