/*
 * Answers a V1FileTransferStart by carrying its file name and full path plus a boolean saying
 * whether the transfer is accepted. The body is name, path, flag in that order in both encodeBody
 * and decodeBody. No null checks are made here, unlike the start packet, so the strings reach
 * PacketHelper as they are.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketType;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.InputStream;
import java.io.OutputStream;

public class V1FileTransferStartResponse extends BasePacket {

    private String fullPath = null;
    private String fileName = null;
    /**
     * Defaults to false, so a response built without calling setAcceptedTransfer encodes as not
     * accepted.
     */
    private boolean acceptedTransfer = false;
    
    public static V1FileTransferStartResponse newInstance() {
        return new V1FileTransferStartResponse();
    }

    @Override
    protected void encodeBody(OutputStream os) throws Exception {
        // Writes the name before the path although the fields are declared path first; the wire
        // order is fixed by these calls, not by declaration order.
        PacketHelper.writeString(os, getFileName());
        PacketHelper.writeString(os, getFullPath());
        PacketHelper.writeBoolean(os, isAcceptedTransfer());
    }

    @Override
    protected void decodeBody(InputStream is) throws Exception {
        this.setFileName(PacketHelper.readString(is));
        this.setFullPath(PacketHelper.readString(is));
        this.setAcceptedTransfer(PacketHelper.readBoolean(is));
    }

    @Override
    protected int getPacketType() {
        return PacketType.FILE_TRANSFER_START_RESPONSE.getValue();
    }

    @Override
    public int getPacketVersion() {
        return PacketVersion.VERSION_1.getValue();
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public boolean isAcceptedTransfer() {
        return acceptedTransfer;
    }

    public void setAcceptedTransfer(boolean acceptedTransfer) {
        this.acceptedTransfer = acceptedTransfer;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    
}
