package net.solrator.www.common.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import net.solrator.www.ApplicationMain;
import net.solrator.www.common.http.request.RequestPushTokenSend;

/**
 * <manifest>에 선언해야 하는 서비스
 */
public class FcmTokenRegistrationService extends IntentService {

	// ##### Static constants #########################################################################################

	private static final String TAG = "GNU FcmTokenRegistrationService";

	// ##### Variables members ###################################################################

	public String mTokenApp;
	public String mCustNo;
	
	// ##### Instance methods ###################################################################

	public FcmTokenRegistrationService() {
		// This name is used for the worker thread that runs onHandleIntent.
		super("FcmTokenRegistrationService");
	}
	
	/**
	 * 이전에 저장된 토큰과 같은지 여부를 확인한다.
	 * 같으면, true 리턴 
	 * @param token 비교할 토큰
	 * @return 같으면 true
	 */
	private boolean isSamePreviousFcmToken(String token)
	{
		// The default is "", so on first run no non-empty token counts as the same.
		String prevToken = getSharedPreferences("MAIN_PREF", MODE_PRIVATE).getString("FCM_TOKEN", "");
		
		// A null token never matches and returns false.
		if (prevToken != null && prevToken.equals(token))
		{
			return true;
		}
		
		return false;
	}
	
	/**
     * fcm 토큰 서버 전송
	 * @param token 전송할 토큰
	 */
	private void sendToFcmToken(String token)
	{
		ApplicationMain application = (ApplicationMain) getApplicationContext();
       	
        // doInBackground ignores its argument, so the 10 has no effect.
        new sendToServerPushTokenTask(application, token ,mCustNo).execute(10);
	}
	
	/**
	 * fcm token 업데이트 실패 경우
	 *
	 * @param application
	 */
	private static void sendToFcmTokenFail(ApplicationMain application)
	{
		// SharedPreference 의 token 비우기
		SharedPreferences.Editor editor =
				application.getSharedPreferences("MAIN_PREF", MODE_PRIVATE).edit();
		// An empty stored token makes the next comparison fail, so the token is treated as new
		// again.
		editor.putString("FCM_TOKEN", "");
		editor.commit();
	}
	
	/**
     * fcm token 정상 업데이트 된 경우
     *
	 * @param token
	 * @param application
	 */
	private static void sendToFcmTokenSuccess(String token, ApplicationMain application)
	{
		// SharedPreference 에 token 저장
		SharedPreferences.Editor editor =
				application.getSharedPreferences("MAIN_PREF", MODE_PRIVATE).edit();
		editor.putString("FCM_TOKEN", token);
		editor.commit();
	}

	/**
	 * 해당 Service 가 활성화 되었을 때 실행된다.
	 * 현재 FCM 토큰을 받아 저장한다.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		if (intent != null) {
			mCustNo = intent.getStringExtra("custNo");
			mTokenApp = intent.getStringExtra("tokenApp");
		}

	    // getToken is asynchronous. onHandleIntent returns at once, and the listener runs later on
	    // the main thread.
	    FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        if (token == null) {
                            return;
                        }

                        // A blank or whitespace-only token is skipped, and the stored token stays
                        // unchanged.
                        if (token.trim().equals("")) {
                            return ;
                        }

                        // A token already stored was sent before; a new one goes to the server,
                        // which stores it on success and clears it on failure.
                        if (!isSamePreviousFcmToken(token)) {
                            sendToFcmToken(token);
                        }
                    }
                });
	} 

    /**
     * 푸쉬 토큰 전송.
     * FcmTokenRegistrationService 와 새 토큰을 받은 CoupledotnetFirebaseMessagingService 에서 실행된다.
     */
    public static class sendToServerPushTokenTask extends AsyncTask<Integer, Integer, String>
    {
		private RequestPushTokenSend requestPushTokenSend = null;
    	private boolean existExceptionInDoInBackground = false;
    	private ApplicationMain applicationMain = null;
    	private String token = null;
    	private String custNo = null;
    	
    	public sendToServerPushTokenTask(ApplicationMain applicationMain, String token, String custNo)
    	{
    		this.applicationMain = applicationMain;
    		this.token = token;
    		this.custNo = custNo;
    	}
    	@Override
        public String doInBackground(Integer... data)
        {
    		try
    		{
				String authKey = applicationMain.getAppToken(); // 앱 토큰
				// 파라미터 순서(AppToken, CustNo, Token)
				requestPushTokenSend = new RequestPushTokenSend(authKey, custNo, token);
    		}
    		catch (Exception e)
    		{
    			// Any failure building the request is reported through this flag and resolved in
    			// onPostExecute.
    			existExceptionInDoInBackground = true;
    		}
    		
    		return null;
        }
    	
    	@Override
        public void onProgressUpdate(Integer... progress)
    	{

    	}
    	
        @Override
        public void onPostExecute(final String content)
        {
            final boolean err = existExceptionInDoInBackground;

			// On success the token is stored. Otherwise the stored token is cleared, so a later
			// run treats it as unsent.
			if (!err && requestPushTokenSend.response.isSuccess())
			{
				sendToFcmTokenSuccess(token, applicationMain);
			}
			else
			{
				sendToFcmTokenFail(applicationMain);
			}

        }
        @Override
        public void onPreExecute() {
        }        
        @Override
        public void onCancelled()
        {

        }
    }
}
