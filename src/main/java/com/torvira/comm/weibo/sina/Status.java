package com.torvira.comm.weibo.sina;

/**
 * 一条新浪微博状态（StatusListener 回调用）
 */
public class Status {
}
