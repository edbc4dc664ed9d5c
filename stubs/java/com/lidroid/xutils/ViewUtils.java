// Small replacement for xUtils 2's ViewUtils: injects views and click handlers by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Sets the class's @ContentView layout (if any), then binds fields and clicks from the activity's views. */
    public static void inject(Activity activity) {
        ContentView cv = activity.getClass().getAnnotation(ContentView.class);
        if (cv != null) activity.setContentView(cv.value());
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Binds the handler's @ViewInject fields and @OnClick methods to views found under root. */
    public static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                f.setAccessible(true);
                try {
                    f.set(handler, root.findViewById(vi.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) continue;
                m.setAccessible(true);
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            m.invoke(handler, v);
                        } catch (InvocationTargetException e) {
                            Throwable t = e.getCause();
                            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v != null) v.setOnClickListener(l);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("android.") || n.startsWith("java.");
    }
}
