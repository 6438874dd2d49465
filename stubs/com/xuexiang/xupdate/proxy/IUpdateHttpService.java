package com.xuexiang.xupdate.proxy;

/**
 * Stand-in for XUpdate's network service (not served): no update request is ever made, so no
 * member of it is called.
 */
public interface IUpdateHttpService {
}
