/*
 * Contract for a message channel: connect and disconnect, send packets, add or remove packet
 * listeners, set a per-user flag, report the channel role, and register handler classes by message
 * type.
 */
package com.lenovo.anyshare;

import java.io.IOException;

public interface MessagePipe {

	/**
	 * 发送消息
	 */
	void send(MessagePacket packet);

	/**
	 * 监听收到的消息
	 */
	void addListener(PacketListener listener);

	/**
	 * 取消消息的监听
	 */
	void removeListener(PacketListener listener);

	void setUserFlag(String userId, boolean flag);

	/**
	 * 连接
	 */
	void connect() throws IOException;

	/**
	 * 断开连接
	 */
	void disconnect();

	/**
	 * 获取角色
	 */
	ChannelRole getRole();

	void registerHandler(String type, Class handlerClass);
}
