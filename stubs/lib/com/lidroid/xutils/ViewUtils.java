// Stand-in for xUtils 2 (com.lidroid.xutils): only the members this project calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/** Sets the @ViewInject fields declared by the handler's class with findViewById. */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view.findViewById(viewInject.value()));
			} catch (Throwable e) {
				Log.e("ViewUtils", "inject " + field.getName(), e);
			}
		}
	}
}
