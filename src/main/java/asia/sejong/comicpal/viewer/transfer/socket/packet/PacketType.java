/*
 * Maps each packet kind to the integer type code carried as rowPacket.packetType, with the file
 * transfer codes grouped at 10 to 15 and the socket close request at 20.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet;

import java.security.InvalidParameterException;

public enum PacketType {
    HANDSHAKE(0), 
    FILE_TRANSFER_START(10),
    FILE_TRANSFER_START_RESPONSE(11),
    FILE_FRAGMENT_TRANSFER(12),
    FILE_FRAGMENT_TRANSFER_RESPONSE(13),
    FILE_FRAGMENT_TRANSFER_ABROT(14),
    FILE_TRANSFER_END(15),
    REQUEST_CLOSE_SOCKET(20)
    ;
    
    private int value;

    PacketType(int value) {
        this.setValue(value);
    }
    
    /**
     * Linear search over all constants; e.g. get(13) returns FILE_FRAGMENT_TRANSFER_RESPONSE,
     * while an unused code such as 1 or 16 throws InvalidParameterException rather than returning
     * null.
     */
    public static PacketType get(int value){
        for(PacketType status : values()){
            if(status.getValue() == value) return status;
        }
        throw new InvalidParameterException();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
    
    
}
