package app.core;

import android.os.Messenger;

import java.util.Date;

/**
 * What the progress service knows of one running task: its texts, icon and two progress bars
 * (max, progress and display type each), the client to update and the task itself (state).
 */
public class ProgressTask {
    public Object state;
    public Messenger replyTo;
    public String title;
    public String message;
    public String message2;
    public int icon;
    public int max1;
    public int progress1;
    public int type1 = 1;
    public int max2;
    public int progress2;
    public int type2 = 1;
    public int flags;
    public int percent;
    public boolean cancellable;
    public boolean indeterminate;
    public boolean cancelOnRemove;
    public boolean showUi;
    public Date startDate;
}
