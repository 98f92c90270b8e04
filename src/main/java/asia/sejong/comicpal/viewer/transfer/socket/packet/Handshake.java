/*
 * Carries a single string as the whole packet body, written with PacketHelper.writeString and read
 * back with readString, and tags it with the HANDSHAKE type and VERSION_1 so PacketFactory can
 * rebuild it from a raw packet, even though the class sits outside the v1 package.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;

import java.io.InputStream;
import java.io.OutputStream;

public class Handshake extends BasePacket {

    private String handshakeString;
    
    public static Handshake newInstance() {
        return new Handshake();
    }

    @Override
    protected void encodeBody(OutputStream os) throws Exception {
        PacketHelper.writeString(os, getHandshakeString());
    }

    @Override
    protected void decodeBody(InputStream inputStream) throws Exception {
        this.setHandshakeString(PacketHelper.readString(inputStream));
    }
    

    public String getHandshakeString() {
        return handshakeString;
    }

    /**
     * Returns this so a sender can create and fill the packet in one expression, as in
     * Handshake.newInstance().setHandshakeString(s).
     */
    public Handshake setHandshakeString(String handshakeString) {
        this.handshakeString = handshakeString;
        return this;
    }

    @Override
    protected int getPacketType() {
        return PacketType.HANDSHAKE.getValue();
    }

    @Override
    public int getPacketVersion() {
        return PacketVersion.VERSION_1.getValue();
    }

}
