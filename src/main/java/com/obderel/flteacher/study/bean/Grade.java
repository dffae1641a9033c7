/*
 * Reply wrapper that pairs a status code and message with a list of GradeBean records.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.GradeBean;

import java.io.Serializable;
import java.util.List;

public class Grade implements Serializable{
	public int code;// 返回结果码：0=请求参数验证失败，1=请求成功，-1=指定数据不存在
	public String msg;// 请求结果描述：如参数验证失败的原因等
	public List<GradeBean> response;// 返回的数据集
}
