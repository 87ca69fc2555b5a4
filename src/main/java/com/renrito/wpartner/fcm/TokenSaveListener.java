package com.renrito.wpartner.fcm;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * TokenSaveListener : 현재 사용중인 토큰을 저장
 * 
 */
public final class TokenSaveListener implements OnCompleteListener<String> {

	/** 파라메터 listener */
	public final OnCompleteListener listener;

	/** 파라메터 context */
	public final Context context;

	/**
	 * 생성자
   * 
	 * @param listener 결과를 수신할 리스너
	 * @param context 토큰을 저장해야하는 컨텍스트
	 */
	public TokenSaveListener(OnCompleteListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onComplete(Task<String> task) {
		String token;

		// listener 호출
		listener.onComplete(task);

		// Only a successful task with a non-null result is saved, but the wrapped listener is
		// called in every case, before the save, so it still reads the token stored before.
		if (task.isSuccessful()) {
			token = (String) task.getResult();

			if (token != null) { PushManager.Companion.saveFcmToken(context, token); }
		}
	}

}
