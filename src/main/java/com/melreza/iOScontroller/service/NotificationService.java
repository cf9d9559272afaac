/*
 * Empty notification listener whose component lets ServiceControl read media sessions.
 */
package com.melreza.iOScontroller.service;

import android.service.notification.NotificationListenerService;

public class NotificationService extends NotificationListenerService {
}
