/*
 * Builds an anonymous d whose a() creates a table, inserts one row, queries it into d_3, and sets
 * f_2 to a c that records that it ran. The assertions then pin the sequence a_(), c(), d() against
 * the task's fields c, d_3, z and U.
 */
package com.igexin.push.c;


import com.dalmenix.sunsunhome.www.aq.base.AqPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Getui DB task: a_() opens the SDK's database (started by AqPush), runs a(), hands f_2 on; c() closes the cursor. */
@RunWith(RobolectricTestRunner.class)
public class DbTaskTest {

	@Test
	public void runsOnOpenDatabaseHandsOnFollowUpAndClosesCursor() throws Exception {
		new AqPush(RuntimeEnvironment.getApplication());
		final boolean[] followUpRan = {false};
		d task = new d() {
			@Override
			public void a() {
				c.execSQL("create table t(v integer)");
				c.execSQL("insert into t values(7)");
				d_3 = c.rawQuery("select v from t", null);
				f_2 = new c(0) {
					@Override
					public void a_() {
						followUpRan[0] = true;
					}
				};
			}
		};
		task.a_();
		assertTrue(task.c.isOpen());
		assertTrue(task.d_3.moveToFirst());
		assertEquals(7, task.d_3.getInt(0));
		assertTrue(followUpRan[0]);

		task.c();
		assertTrue(task.d_3.isClosed());
		// z is still false after c() alone; only d() sets it, together with U.
		assertFalse(task.z);
		task.d();
		assertTrue(task.z && task.U);
	}
}
