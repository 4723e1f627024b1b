/*
 * Tests local notifications through Robolectric's alarm and notification shadows. A delayed
 * notification only sets an RTC_WAKEUP alarm, and firing that alarm's PendingIntent shows it, even
 * after the manager's static activity and context are gone. A zero delay shows it at once,
 * ClearAllNotification removes both alarms and shown notifications, and the permission page opens
 * the app's own settings.
 */
package com.obsavik.hotelstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

public class HLNotificationsManagerTest extends RunningApp {

    private ShadowAlarmManager alarms() {
        return shadowOf(activity.getSystemService(AlarmManager.class));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class));
    }

    @Test
    public void scheduledNotificationShowsWhenItsAlarmGoesOff() throws Exception {
        HLNotificationsManager.SetNotification("Guests wait\nat the desk", "Hotel", 60, true);
        assertTrue(notifications().getAllNotifications().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // from API 26 the channel, not the notification, carries the sound
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("se", false));

        // Sending the PendingIntent plays the alarm going off, and idle runs the resulting
        // broadcast on the main looper so the notification is posted.
        alarm.operation.send();
        idle();
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Hotel", shown.extras.getString(Notification.EXTRA_TITLE));
        // Text with a newline is expected in big-text style; the one-line text in the zero-delay
        // test carries no EXTRA_BIG_TEXT.
        assertEquals("Guests wait\nat the desk", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void scheduledNotificationShowsAfterTheProcessWasKilled() throws Exception {
        HLNotificationsManager.SetNotification("Guests wait", "Hotel", 60, false);
        // a new process has neither the activity nor its context
        ReflectionHelpers.setStaticField(HLNotificationsManager.class, "s_cActivity", null);
        ReflectionHelpers.setStaticField(HLNotificationsManager.class, "s_cContext", null);
        alarms().peekNextScheduledAlarm().operation.send();
        idle();
        assertEquals("Guests wait", notifications().getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationWithoutDelayShowsNowAndClearAllCancelsEverything() {
        HLNotificationsManager.SetNotification("One line", "Hotel", 0, false);
        Notification shown = notifications().getAllNotifications().get(0);
        assertNull(shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        // A delay of 0 posts the notification directly and sets no alarm.
        assertNull(alarms().peekNextScheduledAlarm());

        HLNotificationsManager.SetNotification("Later", "Hotel", 30, false);
        HLNotificationsManager.ClearAllNotification();
        // ClearAllNotification must cancel the pending 30-second alarm as well as the notification
        // already shown.
        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void permissionPageOpensTheAppsSettings() {
        assertTrue(HLNotificationsManager.IsNotificationEnabled());
        HLNotificationsManager.OpenAppPermissionPage();
        // The settings screen is addressed by a package: URI naming this app.
        assertEquals("package:com.obsavik.hotelstory",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
