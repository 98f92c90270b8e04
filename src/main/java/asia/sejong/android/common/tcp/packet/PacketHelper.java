package asia.sejong.android.common.tcp.packet;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 패킷 <-> Java 변환해주는 헬퍼
 */
public class PacketHelper
{
	private static final String TAG = PacketHelper.class.getName();
	private static final boolean D = false;
	private static final int READ_CHUNK_SIZE = 8192;
	
	/**
	 * int형 읽기
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static int readInt(InputStream is) throws IOException
	{
		int[] bytePackets =
		{ is.read(), is.read(), is.read(), is.read() };
		// read gives -1 at the end of the stream, which fails instead of making a value.
		if ((bytePackets[0] | bytePackets[1] | bytePackets[2] | bytePackets[3]) < 0)
			throw new EOFException();
		
		// Bytes are combined most significant first, matching writeInt. For example, 00 00 01 02
		// reads as 258.
		return (bytePackets[0] << 24) + (bytePackets[1] << 16)
				+ (bytePackets[2] << 8) + bytePackets[3];
	}

	/**
	 * int형 쓰기
	 * 
	 * @param os
	 * @param value
	 * @throws IOException
	 */
	public static void writeInt(OutputStream os, int value) throws IOException
	{
		// Each cast keeps the low 8 bits of the shifted value, so 258 is written as 00 00 01 02.
		byte[] bytes =
		{ (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8),
				(byte) value };
		os.write(bytes);
	}

	/**
	 * long형 읽기
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static long readLong(InputStream is) throws IOException
	{
		long[] longPacket =
		{ is.read(), is.read(), is.read(), is.read(), is.read(), is.read(),
				is.read(), is.read() };
		if ((longPacket[0] | longPacket[1] | longPacket[2] | longPacket[3]
				| longPacket[4] | longPacket[5] | longPacket[6] | longPacket[7]) < 0)
			throw new EOFException();
		
		// The array holds longs, so shifts up to 56 keep their bits. The byte order matches
		// writeLong.
		return (longPacket[0] << 56) + (longPacket[1] << 48)
				+ (longPacket[2] << 40) + (longPacket[3] << 32)
				+ (longPacket[4] << 24) + (longPacket[5] << 16)
				+ (longPacket[6] << 8) + longPacket[7];
	}

	/**
	 * long형 쓰기
	 * 
	 * @param os
	 * @param value
	 * @throws IOException
	 */
	public static void writeLong(OutputStream os, long value) throws IOException
	{
		byte[] bytes =
		{ (byte) (value >> 56), (byte) (value >> 48), (byte) (value >> 40),
				(byte) (value >> 32), (byte) (value >> 24),
				(byte) (value >> 16), (byte) (value >> 8), (byte) value };
		os.write(bytes);
	}

	/**
	 * 길이를 가진 패킷 데이터 쓰기
	 * 
	 * @param os
	 * @param buffer
	 * @throws IOException
	 */
	public static void writeBytesWithLength(OutputStream os, byte[] buffer)
			throws IOException
	{
		// The 4-byte prefix counts bytes, not characters. readBytesWithLength reads the same
		// layout back.
		writeInt(os, buffer.length);
		os.write(buffer);
	}

	/**
	 * 길이를 가진 패킷 데이터 읽기
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static byte[] readBytesWithLength(InputStream is) throws IOException
	{
		int length = readInt(is);
		
		return readBytes(is, length);
	}

	/**
	 * 지정 길이만큼 데이터 읽기
	 * 
	 * @param is
	 * @param length
	 * @return
	 * @throws IOException
	 */
	private static byte[] readBytes(InputStream is, int length)
			throws IOException
	{
		// A negative length is rejected before any buffer is allocated.
		if (length < 0)
		{
			throw new IOException("invalid length: " + length);
		}
		
		// The buffer is capped at READ_CHUNK_SIZE, so a declared length of 20000 is read in pieces
		// of at most 8192 bytes. A length of 0 skips the loop and returns an empty array.
		int chunkSize = Math.min(length, READ_CHUNK_SIZE);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		
		while (remaining > 0)
		{
			// read may return fewer bytes than asked for, so the loop continues until remaining
			// reaches zero.
			int currentReadBytes = is.read(chunk, 0, Math.min(chunk.length, remaining));
			
			if (currentReadBytes == -1)
			{
				// Running out of data before length bytes throws a RuntimeException, not an
				// IOException.
				throw new RuntimeException("end of stream.");
			}
			
			out.write(chunk, 0, currentReadBytes);
			remaining -= currentReadBytes;
		}
		
		return out.toByteArray();
	}

	/**
	 * 패킷을 읽기
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static RowPacket readPacket(InputStream is) throws Exception
	{
		// Reads the same header layout that BasePacket.encode writes.
		int packetVersion = readInt(is);
		int packetType = readInt(is);
		
		int bodySize = readInt(is);

		byte[] body = null;
		// A size of zero or less gives an empty array, so the body is never null.
		if (bodySize > 0)
		{
			body = readBytes(is, bodySize);
		}
		else
		{
			body = new byte[0];
		}

		return RowPacket.newInstance(packetVersion, packetType, body);
	}

	
	/**
	 * boolean 형 쓰기(byte 1자리로 쓴다. 1이면 true, 0이면 false)
	 * 
	 * @param os OutputStream
	 * @param value boolean value
	 * @throws IOException
	 */
	public static void writeBoolean(OutputStream os, boolean value) throws IOException
	{
		byte byteValue = value ? (byte)0x01 : 0x00;
		os.write(new byte[]{byteValue});
	}

	/**
	 * String형 쓰기. (UTF-8로 인코딩)
	 * @param os OutputStream
	 * @param str String value
	 * @throws IOException
	 */
	public static void writeString(OutputStream os, String str) throws IOException
	{
		// The prefix is the UTF-8 byte count. For example, "가" takes 3 bytes, so the prefix is 3.
		byte[] bytes = str.getBytes("UTF-8");
		writeBytesWithLength(os, bytes);
	}
	
	/**
	 * boolean 형 읽기(byte 1자리로 읽어온다. 1이면 true, 그 외는 false)
	 * @param is InputStream
	 * @return boolean value
	 * @throws IOException
	 */
	public static boolean readBoolean(InputStream is) throws IOException
	{
		int read = is.read();
		return (read == 0x01); // 1이면 true, 그 외는 false
	}
	
	/**
	 * String형  읽기. (UTF-8으로 인코딩된 것만 처리)
	 * 
	 * @param is InputStream
	 * @return String value
	 * @throws IOException
	 */
	public static String readString(InputStream is) throws IOException
	{
		byte[] bytes = readBytesWithLength(is);
		return new String(bytes, "UTF-8");
	}
}
