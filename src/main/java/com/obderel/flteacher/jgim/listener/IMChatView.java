package com.obderel.flteacher.jgim.listener;

/**
 * What the chat input panel asks of the JMessage chat screen.
 */
public interface IMChatView {

	public void sendText();

	public void startSendVoice();

	/**
	 * @param send true sends the recording, false throws it away
	 */
	public void endSendVoice(boolean send);

	/**
	 * @param send true while the finger is in the send zone, false when release will cancel
	 */
	public void canceltSendVoice(boolean send);

	/**
	 * @param type 1 相册, 3 相机
	 */
	public void sendImage(int type);

	/**
	 * @param path     视频文件名，相对于 DCIM 目录
	 * @param duration 时长（秒）
	 */
	public void sendVideo(String path, long duration);

}
