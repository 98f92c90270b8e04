/*
 * Plays the other phone in Bluetooth transfers: Robolectric provides the adapter, the devices and
 * the sockets, and a Peer reads and writes the raw streams of the app's socket, with packets built
 * by PacketFactory and encode. connectAsServer and connectAsClient drive the transfer tab through
 * the permission requests or the device discovery to a finished handshake, which ends with the
 * comic folder listed in front. The tests then exchange file offers, fragments, acknowledgements,
 * ends and aborts, and check the app's dialogs, toasts and files after each step. Every wait runs
 * the main looper, so the app's UI keeps working while the test blocks.
 */
package asia.sejong.comicpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import asia.sejong.Messages;
import asia.sejong.android.common.bluetooth.BluetoothHandler;
import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.comicpal.activity.home.HomeActivity;
import asia.sejong.comicpal.viewer.transfer.socket.packet.Handshake;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketFactory;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransfer;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransferResponse;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferAbort;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferEnd;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStart;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStartResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The radio is Robolectric's; the test plays the other phone over the socket streams it gives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothTest.ListeningAdapter.class)
public class BluetoothTest {

    /** Robolectric's adapter, keeping the server socket the app listens on so a peer can connect to it. */
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        /**
         * Static and volatile: the app's thread stores the socket it listens on, and the test
         * thread polls for it in connectAsServer.
         */
        static volatile BluetoothServerSocket listening;

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // Delegates to Robolectric's shadow and keeps the result, so the test can later
            // connect a device to the very socket the app accepts on.
            listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
            return listening;
        }
    }

    /** The other phone's end of the connection. */
    private static final class Peer {
        final InputStream fromApp;
        final OutputStream toApp;

        Peer(BluetoothSocket socket) {
            // The socket's output sink holds what the app writes, and its input feeder supplies
            // what the app reads, so the field names follow the app's direction.
            fromApp = shadowOf(socket).getOutputStreamSink();
            toApp = shadowOf(socket).getInputStreamFeeder();
        }

        /** The next packet the app sends, running the app's UI meanwhile. */
        BasePacket read() throws Exception {
            // Waits for at least one byte while idling the looper; PacketHelper then reads a
            // packet, and PacketFactory turns it into its packet class, which callers cast to the
            // type they expect.
            App.waitUntil(() -> {
                try {
                    return fromApp.available() > 0;
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            });
            return PacketFactory.newInstance(PacketHelper.readPacket(fromApp));
        }

        void send(BasePacket packet) throws Exception {
            // The flush makes the bytes reach the app's input at once.
            toApp.write(packet.encode());
            toApp.flush();
        }
    }

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private HomeActivity home;
    private View root;

    private BluetoothDevice phoneB() {
        // Returns a new device object named "Phone B" on each call; the name is what the client
        // list shows.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Phone B");
        return device;
    }

    private void openTransferTab() {
        home = App.home().get();
        root = home.getWindow().getDecorView();
        // Tab index 2 is the transfer tab, whose first layer holds the server and client buttons.
        App.tab(home, 2);
    }

    /** The layer the transfer tab shows in front. */
    private View front() {
        View view = App.text(root, Messages.BUTTON_BLUETOOTH_SERVER);
        // Climbs from the server button to the FrameLayout with four children, the tab's layers;
        // child 3 is drawn last and so sits in front.
        while (!(view.getParent() instanceof FrameLayout && ((ViewGroup) view.getParent()).getChildCount() == 4)) {
            view = (View) view.getParent();
        }
        ViewGroup layers = (ViewGroup) view.getParent();
        return layers.getChildAt(3);
    }

    private void answer(int button) {
        // Clicks a button of the newest dialog, such as AlertDialog.BUTTON_POSITIVE, then settles
        // so the work the answer starts is finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        App.settle();
    }

    /** Server: enable and discoverable requests, then the peer connects and both send a handshake. */
    private Peer connectAsServer() throws Exception {
        // With the radio off, the server button must first ask to enable it; once it is enabled,
        // RESULT_OK leads on to the discoverable request.
        shadowOf(adapter).setEnabled(false);
        openTransferTab();
        App.text(root, Messages.BUTTON_BLUETOOTH_SERVER).performClick();
        App.settle();
        ShadowActivity.IntentForResult enable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(BluetoothHandler.REQUEST_ENABLE_BLUETOOTH, enable.requestCode);

        shadowOf(adapter).setEnabled(true);
        shadowOf(home).receiveResult(enable.intent, Activity.RESULT_OK, null);
        App.settle();
        ShadowActivity.IntentForResult discoverable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.intent.getAction());
        assertEquals(BluetoothHandler.REQUEST_DISCOVERABLE_DURATION, discoverable.requestCode);

        // Cleared so the wait below sees the socket from this attempt, not one left over from an
        // earlier test or attempt.
        ListeningAdapter.listening = null;
        // For a discoverable request the result code is the granted duration in seconds, so 300
        // means the user agreed.
        shadowOf(home).receiveResult(discoverable.intent, 300, null);
        App.waitUntil(() -> ListeningAdapter.listening != null);
        // deviceConnected gives the app's accept a socket from Phone B; the app speaks first with
        // a handshake, and the peer answers with the handshake string.
        Peer peer = new Peer(shadowOf(ListeningAdapter.listening).deviceConnected(phoneB()));
        assertTrue(peer.read() instanceof Handshake);
        peer.send(Handshake.newInstance().setHandshakeString("ILOVECOMICPAL"));
        // The connection is up once the comic folder's path shows in the front layer.
        App.waitUntil(() -> App.text(front(), comicFolder()) != null);
        return peer;
    }

    /** Client: discovery finds Phone B, a tap connects, the handshake is read and echoed. */
    private Peer connectAsClient() throws Exception {
        openTransferTab();
        App.text(root, Messages.BUTTON_BLUETOOTH_CLIENT).performClick();
        App.settle();
        // A discovery that finishes with nothing found shows not_found_devices and leaves the
        // client button in front.
        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        App.settle();
        assertEquals(Messages.not_found_devices, ShadowToast.getTextOfLatestToast());
        assertNotNull(App.text(front(), Messages.BUTTON_BLUETOOTH_CLIENT));

        App.text(root, Messages.BUTTON_BLUETOOTH_CLIENT).performClick();
        App.settle();
        assertTrue(adapter.isDiscovering());

        BluetoothDevice device = phoneB();
        // One found device followed by the finish broadcast lists Phone B and shows
        // finished_search.
        home.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        App.settle();
        assertEquals(Messages.finished_search, ShadowToast.getTextOfLatestToast());
        assertNotNull(App.text(front(), "Phone B"));

        // search again: the list starts empty and fills again
        App.text(root, Messages.BUTTON_RE_SEARCH).performClick();
        App.settle();
        assertEquals(null, App.text(front(), "Phone B"));
        home.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        App.settle();

        // Robolectric's device hands out one socket, which it leaves without its remote device
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothHandler.COMICPAL_UUID_SECURE);
        ReflectionHelpers.setField(socket, "mDevice", device);
        Peer peer = new Peer(socket);
        // The handshake is written before the tap, so it is already waiting when the app connects
        // and reads.
        peer.send(Handshake.newInstance().setHandshakeString("ILOVECOMICPAL"));
        // Tapping Phone B connects; the app reads the waiting handshake and sends its own.
        App.click(front(), "Phone B");
        assertTrue(peer.read() instanceof Handshake);
        App.waitUntil(() -> App.text(front(), comicFolder()) != null);
        return peer;
    }

    private static String comicFolder() {
        try {
            // The front layer shows the folder as its canonical path, so matches compare against
            // that form.
            return App.comicFolder().getCanonicalPath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void serverRefusedThenAcceptsAClientAfterTheHandshake() throws Exception {
        // With the radio already on, the first request the app starts is cancelled, which shows
        // bluetooth_search_not_allowd and keeps the server button in front; a full server
        // connection still succeeds afterwards.
        shadowOf(adapter).setEnabled(true);
        openTransferTab();
        App.text(root, Messages.BUTTON_BLUETOOTH_SERVER).performClick();
        App.settle();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        App.settle();
        assertEquals(Messages.bluetooth_search_not_allowd, ShadowToast.getTextOfLatestToast());
        assertNotNull(App.text(front(), Messages.BUTTON_BLUETOOTH_SERVER));

        connectAsServer();
    }

    @Test
    public void clientFindsPicksAndConnectsToAServer() throws Exception {
        connectAsClient();
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        // Seeded with the size, so the same size always gives the same bytes and a failure
        // repeats.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static V1FileTransferStart start(String fileName) {
        V1FileTransferStart start = V1FileTransferStart.newInstance();
        start.setFileName(fileName);
        // The full path is the file's path on the peer, which a response echoes back.
        start.setFullPath("/peer/" + fileName);
        return start;
    }

    private static V1FileTransferStartResponse response(V1FileTransferStart start, boolean accepted) {
        V1FileTransferStartResponse response = V1FileTransferStartResponse.newInstance();
        response.setAcceptedTransfer(accepted);
        response.setFileName(start.getFileName());
        response.setFullPath(start.getFullPath());
        return response;
    }

    private static V1FileFragmentTransfer fragment(String fileName, byte[] content, int seq, int from, int to) {
        V1FileFragmentTransfer fragment = V1FileFragmentTransfer.newInstance();
        fragment.setFileName(fileName);
        fragment.setSeq(seq);
        fragment.setFragment(java.util.Arrays.copyOfRange(content, from, to));
        fragment.setTotalSize(content.length);
        // totalReadBytes is where this fragment ends: 204800 bytes sent as 0 to 163840 and 163840
        // to 204800 report 163840 and then 204800.
        fragment.setTotalReadBytes(to);
        return fragment;
    }

    /** The peer offers a file; the app asks, and the user says yes. */
    private void offer(Peer peer, V1FileTransferStart start, String question) throws Exception {
        peer.send(start);
        // The offer is answered through a dialog, so this waits until one is showing before
        // reading its message.
        App.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(question, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        V1FileTransferStartResponse accepted = (V1FileTransferStartResponse) peer.read();
        assertTrue(accepted.isAcceptedTransfer());
    }

    @Test
    public void receivedFileIsWrittenIntoTheCurrentFolderByteForByte() throws Exception {
        Peer peer = connectAsServer();
        byte[] content = random(200 * 1024);
        offer(peer, start("gift.zip"), Messages.are_you_receive_file);

        // 200 * 1024 = 204800 bytes split at 160 * 1024 = 163840, so seq 0 carries 163840 bytes
        // and seq 1 the other 40960, and each acknowledgement carries seq + 1.
        int[] ends = {160 * 1024, content.length};
        for (int seq = 0; seq < ends.length; seq++) {
            peer.send(fragment("gift.zip", content, seq, seq == 0 ? 0 : ends[seq - 1], ends[seq]));
            assertEquals(seq + 1, ((V1FileFragmentTransferResponse) peer.read()).getSeq());
        }
        V1FileTransferEnd end = V1FileTransferEnd.newInstance();
        end.setFileName("gift.zip");
        peer.send(end);
        // The file shows in the listing once the end packet is handled; only then are the toast
        // and the bytes on disk checked.
        App.waitUntil(() -> App.text(front(), "gift.zip") != null);
        assertEquals(Messages.file_received, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(content, Files.readAllBytes(new File(comicFolder(), "gift.zip").toPath()));
    }

    @Test
    public void sentFileGoesOutInAcknowledgedFragments() throws Exception {
        byte[] content = random(200 * 1024);
        // Written before connecting, so the folder listing shown after the handshake includes
        // big.zip.
        Files.write(new File(App.comicFolder(), "big.zip").toPath(), content);
        Peer peer = connectAsClient();

        App.click(front(), "big.zip");
        assertEquals(Messages.will_you_transfer_file, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        V1FileTransferStart start = (V1FileTransferStart) peer.read();
        assertEquals("big.zip", start.getFileName());
        peer.send(response(start, true));

        ByteArrayOutputStream received = new ByteArrayOutputStream();
        BasePacket packet;
        // The peer acknowledges each fragment with its seq + 1, the same rule the app follows when
        // receiving, until a packet other than a fragment arrives, which must be the end.
        while ((packet = peer.read()) instanceof V1FileFragmentTransfer) {
            V1FileFragmentTransfer fragment = (V1FileFragmentTransfer) packet;
            // No fragment may exceed 160 KiB, so the 204800 bytes take at least two.
            assertTrue(fragment.getFragment().length <= 160 * 1024);
            received.write(fragment.getFragment());
            V1FileFragmentTransferResponse ack = V1FileFragmentTransferResponse.newInstance();
            ack.setSeq(fragment.getSeq() + 1);
            peer.send(ack);
        }
        assertTrue(packet instanceof V1FileTransferEnd);
        assertArrayEquals(content, received.toByteArray());
        App.settle();
        assertEquals(Messages.file_transfered, ShadowToast.getTextOfLatestToast());

        // the peer aborts while the app waits for an acknowledgement: the sending ends
        App.click(front(), "big.zip");
        answer(AlertDialog.BUTTON_POSITIVE);
        peer.send(response((V1FileTransferStart) peer.read(), true));
        assertTrue(peer.read() instanceof V1FileFragmentTransfer);
        peer.send(V1FileTransferAbort.newInstance());
        App.settle();
        assertNotNull(App.text(front(), "big.zip"));
    }

    @Test
    public void refusalsOnBothSides() throws Exception {
        // a.zip is a one-page book of 60 by 100, which gives the folder a file to offer.
        App.book(App.comicFolder(), "a.zip", 60, 100);
        Peer peer = connectAsServer();

        // the peer refuses what the app offers
        App.click(front(), "a.zip");
        answer(AlertDialog.BUTTON_POSITIVE);
        peer.send(response((V1FileTransferStart) peer.read(), false));
        // Polls until the refusal toast is the latest one, then settles before checking the
        // listing.
        App.waitUntil(() -> Messages.canceled_receiving_file_from_receive_side.equals(ShadowToast.getTextOfLatestToast()));
        App.settle();
        assertNotNull(App.text(front(), "a.zip"));

        // a name that leaves the folder is refused without asking
        ShadowAlertDialog.reset();
        // The reset cleared the latest dialog, so null below proves that this offer raised no
        // question.
        peer.send(start("../evil.zip"));
        assertFalse(((V1FileTransferStartResponse) peer.read()).isAcceptedTransfer());
        App.settle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Checks where the name would land: the parent of the comic folder.
        assertFalse(new File(App.comicFolder().getParentFile(), "evil.zip").exists());
    }

    @Test
    public void backDuringATransferAbortsItAndBackAfterwardsCloses() throws Exception {
        Peer peer = connectAsServer();
        byte[] content = random(200 * 1024);
        offer(peer, start("gift.zip"), Messages.are_you_receive_file);
        // One 160 KiB fragment of the 200 KiB file is acknowledged with seq 1, which leaves the
        // transfer midway.
        peer.send(fragment("gift.zip", content, 0, 0, 160 * 1024));
        assertEquals(1, ((V1FileFragmentTransferResponse) peer.read()).getSeq());

        // Back during a receive asks ask_cancel_file_transfer_receive; yes sends an abort to the
        // peer, and the folder listing stays in front.
        home.onBackPressed();
        App.settle();
        assertEquals(Messages.ask_cancel_file_transfer_receive,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(peer.read() instanceof V1FileTransferAbort);
        App.settle();
        assertNotNull(App.text(front(), comicFolder()));

        // Further backs are pressed until the server button is in front, capped at 30 so that a
        // back which changes nothing fails the assertion below instead of looping forever; home
        // must not be finishing at the end.
        for (int i = 0; i < 30 && App.text(front(), Messages.BUTTON_BLUETOOTH_SERVER) == null; i++) {
            home.onBackPressed();
            App.settle();
        }
        assertNotNull(App.text(front(), Messages.BUTTON_BLUETOOTH_SERVER));
        assertFalse(home.isFinishing());
    }
}
