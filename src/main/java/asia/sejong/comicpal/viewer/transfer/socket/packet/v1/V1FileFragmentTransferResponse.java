/*
 * Packs a single int sequence number as the whole body, tagged FILE_FRAGMENT_TRANSFER_RESPONSE and
 * VERSION_1; the field has the same name and type as the seq of V1FileFragmentTransfer.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketType;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.InputStream;
import java.io.OutputStream;

public class V1FileFragmentTransferResponse extends BasePacket {

    /**
     * Defaults to 0 until set, so a response built without setSeq encodes sequence 0.
     */
    private int seq;
    
    public static V1FileFragmentTransferResponse newInstance(){
        return new V1FileFragmentTransferResponse();
    }

    @Override
    protected void encodeBody(OutputStream os) throws Exception {
        PacketHelper.writeInt(os, getSeq());
    }

    @Override
    protected void decodeBody(InputStream is) throws Exception {
        this.setSeq(PacketHelper.readInt(is));
    }


    @Override
    protected int getPacketType() {
        return PacketType.FILE_FRAGMENT_TRANSFER_RESPONSE.getValue();
    }

    @Override
    public int getPacketVersion() {
        return PacketVersion.VERSION_1.getValue();
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

}
