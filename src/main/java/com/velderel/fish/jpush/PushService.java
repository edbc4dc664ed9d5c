/*
 * Subclasses JPush's common service with no overrides, keeping inherited behaviour.
 */
package com.velderel.fish.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
