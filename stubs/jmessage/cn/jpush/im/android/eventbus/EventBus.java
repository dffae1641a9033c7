/* Stand-in for JMessage (cn.jpush.im.*, the JPush chat SDK), which no registry serves: users, groups,
 * conversations and messages live in one in-process store (cn.jpush.im.android.d.k / d.b_2). */
package cn.jpush.im.android.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * JMessage's own event bus. A posted event goes to every registered object's public methods
 * named onEvent (run on the posting thread) or onEventMainThread (run on the main thread) whose
 * one parameter accepts it.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Object subscriber : subscribers) {
            for (final Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if ("onEvent".equals(method.getName()) || ("onEventMainThread".equals(method.getName()) && onMain)) {
                    invoke(subscriber, method, event);
                } else if ("onEventMainThread".equals(method.getName())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, method, event);
                        }
                    });
                }
            }
        }
    }

    /**
     * A failing receiver is logged, so the others still get the event.
     */
    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            Log.e("EventBus", "cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Log.e("EventBus", method + " failed", e.getCause());
        }
    }
}
