package com.obderel.flteacher.contacts.event;

/* *
 * 类名: LookPhotoDynamicEvent 
 * 包名：com.obderel.flteacher.contacts.event
* 详述: 查看大图
 */
public class LookPhotoDynamicEvent
{
}
