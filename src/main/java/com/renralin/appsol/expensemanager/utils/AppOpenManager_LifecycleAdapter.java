/*
 * Dispatches lifecycle events to AppOpenManager, calling its onStart when the owner reaches
 * ON_CREATE; other events and the onAny pass do nothing.
 */
package com.renralin.appsol.expensemanager.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if ((event == Lifecycle.Event.ON_CREATE)) {
            // With a MethodCallsLogger, approveCall lets the call through only the first time for
            // this name and call type, so onStart is not run twice for one event.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
    }
}
