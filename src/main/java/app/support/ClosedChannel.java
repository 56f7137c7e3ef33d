/*
 * Stands for a channel's closed state as a node that can take both the send and the receive role:
 * poll and send results are the node itself, both resume attempts return the shared resume token,
 * and the completion callbacks do nothing.
 */
package app.support;

public final class ClosedChannel<E> extends SendNode implements ReceiveNode<E> {
    public final Throwable cause;

    public ClosedChannel(Throwable th) {
        this.cause = th;
    }

    @Override
    public final Object getPollResult() {
        return this;
    }

    @Override
    public final Object getSendResult() {
        return this;
    }

    @Override
    public final void resumeSendClosed(ClosedChannel<?> closedChannel) {
    }

    @Override
    public final ResumeToken tryResumeSend(Object obj) {
        return FileFactory.RESUME_TOKEN;
    }

    @Override
    public final String toString() {
        return "Closed@" + AppDatabaseHelper.identityHash(this) + "[" + this.cause + "]";
    }

    @Override
    public final void completeResumeReceive(E e) {
    }

    @Override
    public final ResumeToken tryResumeReceive() {
        return FileFactory.RESUME_TOKEN;
    }

    @Override
    public final void completeResumeSend() {
    }

    /**
     * Returns the stored cause, or a new ChannelClosedException when the channel was closed
     * without one.
     */
    public final Throwable getSendException() {
        Throwable th = this.cause;
        return th == null ? new ChannelClosedException() : th;
    }
}
