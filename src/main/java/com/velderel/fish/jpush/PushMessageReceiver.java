/*
 * Subclasses the JPush receiver without overriding anything, keeping inherited behaviour.
 */
package com.velderel.fish.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver {
}
