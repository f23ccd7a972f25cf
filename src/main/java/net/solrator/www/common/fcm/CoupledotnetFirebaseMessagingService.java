/*
 * Turns Firebase data messages into a system notification that opens a screen chosen by the
 * message's "infotype" field. onMessageReceived reads the payload fields and posts the work to the
 * main thread. There it calls notiAboveOreo on API 26 and later, which creates the channel first,
 * or notiBelowOreo on older versions, which sets sound and vibration on the notification itself.
 * Both methods build a PendingIntent for the type, post the notification under one fixed id, and
 * add one to a badge counter kept in ApplicationMain.sharedPreferences under "BADGE_COUNT".
 * onNewToken passes a refreshed token to the task in FcmTokenRegistrationService, which saves the
 * token on success and clears it on failure.
 */
package net.solrator.www.common.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.html.HtmlUtils;

import java.util.Map;

import net.solrator.www.ApplicationMain;
import net.solrator.www.R;
import net.solrator.www.activity.MainActivity;

/**
 * Each increment first reads the count from preferences, so mBadgeCount only mirrors the last
 * value written by this instance, and the stored value survives when the service is recreated.
 */
public class CoupledotnetFirebaseMessagingService extends FirebaseMessagingService
{
	// ##### Static constants #########################################################################################

	private static final String TAG = "GNU CoupledotnetFirebaseMessagingService";

	// ##### Variables members ########################################################################################

	private int mBadgeCount = 0;

	// ##### Instance methods #########################################################################################

	/**
	 * 알림 빌더에 색상 값을 지정하고 알림 아이콘 리소스를 돌려준다.
	 * @param notificationBuilder 알림 빌더
	 * @return 알림 아이콘 리소스
	 */
	private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
		// The colour is set on the builder the caller goes on using; only the returned id feeds
		// setSmallIcon.
		notificationBuilder.setColor(11084174);
		// 리턴만 아이콘 리소스, 이외의 용도로는 사용X

