/*
 * Marks the end of a file transfer, carrying only the file name as a string body, tagged
 * FILE_TRANSFER_END and VERSION_1. Unlike V1FileTransferStart it does not call
 * Assertion.isNotNull, so the name goes to PacketHelper.writeString as it is.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketType;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.InputStream;
import java.io.OutputStream;

public class V1FileTransferEnd extends BasePacket{

    /**
     * Null until set by the sender or filled by decodeBody.
     */
    private String fileName = null;
    
    
    
    public static V1FileTransferEnd newInstance(){
        return new V1FileTransferEnd();
    }
    
    @Override
    protected void encodeBody(OutputStream os) throws Exception {
        PacketHelper.writeString(os, getFileName());
    }

    @Override
    protected void decodeBody(InputStream is) throws Exception {
        this.setFileName(PacketHelper.readString(is));
    }

    @Override
    protected int getPacketType() {
        return PacketType.FILE_TRANSFER_END.getValue();
    }

    @Override
    public int getPacketVersion() {
        return PacketVersion.VERSION_1.getValue();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    
}
