package com.dalmenix.dalnovex.support;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills each View field of a screen (its own class and superclasses up to stop) from the view whose
 * id has the field's name, and registers the screen as click listener on those views when it is a
 * View.OnClickListener.
 */
class ViewInjector {

	static void inject(Object target, Class<?> stop, View root) {
		if (root == null) {
			return;
		}
		String pkg = root.getContext().getPackageName();
		for (Class<?> c = target.getClass(); c != null && c != stop; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !View.class.isAssignableFrom(f.getType())) {
					continue;
				}
				int id = root.getResources().getIdentifier(f.getName(), "id", pkg);
				View v = id == 0 ? null : root.findViewById(id);
				if (v == null || !f.getType().isInstance(v)) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(target, v);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (target instanceof View.OnClickListener && !(v instanceof AdapterView)) {
					v.setOnClickListener((View.OnClickListener) target);
				}
			}
		}
	}
}