		return R.drawable.ic_launcher_noti;
	}
	
    /**
     * 오레오이상 푸쉬 알림 설정 하는 함수
     * @param type 푸쉬 종류("1", "2", "3")
     * @param title 푸쉬 타이틀
     * @param message 푸쉬 메세지
     * @param custNo 회원번호
     * @param url 이동 할 url
     * @param appName 종류 "3" 일 때 실행할 액티비티 클래스 이름
     * @param context 컨텍스트
     */
    private void notiAboveOreo(String type, String eventId, String title, String message, String custNo, String url, String appName, String msgNo, Context context){
        try{
        	// May be null; the channel creation and the notify call below are both guarded for
        	// that case.
        	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	
            // NotificationChannel exists only from API 26, so the channel is created only there.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "ExampleMatch_channel";
                String description = "This is ExampleMatch channel";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // This id must match the one passed to the builder below; on a channel that
                // already exists, only its name and description are updated, while importance and
                // lights keep their first values.
                NotificationChannel mChannel = new NotificationChannel("ExampleMatch_01", name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.TRANSPARENT);
                mChannel.setShowBadge(true);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
            Intent intent = null;
            PendingIntent pIntent = null;

            // A null type throws here and the outer catch drops the whole notification; a type
            // other than "1" to "3" leaves pIntent null, so tapping the notification opens
            // nothing.
            switch (type) {
	            // 다른 activity 를 명시적으로 실행하여 다른 activity 의 스택을 얻는 방법(실행하면서 바로 스택을 구성한다고 보면됨)
                case "1":
                    intent= new Intent();
		
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    stackBuilder.addNextIntent(intent);
                    // Android 12 requires a PendingIntent to declare mutability; with request code
                    // 0 and FLAG_UPDATE_CURRENT, a later push replaces the extras of the pending
                    // intent it shares.
                    pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    break;

                case "2":
                    intent = new Intent(context, MainActivity.class);
                    // MainActivity reads this extra to decide which URL to open.
                    intent.putExtra("KEY_INTENT_PUSH_URL", url);

                    TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(this);
                    // 주어진 상위 액티비티를 모두 스택에 구현해놓는다.
                    stackBuilder2.addParentStack(MainActivity.class);
                    stackBuilder2.addNextIntent(intent);
                    pIntent = stackBuilder2.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    break;

                case "3":
                    // Builds "<package>.activity.<appName>"; a missing class, or a null appName
                    // which becomes "null", throws ClassNotFoundException, and the outer catch
                    // then shows nothing.
                    Class activityClass = Class.forName(this.getPackageName()+".activity."+appName);

                    intent = new Intent(getApplicationContext(), activityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    TaskStackBuilder stackBuilder3 = TaskStackBuilder.create(this);
                    // Parent activities come from the parentActivityName entries in the manifest,
                    // so Back from the opened screen walks up to them.
                    stackBuilder3.addParentStack(activityClass);

                    stackBuilder3.addNextIntent(intent);

                    pIntent = stackBuilder3.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    break;
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"ExampleMatch_01");
            int icon = getNotificationIcon(notificationBuilder);
            
            notificationBuilder.setSmallIcon(icon);
            notificationBuilder.setContentTitle(title);
            try {
            	// The one-argument fromHtml is used below API 24 and the mode flag from 24; if
            	// parsing throws, the notification simply has no content text.
            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                	notificationBuilder.setContentText(Html.fromHtml(message));
            	}
            	else {
                	notificationBuilder.setContentText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            	}
            } catch (Exception e) {
            }
            
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(message);
            notificationBuilder.setStyle(bigText);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setContentIntent(pIntent);
            // Auto-cancel removes the notification when the user taps it.
            notificationBuilder.setAutoCancel(true);	// 클릭하면 알람이 제거

            // Read, add one, write: a stored 4 becomes 5, which is saved and shown. commit writes
            // synchronously, so the next push reads the new value.
            int badgeCount = ApplicationMain.sharedPreferences.getInt("BADGE_COUNT", 0);
            
            badgeCount++;
            
            mBadgeCount = badgeCount; 
            
            ApplicationMain.sharedPreferences.edit().putInt("BADGE_COUNT", badgeCount).commit();
            

            // On API 26 and later, launchers that show badges use this number.
            notificationBuilder.setNumber(mBadgeCount);

            if (notificationManager != null) {
                // A fixed id means each new push replaces the previous notification instead of
                // adding another.
                notificationManager.notify(241839, notificationBuilder.build());
            }

            setBoxlistAlarmNewShow(context);

        }catch(Exception e){
        	// Any failure above, including an unknown activity class, ends up here, and no
        	// notification is shown.
        	e.printStackTrace();
        }
    }

    /**
     * 오레오이하 푸쉬 알림 설정 하는 함수
     * 알람 채널 설정 안함.
     * @param type 푸쉬 종류("1", "2", "3")
     * @param title 푸쉬 타이틀
     * @param message 푸쉬 메세지
     * @param custNo 회원번호
     * @param url 이동 할 url
     * @param appName 종류 "3" 일 때 실행할 액티비티 클래스 이름
     * @param context 컨텍스트
     */
    private void notiBelowOreo(String type, String eventId, String title, String message, String custNo, String url, String appName, String msgNo, Context context){
        // Below API 26 there is no channel, so sound, vibration and the ticker text are set on the
        // notification itself.
        try{
            Intent notiIntent = null;
            PendingIntent pIntent = null;

            switch (type) {
                case "1":
                    notiIntent = new Intent();
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0,
                    // so the new extras are always used.
                    pIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case "2":
                    notiIntent = new Intent(context, MainActivity.class);
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notiIntent.putExtra("KEY_INTENT_PUSH_URL", url);
                    pIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;

                case "3":
                    Class activityClass = Class.forName(this.getPackageName()+".activity."+appName);
                    notiIntent = new Intent(context, activityClass);
                    notiIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notiIntent.putExtra("KEY_INTENT_PUSH_URL", url);
                    pIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    break;
            }

            // The channel id is ignored below API 26, so null is accepted here.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);

            builder.setColor(15169876);
    		int icon = R.drawable.ic_launcher_noti;
            
            builder.setSmallIcon(icon);
            // The ticker joins title and message with a newline, e.g. "Hi\nNew match".
            String aTickerMsg = title + "\n" + message;
            builder.setTicker(aTickerMsg);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            try {
            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                	builder.setContentText(Html.fromHtml(message));
            	}
            	else {
               	 	builder.setContentText(HtmlUtils.parseHtml(message));
            	}
            } catch (Exception e) {
            }
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(message);
            builder.setStyle(bigText);
            // Pre-channel notifications take the device's default sound and vibration from these
            // flags.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            builder.setContentIntent(pIntent);
            builder.setAutoCancel(true);	// 클릭하면 알람이 제거

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // nm is not null-checked; a failure here is swallowed by the empty catch.
            nm.notify(241839, builder.build());

        }catch(Exception e){

        }
        
        // Runs outside the try, so the badge still goes up even when building the notification
        // failed.
        setBadge(context);

        setBoxlistAlarmNewShow(context);
    }
	
    /**
     * 푸쉬 알람 도착시, 실행되는 리스너
     */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		
        // getData returns only the key/value data payload; a notification-only message gives an
        // empty map.
        Map<String, String> data = remoteMessage.getData();
    	String json = data.get("json");

        // When the map is empty, nothing is shown.
        if (data.size() > 0) {
        	// onMessageReceived runs on a background thread, so the notification is built on the
        	// main looper instead.
        	Handler mainHandler = new Handler(getMainLooper());    		
			Runnable myRunnable = new Runnable() {
			    @Override
			    public void run() {
	            	// Any of these keys may be missing, which gives null; a null type makes the
	            	// notification method throw, and its catch then drops the notification.
	            	String type = data.get("infotype");				// 푸쉬 종류
	            	String title = data.get("title");				// 알림 제목 줄
	            	String message = data.get("message");			// 알림 전문
	            	String custNo = data.get("custNo");				// 회원번호
	            	String url = data.get("url");					// 이동 URL
	            	
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            		String eventId = "";
		                String msgNo = "";
		                String appName = data.get("appName");
		                // The cast only holds while the manifest names ApplicationMain as the
		                // application class.
		                notiAboveOreo(type,eventId,title,message,custNo,url,appName,msgNo, (ApplicationMain) getApplicationContext());
	            	}
	            	else {
		                String eventId = "";
		                String msgNo = "";
		                String appName = data.get("appName");
	
		                notiBelowOreo(type,eventId,title,message,custNo,url,msgNo,appName, (ApplicationMain) getApplicationContext());
	                }
			    } 
			}; 
			// post returns at once; the notification appears once the main thread runs the
			// Runnable.
			mainHandler.post(myRunnable);  		
        }
    }
    
    
    /**
     * 새 토큰을 받으면 서버에 전송한다.
     */
    @Override
    public void onNewToken(String token) {

        // Sent from here: from O on, a service cannot be started while the app is in the
        // background. The server stores it on success, and a failure clears it.
        new FcmTokenRegistrationService.sendToServerPushTokenTask((ApplicationMain) getApplicationContext(), token, null).execute(10);

    }
    
    /**
     * Increments the shared badge counter, as notiAboveOreo does, and broadcasts it so that
     * launchers which handle this action can update the icon badge.
     */
    private void setBadge(Context context)
    {
    	try
    	{
            int badgeCount = ApplicationMain.sharedPreferences.getInt("BADGE_COUNT", 0);
            
            badgeCount++;
            
            mBadgeCount = badgeCount; 
            
            ApplicationMain.sharedPreferences.edit().putInt("BADGE_COUNT", badgeCount).commit();

	        // The action string and the package, class and count extras below form the broadcast
	        // that such launchers read.
	        final Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
	
	        // 앱 패키지 이름
	        intent.putExtra("badge_count_package_name", "com.example.androidapp");
	
	        // 패키지를 포함한 런처 액티비티 이름(풀 경로로 써야 한다)
	        intent.putExtra("badge_count_class_name", "com.example.androidapp.SplashActivity");
	
	        // 현재 앱의 배지 카운트 숫자
	        intent.putExtra("badge_count",  mBadgeCount);
	
	        // If no receiver handles the action, the broadcast has no effect.
	        context.sendBroadcast(intent);
    	}
    	catch (Exception e)
    	{
    		// The exception is caught and discarded, so a failed broadcast leaves only the stored
    		// count changed.
    		e.toString();
    	}
    }

    private void setBoxlistAlarmNewShow(Context mContext) {
    }
}
