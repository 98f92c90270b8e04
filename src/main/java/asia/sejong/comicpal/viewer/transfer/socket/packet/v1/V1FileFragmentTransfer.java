/*
 * Carries one chunk of file data with its bookkeeping: the file name, the chunk bytes, a running
 * read count, the total size and a sequence number. encodeBody and decodeBody walk the fields in
 * the same fixed order, so adding or reordering a field means changing both methods, and the
 * peer's copy of this class, together. The type code is FILE_FRAGMENT_TRANSFER and the version
 * VERSION_1.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketType;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.InputStream;
import java.io.OutputStream;

public class V1FileFragmentTransfer extends BasePacket {

    private String fileName;
    /**
     * Written with writeBytesWithLength, so the reader can tell where the chunk ends and the
     * following long fields begin.
     */
    private byte [] fragment;
    /**
     * Both counters are long so byte counts past Integer.MAX_VALUE (about 2.1 billion) still fit.
     */
    private long totalReadBytes;
    private long totalSize;
    private int seq;
    
    public static V1FileFragmentTransfer newInstance(){
        return new V1FileFragmentTransfer();
    }

    /**
     * Wire order is fileName, fragment, totalReadBytes, totalSize, seq; if decodeBody read in any
     * other order every later field would be filled from the wrong bytes.
     */
    @Override
    protected void encodeBody(OutputStream os) throws Exception {
        PacketHelper.writeString(os, fileName);
        PacketHelper.writeBytesWithLength(os, fragment);
        PacketHelper.writeLong(os, getTotalReadBytes());
        PacketHelper.writeLong(os, getTotalSize());
        PacketHelper.writeInt(os, getSeq());
    }

    /**
     * Each PacketHelper reader here is the counterpart of the writer used at the same position in
     * encodeBody.
     */
    @Override
    protected void decodeBody(InputStream is) throws Exception {
        this.setFileName(PacketHelper.readString(is));
        this.setFragment(PacketHelper.readBytesWithLength(is));
        this.setTotalReadBytes(PacketHelper.readLong(is));
        this.setTotalSize(PacketHelper.readLong(is));
        this.setSeq(PacketHelper.readInt(is));
    }

    @Override
    protected int getPacketType() {
        return PacketType.FILE_FRAGMENT_TRANSFER.getValue();
    }

    @Override
    public int getPacketVersion() {
        return PacketVersion.VERSION_1.getValue();
    }

    /**
     * Returns the array itself, so changes the caller makes to it are seen by this packet and by a
     * later encode.
     */
    public byte[] getFragment() {
        return fragment;
    }

    public void setFragment(byte[] fragment) {
        this.fragment = fragment;
    }

    public long getTotalReadBytes() {
        return totalReadBytes;
    }

    public void setTotalReadBytes(long totalReadBytes) {
        this.totalReadBytes = totalReadBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

}
