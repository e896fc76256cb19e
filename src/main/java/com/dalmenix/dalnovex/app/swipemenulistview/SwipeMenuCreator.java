/*
 * Single-method callback that is handed a SwipeMenu to fill in.
 */
package com.dalmenix.dalnovex.app.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}
