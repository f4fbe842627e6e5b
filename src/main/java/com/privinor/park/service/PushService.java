/*
 * Extends JPush's JCommonService without adding any members, so all its behavior is inherited.
 */
package com.privinor.park.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {}
