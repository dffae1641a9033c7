/*
 * Wraps an exam-result reply in public fields: a status code, a message and the ExamResultBean
 * payload.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

public class ExamResultResponse implements Serializable{
	
	public int code;//返回结果码：0=请求参数验证失败，1=请求成功，-1=指定数据不存在
	
	public String msg;//请求结果描述：如参数验证失败的原因等
	
	public ExamResultBean response;//返回的数据集
	
	
	
}
