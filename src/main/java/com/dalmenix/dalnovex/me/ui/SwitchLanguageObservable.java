package com.dalmenix.dalnovex.me.ui;

import java.util.Observable;

/** Tells the registered SwitchLanguageObservers that the language was switched. */
public class SwitchLanguageObservable extends Observable {

	@Override
	public void notifyObservers() {
		setChanged();
		super.notifyObservers();
	}
}
