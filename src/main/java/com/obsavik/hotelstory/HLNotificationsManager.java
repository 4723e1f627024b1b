/*
 * Schedules and shows local notifications on one channel. SetNotification either sets a wake-up
 * alarm whose broadcast returns to this receiver's onReceive, which then calls
 * DisplayNotification, or shows the notification at once. All methods share static state: the
 * activity, a context, and a running ID that cycles through ten values. That ID serves both as the
 * alarm PendingIntent request code and as the notification ID. Initialise must be called before
 * the other methods.
 */
package com.obsavik.hotelstory;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.obsavik.util.HLLog;

// ////////////////////////////////////////////////////////////////////////////////////////////////
/** Push notifications
 */
public class HLNotificationsManager extends BroadcastReceiver {
  /**
   * The ring of IDs is 80000 to 80009. Once it wraps, a new alarm or notification reuses an
   * earlier ID and replaces whatever still holds it.
   */
  private static final int START_ID = 80000;
  private static final int END_ID = START_ID + 10;
  private static int m_nRunningID = START_ID; // 80000~80009
  /**
   * The channel is created in createNotificationChannel and DisplayNotification, and the builder
   * posts to it.
   */
  private static final String CHANNEL_ID = "com.happylab.magic.channel.general";

  private static MainActivity s_cActivity;
  /**
   * The activity, or the receiver's context when an alarm fires in a process that has no activity.
   */
  private static Context s_cContext;

  /**
   * Must run before the other methods, which do nothing or return false while no activity is set;
   * only a fired alarm's notification shows without it.
   */
  public static void Initialise(MainActivity cActivity){
    s_cActivity = cActivity;
    s_cContext = cActivity;
    createNotificationChannel();
  }

  @Override public void onReceive(Context context, Intent intent) {
    // When an alarm fires in a fresh process, the statics are empty, so the application context is
    // used. It is kept for later calls.
    if (null == s_cContext) s_cContext = context.getApplicationContext();
    try {
      // These keys match the extras written in SetNotification. Missing extras throw, and the
      // exception is only logged.
      String sTitle = intent.getExtras().getString("title");
      DisplayNotification(intent.getExtras().getString("msg"), sTitle, intent.getExtras().getBoolean("se"));
    }
    catch (Exception e)
    {
      HLLog.e(e.toString());
    }
  }


