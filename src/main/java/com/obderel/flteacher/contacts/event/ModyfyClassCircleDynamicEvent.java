package com.obderel.flteacher.contacts.event;

/* *
 * 包名：com.obderel.flteacher.contacts.event
 */
public class ModyfyClassCircleDynamicEvent
{
}
