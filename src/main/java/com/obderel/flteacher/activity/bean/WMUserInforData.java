package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * data of the WM sign-in reply (KEY_USER_INFOR_DATA). Nothing reads its fields; the whole reply
 * is stored as text.
 */
public class WMUserInforData implements Serializable {
}
