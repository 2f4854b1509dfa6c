// Stand-in for the profiler link's protocol: greets the profiler with the host name and acknowledges what it sends.
package com.ss.cgpa;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;

public class DataClientHelp extends SocketChannelStream {
    private final Queue<byte[]> pending = new ArrayDeque<>();

    public DataClientHelp(String host) {
        queue("hello:" + host);
    }

    private synchronized void queue(String message) {
        pending.add(message.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void onMessage(byte[] message) {
        queue("ack:" + new String(message, StandardCharsets.UTF_8));
    }

    /** Moves the pending messages that fit into the write buffer; returns the bytes queued. */
    public synchronized int procWriteCgpMsg() {
        ByteBuffer buffer = getWriteByteBuffer();
        int queued = 0;
        while (!pending.isEmpty() && buffer.remaining() >= 4 + pending.peek().length) {
            byte[] message = pending.poll();
            buffer.putInt(message.length).put(message);
            queued += 4 + message.length;
        }
        return queued;
    }
}
