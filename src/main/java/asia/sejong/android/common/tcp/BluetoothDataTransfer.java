/*
 * Base for a Command that owns a connected BluetoothSocket. Construction stores the socket and
 * listener, init fetches the socket's streams, writePacket sends encoded packets, and close tears
 * everything down. Subclasses reach the streams through getInputStream and getOutputStream and
 * supply the packet version; both getters return null before init and after close.
 */
package asia.sejong.android.common.tcp;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import asia.sejong.android.common.io.IOUtil;
import asia.sejong.android.common.tcp.packet.BasePacket;
import asia.sejong.android.common.thread.command.Command;
import asia.sejong.comicpal.viewer.transfer.socket.packet.PacketVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;

/**
 * Sends and receives packets over a connected Bluetooth socket.
 */
public abstract class BluetoothDataTransfer extends Command {
    private static final String TAG = BluetoothDataTransfer.class.getName();
    private static final boolean D = false;

    private BluetoothSocket bluetoothSocket;
    private SocketEventListener socketEventListener;

    private InputStream inputStream;
    private OutputStream outputStream;

    protected BluetoothDataTransfer(BluetoothSocket bluetoothSocket, SocketEventListener socketEventListener) {
        super("BluetoothDataTransfer");

        // getRemoteDevice is called on the socket, so a null socket fails here with
        // NullPointerException before anything is stored.
        Log.d(TAG, "create ConnectedThread: " + bluetoothSocket.getRemoteDevice().getName());

        this.bluetoothSocket = bluetoothSocket;

        setSocketEventListener(socketEventListener);
    }

    protected InputStream getInputStream() {
        return this.inputStream;
    }

    protected OutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * Must run before writePacket. If the socket cannot supply streams, the error is logged and
     * thrown.
     */
    public void init() throws StreamCorruptedException, IOException {
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
            tmpIn = bluetoothSocket.getInputStream();
            tmpOut = bluetoothSocket.getOutputStream();

            // Get the BluetoothSocket input and output streams
        } catch (IOException e) {
            Log.e(TAG, "temp sockets not created", e);
            throw e;
        }

        // Fields are assigned only after both streams are obtained, so a failure leaves the
        // previous values unchanged.
        this.outputStream = tmpOut;
        this.inputStream = tmpIn;
    }

    public void writePacket(BasePacket packet) throws Exception {
        // The whole encoded packet is written and then flushed; calling before init or after close
        // throws NullPointerException.
        byte[] bytes = packet.encode();

        // 패킷을 실제로 write한다.
        outputStream.write(bytes);
        outputStream.flush();
    }

    public void close() {
        // Locks on this instance so two close calls cannot interleave.
        synchronized (this) {
            IOUtil.closeStream(bluetoothSocket);
            // Fields are nulled so a repeated close finds nothing left to close.
            bluetoothSocket = null;

            IOUtil.closeStream(outputStream);
            outputStream = null;

            IOUtil.closeStream(inputStream);
            inputStream = null;
        }
    }

    public SocketEventListener getSocketEventListener() {
        return socketEventListener;
    }

    public void setSocketEventListener(SocketEventListener socketEventListener) {
        this.socketEventListener = socketEventListener;
    }

    public abstract PacketVersion getPacketVersion();

    public abstract void setPacketVersion(PacketVersion packetVersion);
}
