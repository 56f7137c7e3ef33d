package app.core;

import android.content.Context;

import app.ipc.RecorderServiceConnection;

/**
 * Connection to the task recorder, which is told of each kill. killRecorder is null when the
 * connected recorder does not record kills; open returns null when no recorder can be bound.
 */
public final class Recorder {
    public final RecorderServiceConnection connection;
    public final Object killRecorder;

    public Recorder(RecorderServiceConnection connection) {
        this.connection = connection;
        this.killRecorder = connection.service instanceof KillRecorder ? connection.service : null;
    }

    public static Recorder open(Context context) {
        RecorderServiceConnection connection = RecorderServiceConnection.connect(context);
        return connection != null ? new Recorder(connection) : null;
    }

    public static void close(Context context, Recorder recorder) {
        if (recorder != null) RecorderServiceConnection.disconnect(context, recorder.connection);
    }
}
