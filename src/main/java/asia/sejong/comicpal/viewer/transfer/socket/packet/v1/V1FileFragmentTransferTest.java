/*
 * Round-trips a V1FileFragmentTransfer through encode, PacketHelper.readPacket and setBody,
 * printing hex dumps before and after so the two byte layouts can be compared by eye. It runs as a
 * plain main method, not under a test framework.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet.v1;

import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.android.common.tcp.packet.RowPacket;
import asia.sejong.android.common.util.HexDump;

import java.io.ByteArrayInputStream;

public class V1FileFragmentTransferTest {

    public static void main(String...args) throws Exception{
        
        V1FileFragmentTransfer pac =  V1FileFragmentTransfer.newInstance();
        pac.setFileName("aaa.txt");
        pac.setFragment(new byte[1000]);
        pac.setTotalReadBytes(333333);
        byte [] encode = pac.encode();
        System.out.println(HexDump.dumpHexString(encode));
        
        System.out.println("-- before -- ");
        ByteArrayInputStream bais = new ByteArrayInputStream(encode);
        // readPacket splits the encoded bytes back into the RowPacket form (type, version, body)
        // that PacketFactory receives.
        RowPacket readPacket = PacketHelper.readPacket(bais);
        V1FileFragmentTransfer packet = V1FileFragmentTransfer.newInstance();
        packet.setBody(readPacket.body);
        // Expected output is 333333, then aaa.txt, when the body decodes in the order it was
        // encoded.
        System.out.println(packet.getTotalReadBytes());
        System.out.println(packet.getFileName());
        System.out.println(HexDump.dumpHexString(packet.encode()));
        
        
    }
}
