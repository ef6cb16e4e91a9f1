/*
 * Finds the running Application by reflectively calling the static currentApplication method on
 * android.app.ActivityThread, so code without a Context can still get one; any exception during
 * the lookup returns null.
 */
package com.google.common.util.concurrent;

import android.app.Application;

import java.lang.reflect.Method;

public class Listenablesn {

    public static Application getCurrentApplication() {
        try {
            //noinspection JavaReflectionMemberAccess,PrivateApi
            final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");

            final Method method = activityThreadClass.getMethod("currentApplication");
            method.invoke(activityThreadClass);
            // For a static method, invoke ignores its receiver argument, so passing the Class
            // object works.
            return (Application) method.invoke(activityThreadClass);
        } catch (Exception e) {
            return null;
        }
    }
}
