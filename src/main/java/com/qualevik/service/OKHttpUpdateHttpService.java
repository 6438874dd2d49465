package com.qualevik.service;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

/**
 * XUpdate 的网络服务；应用从不检查更新，XUpdate 不调用它的任何方法
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
}
