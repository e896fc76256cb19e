package com.dalmenix.dalnovex.login.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the "get SMS code" button: while it runs the button is disabled and shows the
 * seconds left; when it ends the button can be pressed again.
 */
public class TimeCount extends CountDownTimer {
	private Button button;

	public TimeCount(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取");
		button.setEnabled(true);
	}
}
