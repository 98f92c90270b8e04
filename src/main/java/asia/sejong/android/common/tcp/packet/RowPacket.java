/*
 * Holds one packet as PacketHelper.readPacket decodes it: version, type and raw body, where the
 * body is an empty array, not null, when the read size is zero or less.
 */
package asia.sejong.android.common.tcp.packet;

/**
 * Row 패킷을 나타내다.
 */
public class RowPacket {
    public int packetVersion;
    public int packetType;
    public byte[] body;

    private RowPacket(int packetVersion, int packetType, byte[] body)
    {
        this.packetVersion = packetVersion;
        this.packetType = packetType;
        this.body = body;
    }
    
    public static RowPacket newInstance(int packetVersion, int packetType, byte[] body)
    {
        return new RowPacket(packetVersion, packetType, body);
    }
    
}
