/*
 * Drives the Settings app-details screen through accessibility to press force stop and then
 * confirm it. onAccessibilityEvent acts only while lib3c_force_stop_service.targetPackage is set,
 * and only on window changes from com.android.settings or com.miui.securitycenter. Each step moves
 * the shared static state from 0 (find and click the force-stop button) to 1 (click the confirm
 * button) to 2 (go back). When a button is not found, the service schedules RetryRunnable on the
 * main thread after 150 ms and gives up once the count it is given reaches a limit.
 * returnToPreviousScreen resets the shared state, presses Back and messages the client messenger.
 */
package lib3c.service.auto_kill;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.core.RetryRunnable;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.services.accessibility_service;

public class lib3c_force_stop_accessibility extends accessibility_service {
    /**
     * The handler is bound to the main looper, so retries run on the same thread as the
     * accessibility callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Clicks every non-null node and returns true if at least one click succeeded. For a node
     * whose class name contains TextView, the click goes to its parent instead.
     */
    public static boolean clickNodes(ArrayList<AccessibilityNodeInfo> buttons) {
        boolean clicked = false;
        for (AccessibilityNodeInfo node : buttons) {
            if (node != null) {
                Log.w("3c.auto_kill", "Accessibility: clicking on " + node.getText() + " is " + node.getClassName() + " - " + node.isEnabled());
                boolean result;
                if (node.getClassName().toString().contains("TextView")) {
                    AccessibilityNodeInfo parent = node.getParent();
                    result = parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                } else {
                    result = node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
                if (!result) {
                    Log.e("3c.auto_kill", "Accessibility: failed clicking on " + node.getText() + " is " + node.getClassName() + " - " + node.isEnabled());
                }
                // Results are OR-ed, so a single success among several nodes counts; for example,
                // results false then true give true.
                clicked |= result;
            }
        }
        return clicked;
    }

    /**
     * The nodes showing text (or the Settings app's string named text); with byId also the child
     * whose view id ends with text.
     */
    public final AccessibilityNodeInfo[] findNodes(Context ctx, AccessibilityNodeInfo root, String text, boolean byId) {
        ArrayList<AccessibilityNodeInfo> nodes = new ArrayList<>();
        addNode(nodes, findNodeByText(ctx, root, text));
        if (byId) addNode(nodes, findChildByViewId(root, text));
        return nodes.toArray(new AccessibilityNodeInfo[0]);
    }

    /**
     * Skips a null array, so callers can pass findNodes results without checking them.
     */
    public static void addNodes(ArrayList<AccessibilityNodeInfo> list, AccessibilityNodeInfo[] nodes) {
        if (nodes != null) Collections.addAll(list, nodes);
    }

    /**
     * Tries the force-stop identifiers one at a time and moves on only while nothing has been
     * found, so the first name that matches wins. It returns true once buttons are found, even if
     * every click failed. It returns false for a null root or no match, and the caller answers
     * that with a retry.
     */
    public final boolean requestForceStop(AccessibilityNodeInfo rootInActiveWindow) {
        if (rootInActiveWindow != null) {
            Log.w("3c.auto_kill", "Accessibility: about to request force-stop app!");

            AccessibilityNodeInfo nodes[];
            ArrayList<AccessibilityNodeInfo> buttons = new ArrayList<>();

            nodes = findNodes(this, rootInActiveWindow, "force_stop_button", false);
            addNodes(buttons, nodes);
            if (buttons.isEmpty()) {
                nodes = findNodes(this, rootInActiveWindow, "force_stop", false);
                addNodes(buttons, nodes);
            }
            if (buttons.isEmpty()) {
                nodes = findNodes(this, rootInActiveWindow, "common_force_stop", false);
                addNodes(buttons, nodes);
            }
            if (buttons.isEmpty()) {
                nodes = findNodes(this, rootInActiveWindow, "finish_application", false);
                addNodes(buttons, nodes);
            }
            if (!buttons.isEmpty()) {
                if (!clickNodes(buttons)) {
                    // The button was found but no click worked, so the flow ends here instead of
                    // retrying.
                    returnToPreviousScreen();
                }

                return true;
            }
            // else will return
        }
        else {
            Log.w("3c.auto_kill", "Accessibility: force-stop no root!");
        }

        return false;
    }

    public final void returnToPreviousScreen() {
        // Go back to previous screen
        Log.w("3c.auto_kill", "Accessibility: force-stop going back to previous screen!");
        lib3c_force_stop_service.targetPackage = null;
        lib3c_force_stop_service.state = 0;
        performGlobalAction(GLOBAL_ACTION_BACK);

        // Let client know we are done
        Messenger clientMessenger = lib3c_force_stop_service.clientMessenger;
        if (clientMessenger != null) {
            try {
                clientMessenger.send(Message.obtain());
            }
            catch (Exception e) {
                Log.w("3c.auto_kill", "Accessibility force-stop failed to inform client");
            }
        }
    }

    /**
     * Looks for the button on the confirmation dialog. Unlike requestForceStop, nodes matching the
     * platform's localized OK string are always added to any force-stop match. The "OK" and
     * "dlg_ok" lookups, which also search by view id, run only when everything before them came up
     * empty. It returns false only when no lookup found anything; failed clicks still return true.
     */
    public final boolean clickOkButton(AccessibilityNodeInfo rootInActiveWindow) {
        AccessibilityNodeInfo nodes[];
        ArrayList<AccessibilityNodeInfo> buttons = new ArrayList<>();

        nodes = findNodes(this, rootInActiveWindow, "force_stop_button", false);
        addNodes(buttons, nodes);
        if (buttons.isEmpty()) {
            nodes = findNodes(this, rootInActiveWindow, "force_stop", false);
            addNodes(buttons, nodes);
        }
        if (buttons.isEmpty()) {
            nodes = findNodes(this, rootInActiveWindow, "common_force_stop", false);
            addNodes(buttons, nodes);
        }
        if (buttons.isEmpty()) {
            nodes = findNodes(this, rootInActiveWindow, "finish_application", false);
            addNodes(buttons, nodes);
        }
        // Also look by text
        nodes = findNodes(this, rootInActiveWindow, this.getString(android.R.string.ok), false);
        addNodes(buttons, nodes);
        if (buttons.isEmpty()) {
            // First variation
            nodes = findNodes(this, rootInActiveWindow, "OK", true);
            addNodes(buttons, nodes);
            if (buttons.isEmpty()) {
                // Last variation
                nodes = findNodes(this, rootInActiveWindow, "dlg_ok", true);
                addNodes(buttons, nodes);
                if (buttons.isEmpty()) {
                    return false;
                }
                // else will click when exiting if branch, before returning
            }
            // else will click when exiting if branch, before returning
        }

        clickNodes(buttons);
        return true;
    }

    /**
     * Ends the flow by going back once the count it is given reaches 8. The last RetryRunnable
     * argument is 0 here and 1 in retryFindConfirmButton, the only difference between the two
     * retry paths apart from the limit.
     */
    public final void retryFindForceStopButton(int retryCount) {
        String targetPkg = lib3c_force_stop_service.targetPackage;
        if (retryCount >= 8) {
            Log.w("3c.auto_kill", "Accessibility: force-stop button not found for " + targetPkg + ", giving up");
            returnToPreviousScreen();
            return;
        }
        mainHandler.postDelayed(new RetryRunnable(lib3c_force_stop_accessibility.this, targetPkg, retryCount, 0), 150L);
    }

    /**
     * Same as the force-stop retry, with a limit of 4 and mode 1 for the confirmation dialog.
     */
    public final void retryFindConfirmButton(int retryCount) {
        String targetPkg = lib3c_force_stop_service.targetPackage;
        if (retryCount >= 4) {
            Log.w("3c.auto_kill", "Accessibility: confirm dialog not found for " + targetPkg + ", giving up");
            returnToPreviousScreen();
            return;
        }
        mainHandler.postDelayed(new RetryRunnable(lib3c_force_stop_accessibility.this, targetPkg, retryCount, 1), 150L);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // Does nothing while no force-stop is pending, so ordinary use of Settings is left alone.
        if (lib3c_force_stop_service.targetPackage == null)
            return;

        int eventType = event.getEventType();
        String packageName = event.getPackageName() != null ? event.getPackageName().toString() : null;
        String className = event.getClassName() != null ? event.getClassName().toString() : null;

        Log.v("3c.auto_kill", "Accessibility event: " + event.getEventType() + " for " + packageName + " / " + className + ": " + lib3c_force_stop_service.targetPackage + " - " + lib3c_force_stop_service.state);

        // Only window-state changes are handled, matching the event types requested in
        // onServiceConnected.
        if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            try {
                if ("com.android.settings".equals(packageName) || "com.miui.securitycenter".equals(packageName)) {
                    if (className != null) {
                        // state: 0 = idle, 1 = force-stop requested, 2 = confirmed
                        if (lib3c_force_stop_service.state == 0 && (
                                className.endsWith("InstalledAppDetailsTop") ||
                                        className.endsWith("SpaActivity") ||
                                        className.endsWith("ApplicationsDetailsActivity") ||
                                        className.endsWith("DeepLinkHomepageActivity")
                                )) {
                            // State 0 waits for one of the app-details activities and ignores
                            // other Settings windows. A found button moves to state 1, so the
                            // confirmation dialog's own window event goes to the next branch.
                            if (requestForceStop(getRootInActiveWindow()))
                                lib3c_force_stop_service.state = 1;
                            else
                                retryFindForceStopButton(0);
                        }
                        else if (lib3c_force_stop_service.state == 1) {
                            // In state 1, any window change from these packages is taken as the
                            // confirmation dialog; success moves to state 2.
                            if (clickOkButton(getRootInActiveWindow()))
                                lib3c_force_stop_service.state = 2;
                            else
                                retryFindConfirmButton(0);
                        }
                        else if (lib3c_force_stop_service.state == 2) {
                            // The first window change after the confirmation ends the flow and
                            // returns to the previous screen.
                            returnToPreviousScreen();
                        }
                    }
                }
            }
            catch (Exception ex) {
                // A failure is logged and leaves the state unchanged, so a later event can still
                // move the flow on.
                Log.e("3c.auto_kill", "Failed to process force-stop event", ex);
            }
        }
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onServiceConnected() {
        // Requests only window-state changes from the two packages the handler checks.
        // FLAG_REPORT_VIEW_IDS makes view ids available for the lookups by id, and
        // notificationTimeout spaces events 100 ms apart.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL | AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.packageNames = new String[]{"com.android.settings", "com.miui.securitycenter"};
        info.flags = AccessibilityServiceInfo.DEFAULT | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS | AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
        info.notificationTimeout = 100;
        setServiceInfo(info);
    }

    /**
     * Same value as the idle state 0 that the shared state field starts at and is reset to.
     */
    public static final int stateIdle;

    static {
        stateIdle = 0;
    }
}
