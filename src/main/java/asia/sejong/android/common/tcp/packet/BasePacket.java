package asia.sejong.android.common.tcp.packet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasePacket
{

	static final String DEFAULT_ENCODING = "UTF-8";

	protected BasePacket()
	{
	}

	/**
	 * 바디 데이터 디코딩
	 * 
	 * @param data
	 * @throws Exception
	 */
	public BasePacket setBody(byte[] data) throws Exception
	{
		decodeBody(new ByteArrayInputStream(data));

		return this;
	}

	protected abstract void decodeBody(InputStream in) throws Exception;

	public abstract int getPacketVersion();

	protected abstract int getPacketType();

	/**
	 * 인코딩 - 전체 데이터(HEADER + BODY)
	 * 
	 * @return
	 * @throws Exception
	 */
	public final byte[] encode() throws Exception
	{
		// Wire layout is a 4-byte version, a 4-byte type, a 4-byte body length, then the body, all
		// big-endian. The body is buffered separately so its length can be written first. An empty
		// body encodes to 12 bytes.
		final ByteArrayOutputStream packetOs = new ByteArrayOutputStream();

		PacketHelper.writeInt(packetOs, getPacketVersion());
		PacketHelper.writeInt(packetOs, getPacketType());

		final ByteArrayOutputStream bodyOs = new ByteArrayOutputStream();
		
		// 바디 추가
		encodeBody(bodyOs);
		
		// 바디의 길이와 바디 작성
		PacketHelper.writeBytesWithLength(packetOs, bodyOs.toByteArray());

		return packetOs.toByteArray();
	}

	/**
	 * 패킷 Body Encode
	 * 
	 * @param os
	 * @throws Exception
	 */
	protected abstract void encodeBody(OutputStream os) throws Exception;
}
