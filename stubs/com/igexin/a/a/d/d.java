// Stand-in of a Getui SDK internal: the base of the SDK's tasks, run by the task queue (com.igexin.a.a.b.d): a_() does the work, c() releases what it held.
package com.igexin.a.a.d;

import java.io.IOException;

import org.json.JSONException;

public abstract class d {
	/** Set once the task is done; the queue no longer runs it. */
	public boolean z;
	/** Set when the task is to be dropped from the queue. */
	public boolean U;
	private final int type;

	public d(int type) {
		this.type = type;
	}

	/** Set-up before the work; the base a_() runs it. */
	protected void e() {
	}

	/** The task's code: its type. */
	public int b() {
		return type;
	}

	public void a_() throws IOException, InterruptedException, JSONException {
		e();
	}

	public void c() {
	}

	/** Marks the task done. */
	public void d() {
		z = true;
	}
}
