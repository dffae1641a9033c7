/*
 * Shared string keys and paths for the chat code; IMChatActivity.launch writes the title, target
 * id, app key and group id under these keys, and getIntentData reads them back.
 */
package com.obderel.flteacher.jgim;

public interface IMContent {

    public static final String IM_TYPE = "im_type";
    public static final String CONV_TITLE = "conv_title";
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String GROUP_ID = "groupId";
    public static final String DRAFT = "draft";
    public static final String ATUSER = "atuser";
    /**
     * These directory paths are relative strings with no leading slash, so nothing here resolves
     * them against an external storage root.
     */
    public final static String FILE_DIR = "sdcard/JChatDemo/recvFiles/";
    public final static String VIDEO_DIR = "sdcard/JChatDemo/sendFiles/";
    public final static String PICTURE_DIR = "sdcard/JChatDemo/pictures/";
    public static final String Parent_appkye = "YOUR_JPUSH_APP_KEY";

}
