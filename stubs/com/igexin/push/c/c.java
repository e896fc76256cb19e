// Stand-in of a Getui SDK internal: a task that a database task hands on to the queue when it is done.
package com.igexin.push.c;

public abstract class c extends com.igexin.a.a.d.d {
	public c(int type) {
		super(type);
	}
}
