package com.garneren.chat;

/**
 * 环信SDK的配置模型，由HXSDKHelper.createModel()提供。
 */
public abstract class HXSDKModel {

}
