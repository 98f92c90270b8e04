/*
 * Implements SendRecvDelegator without adding members, so it holds no state or behaviour.
 */
package asia.sejong.comicpal.viewer.transfer.socket.packet;

public class V1SendRecvDelegator implements SendRecvDelegator{
}
