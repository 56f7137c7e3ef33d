package app.support;

import ccc71.tasks.ThreadTask;

import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.notifications.lib3c_notification_service;

/**
 * Task whose runThread passes the fragment's activity to the notification service's
 * updateComponentState.
 */
public final class NotificationTask extends ThreadTask
{
	public final lib3c_notification_fragment fragment;
	
	public NotificationTask(lib3c_notification_fragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void runThread()
	{
		lib3c_notification_service.updateComponentState(fragment.getActivity());
	}
	
}
