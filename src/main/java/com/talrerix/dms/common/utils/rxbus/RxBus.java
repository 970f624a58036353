package com.talrerix.dms.common.utils.rxbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus on RxJava 2. register(obj) subscribes every method of obj annotated with
 * {@link Subscribe}; each one then receives every RxBusEvent posted until unregister(obj).
 */
public class RxBus {

    private static final String TAG = "RxBus";

    private static volatile RxBus sDefault;

    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    /**
     * One CompositeDisposable per registered object, holding one subscription per annotated
     * method.
     */
    private final Map<Object, CompositeDisposable> mSubscriptions = new HashMap<>();

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * Registering an object twice keeps the first registration.
     */
    public void register(final Object subscriber) {
        synchronized (mSubscriptions) {
            if (mSubscriptions.containsKey(subscriber)) {
                return;
            }
            CompositeDisposable disposables = new CompositeDisposable();
            // Signatures already subscribed in a subclass, so an overridden receiver counts once.
            Set<String> seen = new HashSet<>();
            // Walks up to the first framework class, so methods of app base classes count too.
            for (Class<?> clazz = subscriber.getClass(); clazz != null && !isFrameworkClass(clazz);
                 clazz = clazz.getSuperclass()) {
                for (final Method method : clazz.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null) {
                        continue;
                    }
                    Class<?>[] params = method.getParameterTypes();
                    if (params.length != 1 || !params[0].isAssignableFrom(RxBusEvent.class)) {
                        throw new IllegalArgumentException("@Subscribe method " + method
                                + " must take one RxBusEvent");
                    }
                    if (!Modifier.isPrivate(method.getModifiers())
                            && !seen.add(method.getName() + "(" + params[0].getName() + ")")) {
                        continue;
                    }
                    method.setAccessible(true);
                    Observable<RxBusEvent> events = mBus.ofType(RxBusEvent.class);
                    if (subscribe.threadMode() == ThreadMode.MAIN) {
                        events = events.observeOn(AndroidSchedulers.mainThread());
                    }
                    disposables.add(events.subscribe(new Consumer<RxBusEvent>() {
                        @Override
                        public void accept(RxBusEvent event) {
                            invoke(method, subscriber, event);
                        }
                    }));
                }
            }
            mSubscriptions.put(subscriber, disposables);
        }
    }

    /**
     * Does nothing for an object that is not registered.
     */
    public void unregister(Object subscriber) {
        CompositeDisposable disposables;
        synchronized (mSubscriptions) {
            disposables = mSubscriptions.remove(subscriber);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void post(int what) {
        post(what, null);
    }

    public void post(int what, Object object) {
        mBus.onNext(new RxBusEvent(what, object));
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    /**
     * A receiver that throws is logged, and the bus keeps delivering to it and to the others.
     */
    private static void invoke(Method method, Object subscriber, RxBusEvent event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "event " + event.what + " failed in " + method, e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "event " + event.what + " failed in " + method, e);
        }
    }
}
