package com.dalmenix.dalnovex.me.ui;

import java.util.Observable;
import java.util.Observer;

/** Registers with the observable and applies the saved language when it is switched. */
public class SwitchLanguageObserver implements Observer {

	public SwitchLanguageObserver(SwitchLanguageObservable observable) {
		observable.addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		LanguageSettingUtil.get().refreshLanguage();
	}
}
