/*
 * Runs a Bluetooth connection's read loop and a small file-transfer protocol over it, acting as
 * either sender or receiver. The sender calls startFileTransfer, then, given the peer's start
 * response, fileFragmentTransfer streams the file in chunks, each waiting for the acknowledgement
 * that the read loop stores in fileTransferSeq. The receiver answers a start packet through
 * fileTransferStartResponse, which opens the output file under the directory set by
 * currentDirChanged. Fragments are then written and acknowledged until an end or abort packet
 * closes the file. The volatile abort flag and sequence number are shared between the read-loop
 * thread and the sending thread.
 */
package asia.sejong.comicpal.viewer.transfer.socket;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import asia.sejong.android.common.data.Status;
import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.tcp.BluetoothDataTransfer;
import asia.sejong.android.common.tcp.SocketEventListener;
import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.tcp.packet.PacketHelper;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketFactory;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransfer;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileFragmentTransferResponse;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferAbort;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferEnd;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStart;
import asia.sejong.comicpal.viewer.transfer.socket.packet.v1.V1FileTransferStartResponse;
import asia.sejong.comicpal.viewer.util.IFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ComicpalBluetoothDataTransfer extends BluetoothDataTransfer {

	private static final String TAG = ComicpalBluetoothDataTransfer.class.getName();
	private static final boolean D = false;
	/**
	 * Each read takes up to 1024 * 160 = 163840 bytes, so a 400000-byte file goes out as fragments
	 * of 163840, 163840 and 72320 bytes.
	 */
	private static final int BUFFER_SIZE = 1024 * 160;
	private PacketVersion packetVersion = PacketVersion.VERSION_1;
	private String path;
	/**
	 * Receiver's open output file; while it is null, incoming fragments are acknowledged but not
	 * written.
	 */
	private BufferedOutputStream bfos = null;
	/**
	 * Set by an abort from either side or by close, and read by the sending loop on another
	 * thread, hence volatile.
	 */
	private volatile boolean fileTransferAbort = false;
	/**
	 * Latest acknowledgement sequence from the peer; the sending loop polls it against the
	 * sequence of the fragment it last sent.
	 */
	private volatile int fileTransferSeq = 0;
	/**
	 * Canonical path announced by startFileTransfer; a start response naming any other path is
	 * refused.
	 */
	private String sendFullPath = null;

	protected ComicpalBluetoothDataTransfer(BluetoothSocket bluetoothSocket, SocketEventListener socketEventListener) {
		super(bluetoothSocket, socketEventListener);
	}

	public static final ComicpalBluetoothDataTransfer newInstance(BluetoothSocket bluetoothSocket, SocketEventListener socketEventListener) {
		return new ComicpalBluetoothDataTransfer(bluetoothSocket, socketEventListener);
	}

	@Override
	public final Status executeTask() {
		Status result = Status.OK;

		try {
			while (true) {
				// Blocks until a whole packet is read; PacketFactory turns the raw packet into its
				// typed class.
				BasePacket basePacket = PacketFactory.newInstance(PacketHelper.readPacket(getInputStream()));

				consumePacket(basePacket);

				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
			}
		} catch (Exception e) {
			close();

			if (getSocketEventListener() != null) {
				getSocketEventListener().closed(Status.error(e));
			}

			Log.d(TAG, "ComicpalBluetoothDataTransfer thread finished...");
		}

		return result;
	}

	/**
	 * Start packets are only forwarded for the listener to act on, while abort, end, fragment and
	 * acknowledgement packets update the transfer state here before or instead of being forwarded.
	 */
	private void consumePacket(BasePacket basePacket) throws Exception {
		if (basePacket instanceof V1FileTransferStart) {
			firePacketReceiveEvent(this, basePacket);
		} else if (basePacket instanceof V1FileTransferStartResponse) {
			firePacketReceiveEvent(this, basePacket);
		} else if (basePacket instanceof V1FileTransferAbort) {
			fileTransferAbort = true;
			IOUtil.closeStream(bfos);
			bfos = null;
			firePacketReceiveEvent(this, basePacket);
		} else if (basePacket instanceof V1FileTransferEnd) {
			IOUtil.closeStream(bfos);
			bfos = null;
			firePacketReceiveEvent(this, basePacket);
		} else if (basePacket instanceof V1FileFragmentTransfer) {
			V1FileFragmentTransfer ftf = (V1FileFragmentTransfer) basePacket;
			try {
				if (bfos != null) {
					bfos.write(ftf.getFragment());
					bfos.flush();
				}
			} catch (Exception e) {
				// A fragment that can't be written is not acknowledged: the transfer is aborted.
				abortFileFragmentTransfer();
				return;
			}

			firePacketReceiveEvent(this, ftf);

			// acknowledge the fragment so the sender can go on with the next one
			V1FileFragmentTransferResponse ftr = V1FileFragmentTransferResponse.newInstance();
			// Example: fragment seq 0 is answered with 1, which releases the sender's wait (-1 + 1
			// == 1 fails, 0 + 1 == 1 holds) and becomes the next fragment's seq.
			ftr.setSeq(ftf.getSeq() + 1);
			writePacket(ftr);
		} else if (basePacket instanceof V1FileFragmentTransferResponse) {
			V1FileFragmentTransferResponse ftr = (V1FileFragmentTransferResponse) basePacket;
			// The sending loop polls this value to decide when to send the next fragment.
			fileTransferSeq = ftr.getSeq();
		} else {
			// Any other packet type ends the read loop in executeTask.
			throw new RuntimeException();
		}
	}

	/**
	 * Replies to a peer's start request, echoing its file name and full path. Accepting opens the
	 * output file before the reply is sent, so fragments arriving right after it have a stream to
	 * go to.
	 */
	public void fileTransferStartResponse(V1FileTransferStart fileTransferPacket, boolean acceptedTrasnsfer)
			throws Exception {
		V1FileTransferStartResponse ftsr = V1FileTransferStartResponse.newInstance();
		ftsr.setAcceptedTransfer(acceptedTrasnsfer);
		ftsr.setFileName(fileTransferPacket.getFileName());
		ftsr.setFullPath(fileTransferPacket.getFullPath());

		// An output file still open from an earlier transfer is closed first.
		IOUtil.closeStream(bfos);

		if (acceptedTrasnsfer) {
			// keep only the last name part so a remote name cannot leave the current directory
			String fileName = ftsr.getFileName() == null ? null : new File(ftsr.getFileName()).getName();
			// path must have been set by currentDirChanged before a transfer is accepted.
			bfos = new BufferedOutputStream(new FileOutputStream(path + "/" + fileName));
		}

		writePacket(ftsr);

		firePacketSendEvent(this, ftsr);
	}

	/**
	 * Stops the local side and tells the peer, whose read loop then closes its output file and
	 * sets its own abort flag.
	 */
	public void abortFileFragmentTransfer() throws Exception {
		IOUtil.closeStream(bfos);
		bfos = null;
		fileTransferAbort = true;

		V1FileTransferAbort ftAbort = V1FileTransferAbort.newInstance();
		writePacket(ftAbort);

		firePacketSendEvent(this, ftAbort);
	}

	/**
	 * Runs on the caller's thread while the read loop keeps receiving acknowledgements. Sends the
	 * file announced by startFileTransfer one fragment per acknowledgement, then an end packet
	 * unless the transfer was aborted.
	 */
	public void fileFragmentTransfer(V1FileTransferStartResponse fileTransferStartResponsePacket) throws Exception {
		FileInputStream fis = null;

		try {
			String fullPath = fileTransferStartResponsePacket.getFullPath();
			if (sendFullPath == null || !sendFullPath.equals(fullPath)) {
				throw new IOException("Unexpected file in transfer response: " + fullPath);
			}
			File file = new File(sendFullPath);

			V1FileFragmentTransfer fileTransferPacket = null;

			fis = new FileInputStream(file);

			byte[] buffer = new byte[BUFFER_SIZE];
			long totalReadBytes = 0;
			int readBytes = -1;
			// Starting at 0 with lastFileTransferSeq at -1 lets the first wait pass at once, since
			// -1 + 1 == 0.
			fileTransferSeq = 0;
			int lastFileTransferSeq = -1;

			while (!fileTransferAbort) {
				// wait until the peer has acknowledged the previous fragment, or the transfer is
				// aborted or the connection closed
				while (true) {
					if (lastFileTransferSeq + 1 == fileTransferSeq || fileTransferAbort) {
						break;
					} else {
						try {
							// Polls every 100 ms; an interrupt is swallowed, so waiting goes on
							// until an acknowledgement or an abort.
							Thread.sleep(100);
						} catch (Exception e) {
						}
					}
				}

				readBytes = fis.read(buffer, 0, buffer.length);

				// An empty file therefore sends no fragments, only the end packet.
				if (readBytes == -1) {
					break;
				}

				totalReadBytes += readBytes;

				// Copied to an exactly sized array so the last, shorter fragment carries no stale
				// bytes from the reused buffer.
				byte[] actualReadBytes = new byte[readBytes];

				System.arraycopy(buffer, 0, actualReadBytes, 0, readBytes);

				fileTransferPacket = V1FileFragmentTransfer.newInstance();
				fileTransferPacket.setFileName(file.getName());
				fileTransferPacket.setFragment(actualReadBytes);
				// For a 400000-byte file every fragment carries total 400000, with running counts
				// 163840, 327680 and 400000.
				fileTransferPacket.setTotalSize(file.length());
				fileTransferPacket.setTotalReadBytes(totalReadBytes);
				fileTransferPacket.setSeq(fileTransferSeq);

				lastFileTransferSeq = fileTransferSeq;

				// Re-checked just before writing so an abort that arrived during the read sends no
				// further fragment.
				if (fileTransferAbort) {
					break;
				}

				writePacket(fileTransferPacket);

				firePacketSendEvent(this, fileTransferPacket);
			}

			if (fileTransferAbort == false) {
				V1FileTransferEnd fileTransferEnd = V1FileTransferEnd.newInstance();
				fileTransferEnd.setFileName(file.getName());

				writePacket(fileTransferEnd);

				firePacketSendEvent(this, fileTransferEnd);
			}
		} finally {
			IOUtil.closeStream(fis);
		}
	}

	/**
	 * Clears any earlier abort, remembers the canonical path to check against the peer's response,
	 * and announces the file; the send event fires before the packet is written.
	 */
	public void startFileTransfer(File file) throws IOException, Exception {
		fileTransferAbort = false;

		V1FileTransferStart ftsp = V1FileTransferStart.newInstance();
		ftsp.setFileName(file.getName());
		sendFullPath = file.getCanonicalPath();
		ftsp.setFullPath(sendFullPath);

		firePacketSendEvent(this, ftsp);

		writePacket(ftsp);
	}

	@Override
	public PacketVersion getPacketVersion() {
		return packetVersion;
	}

	@Override
	public void setPacketVersion(PacketVersion packetVersion) {
		this.packetVersion = packetVersion;
	}

	/**
	 * Both event helpers call the listener without the null check that executeTask makes.
	 */
	private void firePacketSendEvent(Object source, BasePacket basePacket) {
		getSocketEventListener().packetSend(source, basePacket);
	}

	private void firePacketReceiveEvent(Object source, BasePacket basePacket) {
		getSocketEventListener().packetReceive(source, basePacket);
	}

	/**
	 * Sets the receiving directory used when a transfer is accepted.
	 */
	public void currentDirChanged(IFile file) throws IOException {
		this.path = file.getPath();
	}

	@Override
	public void close() {
		super.close();
		// a send loop waiting for an acknowledgement stops
		fileTransferAbort = true;

		synchronized (this) {
			IOUtil.closeStream(bfos);
			bfos = null;
		}
	}

	public String getPath() {
		return path;
	}

}
