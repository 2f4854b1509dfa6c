// Stand-in for the profiler link's protocol: one connection's buffers; a message is a 4-byte length and its bytes.
package com.ss.cgpa;

import java.nio.ByteBuffer;

public class SocketChannelStream {
    private final ByteBuffer readByteBuffer = ByteBuffer.allocate(64 * 1024);
    private final ByteBuffer writeByteBuffer = ByteBuffer.allocate(64 * 1024);

    public ByteBuffer getReadByteBuffer() {
        return readByteBuffer;
    }

    public ByteBuffer getWriteByteBuffer() {
        return writeByteBuffer;
    }

    /** Consumes each whole message read so far; false when a length can never fit the buffer. */
    public boolean procByteBuffer() {
        readByteBuffer.flip();
        try {
            while (readByteBuffer.remaining() >= 4) {
                int length = readByteBuffer.getInt(readByteBuffer.position());
                if (length < 0 || length > readByteBuffer.capacity() - 4) {
                    return false;
                }
                if (readByteBuffer.remaining() < 4 + length) {
                    break;
                }
                readByteBuffer.getInt();
                byte[] message = new byte[length];
                readByteBuffer.get(message);
                onMessage(message);
            }
            return true;
        } finally {
            readByteBuffer.compact();
        }
    }

    protected void onMessage(byte[] message) {
    }

    public void close() {
        readByteBuffer.clear();
        writeByteBuffer.clear();
    }
}
