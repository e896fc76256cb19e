// Stand-in of a Getui SDK internal: the task queue; a(task) queues a task, d() runs the queued tasks in order on the caller's thread.
package com.igexin.a.a.b;

import java.util.ArrayList;
import java.util.List;

public class d {
	private static final d instance = new d();
	private final List<com.igexin.a.a.d.d> tasks = new ArrayList<>();

	public static d c() {
		return instance;
	}

	public synchronized boolean a(com.igexin.a.a.d.d task) {
		return tasks.add(task);
	}

	public void d() {
		List<com.igexin.a.a.d.d> run;
		synchronized (this) {
			run = new ArrayList<>(tasks);
			tasks.clear();
		}
		for (com.igexin.a.a.d.d task : run) {
			if (task.z || task.U) continue;
			try {
				task.a_();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				task.c();
			}
		}
	}
}
