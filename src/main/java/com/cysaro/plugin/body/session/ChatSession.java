/*
 * Declares a chat session: entering, exiting and closing rooms, sending events, commands and room
 * notices, and teardown.
 */
package com.cysaro.plugin.body.session;

public interface ChatSession{
	void handleEnter(String room);
	void handleExit(String room);
	void sendEvent(int code, String msg, String token, long sendTime, String sign);
	void sendEvent(int code, String msg, String roleType, String name, long sendTime, String sign);
	void sendCommand(String cmd, String msg);
	void sendNotice(String roomId, String msg);
	void handleClose(String room);
	void destroy();
}