  public static void SetNotification(String sMsg, String sTitle, int nSecs, boolean se) {
    if (null == s_cActivity) return;

    // A delay of zero or less shows the notification immediately instead of scheduling it.
    if (0 < nSecs) {
      Intent intent = new Intent(s_cActivity, HLNotificationsManager.class);
      intent.putExtra("title", sTitle);
      intent.putExtra("msg", sMsg);
      intent.putExtra("se", se);

      // The request code keeps pending alarms apart. FLAG_UPDATE_CURRENT writes the new extras
      // into a matching existing PendingIntent.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(s_cActivity, m_nRunningID,
          intent, PendingIntent.FLAG_UPDATE_CURRENT);
      m_nRunningID++;
      // For example, 80009 advances to 80010, which reaches END_ID and wraps back to 80000.
      if (END_ID <= m_nRunningID) m_nRunningID = START_ID;
      AlarmManager alarmManager = (AlarmManager) s_cActivity.getSystemService(Context.ALARM_SERVICE);
      try {
        // The 1000L forces long arithmetic, so large second counts do not overflow int. For
        // example, nSecs = 90 fires 90,000 ms from now.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + nSecs * 1000L, pendingIntent);
      } catch (Exception e) {
        HLLog.e("Error scheduling notification: " + e.toString());
      }
    }
    else DisplayNotification(sMsg, sTitle, se);
  }

  public static void DisplayNotification(String sMsg, String sTitle, boolean se){
    if (null == s_cContext) return;

    Intent intent = new Intent(s_cContext, MainActivity.class);
    // Tapping the notification opens MainActivity. CLEAR_TOP removes activities above an existing
    // instance.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(s_cContext, m_nRunningID,
        intent, PendingIntent.FLAG_UPDATE_CURRENT);
    String[] sLines = null;
    try {
      sLines = sMsg.split("\n");
    }
    catch (Exception e)
    {
      HLLog.e("split has error: "+e.toString());
    }

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(s_cContext, CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_notification)
        .setContentTitle(sTitle)
        .setContentText(sMsg)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);
    // Multi-line messages get the expanded style so every line shows; sLines stays null when the
    // split failed.
    if (sLines != null)
      if (1 < sLines.length)
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(sMsg));
    // The default notification sound plays only when the "se" flag is true.
    if(se) notificationBuilder.setSound(defaultSoundUri);

    NotificationManager notificationManager =
        (NotificationManager) s_cContext.getSystemService(Context.NOTIFICATION_SERVICE);

    try {
      // The channel is ensured here as well, because the alarm path can reach this method without
      // Initialise having run.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String channelName = s_cContext.getResources().getString(R.string.CHANNEL_NAME);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                channelName, NotificationManager.IMPORTANCE_DEFAULT));
      }
      // Posting under the running ID lets up to ten notifications coexist. The counter advances in
      // step with SetNotification's.
      notificationManager.notify(m_nRunningID, notificationBuilder.build());
      m_nRunningID++;
      if (END_ID <= m_nRunningID) m_nRunningID = START_ID;
    }
    catch (Exception e)
    {
      HLLog.e(e.toString());
    }
  }

  public static void ClearAllNotification(){
    if (null == s_cActivity) return;

    Intent intent = new Intent(s_cActivity, HLNotificationsManager.class);
    PendingIntent pendingIntent;
    AlarmManager alarmManager = (AlarmManager) s_cActivity.getSystemService(Context.ALARM_SERVICE);
    // Extras are ignored when PendingIntents are matched, so this bare intent with each request
    // code in the ring matches and cancels every pending alarm.
    for(int i=START_ID;i< END_ID;i++) {
      pendingIntent = PendingIntent.getBroadcast(s_cActivity, i,intent, PendingIntent.FLAG_UPDATE_CURRENT);
      try {
        alarmManager.cancel(pendingIntent);
      }
      catch(Exception e) {
        HLLog.e("Error when cancelling notifications (id:" + m_nRunningID + "): " + e.toString());
      }
    }
    // The ring restarts at its first ID once nothing is scheduled.
    m_nRunningID = START_ID;
    try {
      NotificationManager notificationManager = (NotificationManager) s_cActivity.getSystemService(Context.NOTIFICATION_SERVICE);
      // Cancelling the alarms does not remove notifications already shown; cancelAll clears those.
      notificationManager.cancelAll();
    }
    catch(Exception e) {
      HLLog.e("Error when cancelAll notifications: " + e.toString());
    }
  }

  public static boolean IsNotificationEnabled(){
    if (s_cActivity == null) {
      return false;
    }
    // The compat call gives the user's app-level notification setting across API levels.
    return NotificationManagerCompat.from(s_cActivity).areNotificationsEnabled();
  }

  public static void OpenAppPermissionPage(){
    if(s_cActivity == null){
      return;
    }
    // Opens the system details page for this package. NEW_TASK lets the settings screen start as
    // its own task.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + s_cActivity.getPackageName()));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    s_cActivity.startActivity(intent);
  }

  private static void createNotificationChannel() {
    // Notification channels exist only from Android 8.0 (API 26); older versions skip this step.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelName = s_cActivity.getResources().getString(R.string.CHANNEL_NAME);
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
      NotificationManager notificationManager = s_cActivity.getSystemService(NotificationManager.class);
      try {
        notificationManager.createNotificationChannel(channel);
      }
      catch (NullPointerException e) {
        HLLog.e(e.toString());
      }
    }
  }
}
