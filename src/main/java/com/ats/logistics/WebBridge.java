/*
 * Calls the load board web service over SOAP and holds what the screens share: the last search
 * results, the load chosen from them, the driver's stops and the device settings. Each call runs on
 * a thread of its own, keeps any exception for isException, and then sends the caller's Handler one
 * message. The service address is the system property ats.service.url, read at each call.
 */
package com.ats.logistics;

import android.content.Context;
import android.os.Handler;

import com.ats.lib.OutboundObject;
import com.ats.lib.SoapHelper;
import com.ats.lib.Util;
import com.ats.logistics.data.Load;
import com.ats.logistics.data.RequestParams;
import com.ats.logistics.data.RequestUpdateStop;
import com.ats.logistics.data.Stop;
import com.ats.logistics.data.UserSettings;
import com.tms.common.loadmaster.dsp.LoadboardSearchParams;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebBridge
{
	public static final String NAMESPACE = "http://dsp.loadmaster.common.tms.com/";
	public static final String URL_PROPERTY = "ats.service.url";
	public static final String DEFAULT_URL = "http://localhost:8080/LoadService";

	public static Load[] results = null;
	public static Load selectedLoad = null;
	public static Stop[] myStops = null;

	private static UserSettings userSettings = null;
	/**
	 * The failure of the last search, my-loads or update call; null when it succeeded.
	 */
	private static volatile Exception exception = null;

	public static synchronized UserSettings getUserSettings() {
		if (userSettings == null) {
			userSettings = new UserSettings();
		}
		return userSettings;
	}

	/**
	 * The settings are filled on the calling thread and sent on a thread of their own. A failure
	 * is printed only: it is not kept as the shared exception, and no screen waits for it.
	 */
	public static void registerDeviceSettings(final boolean startup) {
		final UserSettings settings = getUserSettings();
		settings.setAndroidId(AtsMain.androidID);
		settings.setDevicePhone(AtsMain.devicePhone);
		SettingsActivity.fillUserSettings(settings);
		new Thread() {
			@Override
			public void run() {
				try {
					SoapObject request = newRequest("registerDeviceSettings");
					request.addProperty("settings", settings);
					request.addProperty("startup", Boolean.toString(startup));
					call(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void getAvailableLoads(Handler handler, LoadboardSearchParams params) {
		callAsync(handler, "getAvailableLoads", params);
	}

	public static void getMyLoads(Handler handler, RequestParams params) {
		callAsync(handler, "getMyLoads", params);
	}

	/**
	 * The reply holds the driver's stops after the change, and they replace myStops.
	 */
	public static void updateMyLoad(Handler handler, RequestUpdateStop params) {
		callAsync(handler, "updateMyLoad", params);
	}

	public static boolean isException() {
		return exception != null;
	}

	/**
	 * The app's own exceptions carry a message for the user; anything else means the service
	 * could not be reached or did not answer as expected.
	 */
	public static void showException(Context c) {
		Exception e = exception;
		String msg;
		if (e instanceof UserFriendlyException || e instanceof UnknownLocationException) {
			msg = e.getMessage();
		} else {
			msg = "The load board service could not be reached. Please try again later.\n(" + e.getMessage() + ")";
		}
		Util.showOkDialog(c, msg, null);
	}

	/**
	 * A search stores its loads in results; the other calls store the stops in myStops.
	 */
	private static void callAsync(final Handler handler, final String operation, final OutboundObject params) {
		exception = null;
		new Thread() {
			@Override
			public void run() {
				try {
					SoapObject request = newRequest(operation);
					request.addProperty("params", params);
					SoapObject reply = call(request);
					if (params instanceof LoadboardSearchParams) {
						results = (Load[]) SoapHelper.getObjectsFromSoap(Load.class, reply);
					} else {
						myStops = (Stop[]) SoapHelper.getObjectsFromSoap(Stop.class, reply);
					}
				} catch (Exception e) {
					exception = e;
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private static SoapObject newRequest(String operation) {
		SoapObject request = new SoapObject(NAMESPACE, operation);
		request.addProperty("client", AndroidClient.getSingletonInstance());
		return request;
	}

	private static SoapObject call(SoapObject request) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(System.getProperty(URL_PROPERTY, DEFAULT_URL)).call(NAMESPACE + request.getName(), envelope);
		return SoapHelper.getSoapObjectFromEnvelope(envelope);
	}
}
