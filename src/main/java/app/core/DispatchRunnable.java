/*
 * Stores an integer kind and three untyped values, and run() casts those values to the types that
 * kind expects before doing one small job. The jobs are: scheduling a transport event, ending a
 * fragment view transition, querying a fragment enter-transition callback, loading emoji font
 * metadata, running a Cronet upload callback, following a redirect, delivering a request failure,
 * starting WebView up, merging callback-prepared entries into a parameter map, filling an in-app
 * item list, or forwarding a touch event. Whoever builds an instance must pair each kind with
 * values of the matching types, because a mismatch only shows up as a ClassCastException when
 * run() executes.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpConfig;

import ccc71.tm.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import org.chromium.net.CronetException;
import org.chromium.net.UrlResponseInfo;

// Runs one of several small tasks, chosen by kind, on up to three captured values.
public final class DispatchRunnable implements Runnable {
	/**
	 * Selects the branch in run(): kinds 0 to 9 have their own cases, and any other value runs the
	 * default touch-event branch.
	 */
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;

	public DispatchRunnable(int kind, Object first, Object second, Object third) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Fixes kind at 0 and puts scheduler, context and event into the first, second and third
	 * slots, which is the order case 0 reads them in.
	 */
	public DispatchRunnable(EventScheduler scheduler, TransportContext transportContext, ScheduleCallback callback, TransportEvent event) {
		this.kind = 0;
		this.first = scheduler;
		this.second = transportContext;
		this.third = event;
	}

	@Override
	public final void run() {
		int i = this.kind;
		Object thirdArg = this.third;
		Object secondArg = this.second;
		Object firstArg = this.first;
		switch (i) {
			case 0:
				EventScheduler scheduler = (EventScheduler) firstArg;
				TransportContext transportContext = (TransportContext) secondArg;
				String backendName = transportContext.backendName;
				TransportEvent event = (TransportEvent) thirdArg;
				scheduler.getClass();
				Logger logger = EventScheduler.logger;
				try {
					TransportBackend backend = scheduler.backendRegistry.get(backendName);
					// A backend name that is not registered is logged, and the event is dropped
					// without being scheduled.
					if (backend == null) {
						String message = "Transport backend '" + backendName + "' is not registered";
						logger.warning(message);
						new IllegalArgumentException(message);
						return;
					}
					// The backend decorates the event before scheduling, so the task handed to the
					// guard carries the decorated event.
					event = ((DefaultTransportBackend) backend).decorate(event);
					// Scheduling continues inside the guard's critical section through a
					// ScheduleTask of kind 2.
					scheduler.guard.runCriticalSection(new ScheduleTask(2, scheduler, transportContext, event));
					return;
				} catch (Exception e) {
					logger.warning("Error scheduling event " + e.getMessage());
					return;
				}
			case 1:
				ViewGroup container = (ViewGroup) firstArg;
				View view = (View) secondArg;
				androidx.fragment.app.c_2 animationInfo = (androidx.fragment.app.c_2) thirdArg;
				// Ends the view transition on the container before the call chained through the
				// animation info.
				container.endViewTransition(view);
				animationInfo.c_3.a.c(animationInfo);
				return;
			case 2:
				androidx.fragment.app.e0 lastIn = (androidx.fragment.app.e0) firstArg;
				androidx.fragment.app.e0 firstOut = (androidx.fragment.app.e0) secondArg;
				androidx.fragment.app.g transitionInfo = (androidx.fragment.app.g) thirdArg;
				Fragment inFragment = lastIn.c_3;
				Fragment outFragment = firstOut.c_3;
				boolean isPop = transitionInfo.o;
				TransitionImpl transitionImpl = FragmentTransitions.impl;
				inFragment.getClass();
				outFragment.getClass();
				// On a pop the outgoing fragment's enter-transition callback is queried; otherwise
				// the incoming fragment's is.
				if (isPop) {
					outFragment.getEnterTransitionCallback();
					return;
				} else {
					inFragment.getEnterTransitionCallback();
					return;
				}
			case 3:
				EmojiLoadTask loadTask = (EmojiLoadTask) firstArg;
				Prefs prefs = (Prefs) secondArg;
				ThreadPoolExecutor executor = (ThreadPoolExecutor) thirdArg;
				try {
					// A null font config is turned into a RuntimeException, which the catch below
					// reports through prefs.onLoadFailed like any other failure.
					FontConfig fontConfig = ActivityHelper.createFontConfig(loadTask.context);
					if (fontConfig == null) {
						throw new RuntimeException("EmojiCompat font provider not available on this device.");
					}
					FontMetadataLoader metadataLoader = (FontMetadataLoader) ((MetadataLoader) fontConfig.loader);
					// The executor is assigned under the loader's lock, so code that takes the
					// same lock sees it before load starts.
					synchronized (metadataLoader.lock) {
						metadataLoader.executor = executor;
					}
					((MetadataLoader) fontConfig.loader).load(new LoadCallbackWrapper(prefs, executor));
					return;
				} catch (Throwable th) {
					prefs.onLoadFailed(th);
					executor.shutdown();
					return;
				}
			case 4:
				UploadDataSink dataSink = (UploadDataSink) firstArg;
				String callbackName = (String) secondArg;
				CheckedRunnable task = (CheckedRunnable) thirdArg;
				// The trace section opened here has to be closed on every path; the catch and the
				// trailing endSection cover both outcomes.
				TraceUtil.beginSection("Cronet JavaUploadDataSinkBase#executeOnUploadExecutor " + callbackName + " running callback");
				try {
					UrlRequestImpl uploadRequest = ((RequestUploadDataSink) dataSink).request;
					try {
						// A Throwable from the provider callback puts the request into its error
						// state instead of propagating.
						task.run();
					} catch (Throwable error) {
						uploadRequest.enterErrorState(new CallbackError("Exception received from UploadDataProvider", error));
					}
				} catch (Throwable failure) {
					// If anything else fails, endSection still runs, any failure it raises is
					// attached as suppressed, and the original failure is rethrown.
					try {
						Trace.endSection();
					} catch (Throwable suppressed) {
						failure.addSuppressed(suppressed);
					}
					throw failure;
				}
				Trace.endSection();
				return;
			case 5:
				UrlRequestImpl request = (UrlRequestImpl) firstArg;
				String location = (String) secondArg;
				RedirectInfo redirectInfo = (RedirectInfo) thirdArg;
				// Resolves a possibly relative location against the current URL: for example, path
				// /a/b with location ../c resolves to /c. URI.create throws
				// IllegalArgumentException if the current URL is malformed.
				String resolvedUrl = URI.create(request.currentUrl).resolve(location).toString();
				request.pendingRedirectUrl = resolvedUrl;
				request.urlChain.add(resolvedUrl);
				// Moves the request from state 2 to state 3 and passes a kind-8 RequestTask
				// carrying the redirect info.
				request.transitionState(2, 3, new RequestTask(8, request, redirectInfo));
				return;
			case 6:
				CallbackDispatcher dispatcher = (CallbackDispatcher) firstArg;
				UrlResponseInfo urlResponseInfo = (UrlResponseInfo) secondArg;
				CronetException cronetException = (CronetException) thirdArg;
				UrlRequestImpl failedRequest = dispatcher.request;
				// An Exception thrown by the user's onFailed goes to onCallbackException, so the
				// cleanup below still runs.
				try {
					dispatcher.callback.onFailed(failedRequest, urlResponseInfo, cronetException);
				} catch (Exception e2) {
					UrlRequestImpl.onCallbackException(failedRequest, "onFailed", e2);
				}
				// Closes the response and decrements the engine's active-request counter, whether
				// or not onFailed threw an Exception.
				dispatcher.closeResponse();
				failedRequest.engine.activeRequestCount.decrementAndGet();
				return;
			case 7:
				WebViewStartUpConfig webViewStartUpConfig = (WebViewStartUpConfig) firstArg;
				WebViewCompat.WebViewStartUpCallback webViewStartUpCallback = (WebViewCompat.WebViewStartUpCallback) secondArg;
				Context context = (Context) thirdArg;
				Uri baseUri = WebViewCompat.a;
				StringCipher.ensureReady();
				// When the WebView supports the start-up feature, start-up is delegated to it with
				// an adapted callback; otherwise the steps below stand in for it.
				if (WebViewFeatures.startUpWebView.isSupportedByWebView()) {
					WebViewGlue.factory.startUpWebView(webViewStartUpConfig, new CallbackAdapter(11, webViewStartUpCallback));
					return;
				}
				// Fetching the default user agent forces WebView initialization; this happens only
				// when the config asks for UI-thread start-up tasks.
				if (webViewStartUpConfig.shouldRunUiThreadStartUpTasks()) {
					WebSettings.getDefaultUserAgent(context.getApplicationContext());
				}
				// On this path the callback is delivered by posting a task to the main looper, so
				// it runs on the main thread.
				Looper mainLooper = Looper.getMainLooper();
				new Handler(mainLooper).post(new MainThreadTask(13, webViewStartUpCallback));
				return;
			case 8:
				dramerex.a63 signalCollector = (dramerex.a63) firstArg;
				HashMap params = (HashMap) secondArg;
				Context adContext = (Context) thirdArg;
				dramerex.ub3 callbacks = signalCollector.g;
				callbacks.getClass();
				// Each ViewCallback in the set fills a fresh map through onPrepare, and those
				// entries then overwrite same-key entries in params.
				HashMap collected = new HashMap();
				for (ViewCallback viewCallback : (Set<ViewCallback>) callbacks.a) {
					viewCallback.onPrepare(collected);
				}
				params.putAll(collected);
				// The f and ctx keys are written after the collector's own call, so they override
				// any earlier values under those keys.
				signalCollector.a_3(params);
				params.put("f", "q");
				params.put("ctx", adContext);
				return;
			case 9:
				InAppLoadTask inAppTask = (InAppLoadTask) firstArg;
				String[] itemIds = (String[]) secondArg;
				String header = (String) thirdArg;
				InAppDialog dialog = inAppTask.dialog;
				// Hides the progress indicator; 8 is View.GONE.
				View progressView = dialog.findViewById(R.id.progress_indicator);
				if (progressView != null) {
					progressView.setVisibility(8);
				}
				ListView listView = (ListView) dialog.findViewById(R.id.lv_inapps);
				if (listView != null) {
					InAppListAdapter adapter = new InAppListAdapter();
					Activity activity = dialog.activity;
					String currentItem = dialog.currentItem;
					boolean excludeCurrent = dialog.excludeCurrent;
					adapter.activity = activity;
					adapter.currentItem = currentItem;
					adapter.excludeCurrent = excludeCurrent;
					// An empty current item replaces the given ids with every known item id that
					// has details, and drops the header.
					if (currentItem != null && currentItem.isEmpty()) {
						String[] allIds = (String[]) AppSettings.itemIds.toArray(new String[0]);
						ArrayList available = new ArrayList();
						for (String id : allIds) {
							if (AppSettings.getItemDetails(id) != null) {
								available.add(id);
							}
						}
						itemIds = (String[]) available.toArray(new String[0]);
						header = null;
					}
					// index marks where real items start in adapter.items: 1 when a header
					// occupies slot 0, otherwise 0.
					int index = header != null ? 1 : 0;
					if (header != null) {
						// Prepends the header: ids {a, b} with header h become {h, a, b}.
						String[] items = new String[itemIds.length + 1];
						adapter.items = items;
						items[0] = header;
						System.arraycopy(itemIds, 0, items, 1, itemIds.length);
					} else {
						adapter.items = itemIds;
					}
					// A non-empty current item that is not excluded trims the list to the header,
					// if any, plus that single item: for example {h, a, b} with current c becomes
					// {h, c}.
					if (currentItem != null && !currentItem.isEmpty() && !excludeCurrent) {
						adapter.items = Arrays.copyOfRange(adapter.items, 0, index + 1);
						adapter.items[index] = currentItem;
					}
					// length includes the header slot, so when a header is present details[0]
					// stays null.
					int length = adapter.items.length;
					adapter.details = new String[length][];
					boolean missingDetails = false;
					// Looks up details for each real item. A missing entry, or one whose first
					// field equals the id with underscores turned into spaces (x_y against "x y"),
					// marks details as missing.
					while (index < length) {
						adapter.details[index] = AppSettings.getItemDetails(adapter.items[index]);
						if (adapter.details[index] == null || adapter.details[index][0].equals(adapter.items[index].replace("_", " "))) {
							missingDetails = true;
						}
						index++;
					}
					// If any item lacks details, the list collapses to one slot holding the
					// header, which may be null.
					if (missingDetails) {
						adapter.details = new String[1][];
						adapter.items = new String[1];
						adapter.items[0] = header;
					}
					listView.setAdapter(adapter);
					// The dialog itself handles item clicks.
					listView.setOnItemClickListener(dialog);
				}
				return;
			default:
				dramerex.w53 touchHandler = (dramerex.w53) firstArg;
				dramerex.cm1 touchListener = (dramerex.cm1) secondArg;
				MotionEvent motionEvent = (MotionEvent) thirdArg;
				try {
					// A touch error of this type is reported with code 15004; finally recycles the
					// event on every path, including other exceptions.
					touchListener.a(motionEvent);
				} catch (dramerex.wo3 touchError) {
					dramerex.vi3 reporter = touchHandler.d;
					dramerex.yk0 eventId = dramerex.yk0.EVENT_ID_UNSPECIFIED;
					reporter.a.a(15004, -1L, touchError, null);
				} finally {
					motionEvent.recycle();
				}
				return;
		}
	}
}
