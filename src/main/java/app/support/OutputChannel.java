package app.support;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One numbered channel over a shared Connection, whose packets are built by ShellPacket. send
 * waits until the ready flag is true, then clears it, so each set of the flag admits one packet.
 * receive waits on the queue monitor until one queued item can be taken. markClosed sets closed
 * and wakes the waiters on both monitors, so blocked send and receive calls end with IOException.
 * close sends a single close packet the first time it runs.
 */
public final class OutputChannel implements Closeable {
    public final int channelId;
    public final ConcurrentLinkedQueue queue;
    public final AtomicBoolean ready;
    public boolean closed;
    public int sequence;
    public final Connection connection;

    public OutputChannel(final Connection connection, final int channelId) {
        this.connection = connection;
        this.channelId = channelId;
        this.queue = new ConcurrentLinkedQueue<>();
        this.ready = new AtomicBoolean(false);
        this.closed = false;
    }

    /**
     * Adding and notifying happen under the queue monitor that receive waits on, so a waiting
     * receive cannot miss the wake-up.
     */
    public final void enqueue(final byte[] data) {
        synchronized (this.queue) {
            this.queue.add(data);
            this.queue.notifyAll();
        }
    }

    public final void markClosed() {
        this.closed = true;
        synchronized (this) {
            this.notifyAll();
        }
        synchronized (this.queue) {
            this.queue.notifyAll();
        }
    }

    public final void receive() throws InterruptedException, IOException {
        synchronized (this.queue) {
            // The polled item is thrown away; receive only waits until one item arrives, and each
            // call uses up one item.
            while (!this.closed && this.queue.poll() == null) {
                this.queue.wait();
            }
            // closed is checked after the loop, so once the channel is closed, receive throws even
            // if it just took an item.
            if (this.closed) {
                throw new IOException("Stream closed");
            }
        }
    }

    @Override
    public final void close() throws IOException {
        synchronized (this) {
            // A repeated close returns here, so the close packet goes out only once.
            if (this.closed) {
                return;
            }
            this.markClosed();
        }
        final byte[] buildPacket = ShellPacket.buildPacket(1163086915, this.channelId, this.sequence, null);
        this.connection.outputStream.write(buildPacket);
        this.connection.outputStream.flush();
    }

    public final void send(final byte[] data, final boolean flush) throws IOException, InterruptedException {
        synchronized (this) {
            // compareAndSet both tests and clears ready, so two senders cannot both pass on one
            // true value. A waiter is woken only by a notify on this object, and markClosed sends
            // one.
            while (!this.closed && !this.ready.compareAndSet(true, false)) {
                this.wait();
            }
            if (this.closed) {
                throw new IOException("Stream closed");
            }
        }
        final byte[] buildPacket = ShellPacket.buildPacket(1163154007, this.channelId, this.sequence, data);
        this.connection.outputStream.write(buildPacket);
        // Without flush, the packet may stay in the stream's buffer until a later flush.
        if (flush) {
            this.connection.outputStream.flush();
        }
    }
}
