/*
 * Receives packets; MessagePipe.addListener and removeListener register and unregister
 * implementations.
 */
package com.lenovo.anyshare;

public interface PacketListener {

	void onPacket(MessagePacket packet);

}
