/*
 * Opens a file transfer by sending a file name and a full path as two strings, tagged
 * FILE_TRANSFER_START and VERSION_1. Both encodeBody and decodeBody pass each string through
 * Assertion.isNotNull, on the sending and on the receiving side. V1FileTransferStartResponse
 * carries the same two fields in the same order plus an acceptance flag.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.assertion.Assertion;
import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketType;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.InputStream;
import java.io.OutputStream;

public class V1FileTransferStart extends BasePacket {

    private String fileName = null;
    private String fullPath = null;
    
    public static V1FileTransferStart newInstance() {
        return new V1FileTransferStart();
    }

    @Override
    protected void encodeBody(OutputStream os) throws Exception {
        // Name is written before path; decodeBody reads them in that order, so swapping either
        // side would load the path into fileName.
        String fileName = getFileName();
        Assertion.isNotNull(fileName);
        PacketHelper.writeString(os, fileName);

        String fullPath = getFullPath();
        Assertion.isNotNull(fullPath);
        PacketHelper.writeString(os, fullPath );
    }

    @Override
    protected void decodeBody(InputStream is) throws Exception {
        // Reads in the order encodeBody writes, name then path, checking each value with
        // Assertion.isNotNull before its setter runs.
        String fileName = PacketHelper.readString(is);
        Assertion.isNotNull(fileName);
        this.setFileName(fileName);
        
        String fullPath = PacketHelper.readString(is);
        Assertion.isNotNull(fullPath);
        this.setFullPath(fullPath);
    }


    @Override
    protected int getPacketType() {
        return PacketType.FILE_TRANSFER_START.getValue();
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

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

}
