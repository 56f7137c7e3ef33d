/*
 * Calls lib3c_notification_service.updateComponentState with the fragment's activity from
 * runThread; the constructor stores the fragment before calling start, so the field is set before
 * start runs.
 */
package app.support;

import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.notifications.lib3c_notification_service;

public final class NotificationTask extends PriorityThread
{
	public final lib3c_notification_fragment fragment;
	
	public NotificationTask(lib3c_notification_fragment fragment)
	{
		this.fragment = fragment;
		start();
	}
	
	@Override
	public final void runThread()
	{
		lib3c_notification_service.updateComponentState(fragment.getActivity());
	}
	
}
