/*
 * Checks the transfer protocol's packet codec without any Android classes. Every packet kind is
 * encoded to bytes, read back through PacketHelper.readPacket into a RowPacket, and rebuilt by
 * PacketFactory; its class, its re-encoded bytes and its key fields must match the original. A
 * second test shows that an unknown packet type, an unknown version or a cut-off byte stream
 * throws instead of producing a packet.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.android.common.tcp.packet.RowPacket;
import asia.sejong.comicpal.viewer.transfer.socket.packet.Handshake;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketFactory;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransfer;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransferResponse;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferAbort;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferEnd;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStart;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStartResponse;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1RequestCloseSocket;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

/** The transfer protocol's wire rules; plain Java, no Android. */
public class PacketRulesTest {

    /**
     * Runs the full wire path for one packet and returns the rebuilt copy for field checks.
     * Comparing the re-encoded bytes with the first encoding catches any field that is lost or
     * changed on the way, even where the caller asserts nothing about it.
     */
    private static BasePacket roundTrip(BasePacket packet) throws Exception {
        byte[] bytes = packet.encode();
        BasePacket read = PacketFactory.newInstance(PacketHelper.readPacket(new ByteArrayInputStream(bytes)));
        assertEquals(packet.getClass(), read.getClass());
        assertArrayEquals(bytes, read.encode());
        return read;
    }

    @Test
    public void everyPacketSurvivesEncodeAndRead() throws Exception {
        assertEquals("ILOVECOMICPAL",
                ((Handshake) roundTrip(Handshake.newInstance().setHandshakeString("ILOVECOMICPAL"))).getHandshakeString());

        V1FileTransferStart start = V1FileTransferStart.newInstance();
        // Hangul file names and paths must come back unchanged, so the string encoding has to keep
        // characters outside ASCII.
        start.setFileName("만화.zip");
        start.setFullPath("/sdcard/comicpal/만화.zip");
        assertEquals("/sdcard/comicpal/만화.zip", ((V1FileTransferStart) roundTrip(start)).getFullPath());

        V1FileTransferStartResponse response = V1FileTransferStartResponse.newInstance();
        response.setAcceptedTransfer(true);
        response.setFileName("a.zip");
        response.setFullPath("/x/a.zip");
        assertTrue(((V1FileTransferStartResponse) roundTrip(response)).isAcceptedTransfer());

        V1FileFragmentTransfer fragment = V1FileFragmentTransfer.newInstance();
        fragment.setFileName("a.zip");
        fragment.setFragment(new byte[] {1, 2, 3});
        fragment.setSeq(7);
        // Both sizes are above the int limit of 2147483647, so these fields must stay 64-bit
        // across the wire; a 32-bit field would wrap and the assertions below would fail.
        fragment.setTotalSize(5000000000L);
        fragment.setTotalReadBytes(4000000000L);
        V1FileFragmentTransfer fragmentRead = (V1FileFragmentTransfer) roundTrip(fragment);
        assertEquals(7, fragmentRead.getSeq());
        assertEquals(5000000000L, fragmentRead.getTotalSize());
        assertArrayEquals(new byte[] {1, 2, 3}, fragmentRead.getFragment());

        V1FileFragmentTransferResponse ack = V1FileFragmentTransferResponse.newInstance();
        ack.setSeq(8);
        assertEquals(8, ((V1FileFragmentTransferResponse) roundTrip(ack)).getSeq());

        V1FileTransferEnd end = V1FileTransferEnd.newInstance();
        end.setFileName("a.zip");
        assertEquals("a.zip", ((V1FileTransferEnd) roundTrip(end)).getFileName());

        // These two packets carry no fields, and the round trip still has to give the same class
        // and bytes.
        roundTrip(V1FileTransferAbort.newInstance());
        roundTrip(V1RequestCloseSocket.newInstance());
    }

    @Test
    public void unknownTypeOrVersionAndATruncatedBodyFail() throws Exception {
        // The ack is read twice so that each RowPacket is a separate object and only one header
        // field is altered in each.
        byte[] ack = V1FileFragmentTransferResponse.newInstance().encode();
        RowPacket unknownType = PacketHelper.readPacket(new ByteArrayInputStream(ack));
        // 99 matches no packet kind, so PacketFactory has nothing to build.
        unknownType.packetType = 99;
        RowPacket unknownVersion = PacketHelper.readPacket(new ByteArrayInputStream(ack));
        // Only version 1 packets exist, so a well-formed ack that claims version 2 must be
        // refused.
        unknownVersion.packetVersion = 2;
        for (RowPacket packet : new RowPacket[] {unknownType, unknownVersion}) {
            try {
                PacketFactory.newInstance(packet);
                // fail() throws an AssertionError, which is an Error and not an Exception, so the
                // empty catch below cannot swallow it; the test passes only when the factory
                // itself throws.
                fail();
            } catch (Exception expected) {
            }
        }

        V1FileTransferEnd end = V1FileTransferEnd.newInstance();
        end.setFileName("a.zip");
        byte[] bytes = end.encode();
        // Two truncations of a valid end packet: one drops the last two bytes, and the other keeps
        // only the first six. readPacket must throw on both rather than return a partly read
        // packet.
        for (int cut : new int[] {bytes.length - 2, 6}) {
            try {
                PacketHelper.readPacket(new ByteArrayInputStream(Arrays.copyOf(bytes, cut)));
                fail();
            } catch (Exception expected) {
            }
        }
    }
}
