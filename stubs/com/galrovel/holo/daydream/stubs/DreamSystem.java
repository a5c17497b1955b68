/*
 * Stand-in for the system's dream side, which Robolectric lacks: the dream manager binds the dream
 * service, attaches it to a window token and starts DreamActivity, whose window becomes the dream's,
 * as Android does when the device starts dreaming.
 */
package com.galrovel.holo.daydream.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.RemoteException;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

public final class DreamSystem {

	private DreamSystem() {
	}

	/** Binds the dream and attaches it to a window, as the system does when dreaming starts. */
	public static <T extends DreamService> ServiceController<T> start(Class<T> dreamClass)
			throws RemoteException {
		IDreamManager manager = (IDreamManager) Proxy.newProxyInstance(
				IDreamManager.class.getClassLoader(), new Class<?>[] { IDreamManager.class },
				(proxy, method, args) -> {
					if (method.getName().equals("startDreamActivity")) {
						Robolectric.buildActivity(DreamActivity.class, (Intent) args[0]).setup();
					}
					// Every other manager call does nothing and returns false or null, whereas the
					// system's dream manager acts on it.
					return method.getReturnType() == boolean.class ? false : null;
				});
		ShadowServiceManager.addBinderService("dreams", IDreamManager.class, manager);

		Intent intent = new Intent(DreamService.SERVICE_INTERFACE);
		ServiceController<T> controller = Robolectric.buildService(dreamClass, intent).create();
		IDreamService.Stub.asInterface(controller.get().onBind(intent)).attach(new Binder(), false,
				false, new IRemoteCallback.Stub() {
					@Override
					public void sendResult(Bundle data) {
					}
				});
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}
