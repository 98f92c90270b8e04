/*
 * Declares an empty type with no methods; V1SendRecvDelegator is its implementation here.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet;

public interface SendRecvDelegator {
}
