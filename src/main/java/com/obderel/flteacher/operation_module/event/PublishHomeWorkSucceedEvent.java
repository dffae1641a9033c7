package com.obderel.flteacher.operation_module.event;

//发表作业成功通知
public class PublishHomeWorkSucceedEvent {
}
