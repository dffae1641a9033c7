/*
 * Serializable wrapper exposing one public VersionBean in its response field.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 检测版本返回数据
 * 
 */
public class CheckVersionBean implements Serializable
{
	public VersionBean response; // 版本实体
}
