/*
 * Wraps one NIO Selector and handles reads and writes for socket channels whose keys carry a
 * SocketChannelStream attachment. open creates the selector lazily and close destroys it. select
 * turns a missing selector or a failure into -1, which callers treat as a signal to stop.
 * handleRead fills the stream's read buffer and hands it to procByteBuffer, turning on OP_WRITE
 * when output is queued, and handleWrite drains the write buffer and turns OP_WRITE off once
 * nothing is left.
 */
package jaldalix.common.plugin;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.cgpa.SocketChannelStream;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Set;

public class SelectorWrapper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Selector selector = null;
    /**
     * While true, select returns -1 without selecting.
     */
    private boolean closed = false;
    private String logTag = getClass().getName();

    /**
     * Returns the key's attachment only when it is a SocketChannelStream, else null; both handlers
     * then return false.
     */
    private SocketChannelStream getStream(SelectionKey key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "1d0ea9f41d41ad5fadeca4fde371b714");
        if (result != null) {
            return (SocketChannelStream) result.result;
        }
        Object obj = key.attachment();

        if (obj != null) {
            if (ZeusTransformUtils.instanceOf(obj, SocketChannelStream.class)) {
                return ((SocketChannelStream) ZeusTransformUtils.preCheckCast(obj, SocketChannelStream.class, "jaldalix.plugin.common"));
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Set<SelectionKey> selectedKeys() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d36039236ed5641d228896aae23855c0");
        if (result != null) {
            return (Set<SelectionKey>) result.result;
        }
        // This is the selector's own set, so callers must remove each key they handle.
        return selector.selectedKeys();
    }

    public Selector getSelector() {
        return selector;
    }

    /**
     * An existing selector is kept; a failed open leaves selector null, so the result says whether
     * select can work.
     */
    public boolean open() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e9db5e84e39ec2d3c369dd759a775af7");
        if (result != null) {
            return (Boolean) result.result;
        }
        try {
            if (selector == null) {
                selector = Selector.open();
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());

            close();
        }
        return (selector != null);
    }

    /**
     * Closing a Selector deregisters its keys; nulling the field makes select return -1 and lets
     * open create a new one.
     */
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5893c25b9ad15c5cdc169b93b7bf1e0f") != null) {
            return;
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                // ignore
            }
            selector = null;
        }
    }

    /**
     * Returns false when the connection was closed here. A read of 5 bytes lets procByteBuffer
     * decide. A read of 0 bytes with room left keeps the connection. A read of 0 bytes into a full
     * buffer, -1 at end of stream, or any exception closes it.
     */
    public boolean handleRead(SelectionKey key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "57c5d36d498df564fc9035a6f2200172");
        if (result != null) {
            return (Boolean) result.result;
        }
        SocketChannelStream channelStream = getStream(key);

        if (channelStream == null) {
            return false;
        }
        SocketChannel channel = ((SocketChannel) ZeusTransformUtils.preCheckCast(key.channel(), SocketChannel.class, "jaldalix.plugin.common"));
        ByteBuffer byteBuffer = channelStream.getReadByteBuffer();
        boolean needClose = false;
        try {
            int n = channel.read(byteBuffer);
            if (n > 0) {
                // procByteBuffer returning false means the stream wants the connection dropped.
                needClose = !channelStream.procByteBuffer();
            } else if (n == 0 && byteBuffer.hasRemaining()) {
                needClose = false;
            } else {
                needClose = true;
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());

            needClose = true;
        }

        // Closing drops the key, channel and stream; otherwise a write buffer in fill mode with
        // position above 0 holds queued output, which needs write interest.
        if (needClose) {
            key.cancel();

            try {
                channel.close();

                channelStream.close();
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        } else if (channelStream.getWriteByteBuffer().position() > 0) {
            key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
        }

        return !needClose;
    }

    /**
     * Sends the queued bytes in one non-blocking write and returns false if it throws. The buffer
     * stays in fill mode between calls: flipped before writing, compacted after. Example: 10 bytes
     * queued at position 10; the flip gives position 0, limit 10; a write of 6 leaves 4, write
     * interest stays on, and compact moves them to the front at position 4.
     */
    public boolean handleWrite(SelectionKey key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "1c8d82d1132fab7b16669aebd312512d");
        if (result != null) {
            return (Boolean) result.result;
        }
        SocketChannelStream channelStream = getStream(key);

        if (channelStream == null) {
            return false;
        }
        SocketChannel channel = ((SocketChannel) ZeusTransformUtils.preCheckCast(key.channel(), SocketChannel.class, "jaldalix.plugin.common"));
        ByteBuffer buffer = channelStream.getWriteByteBuffer();
        boolean ok = false;
        // write interest is dropped unless data is still pending
        boolean clearWrite = true;

        ((Buffer) buffer).flip();
        try {
            channel.write(buffer);

            if (buffer.hasRemaining()) {
                key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                clearWrite = false;
            }
            ok = true;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        // compact runs even after a failed write, so unsent bytes stay queued in fill mode.
        buffer.compact();

        // Cleared after a full write and also after an exception, so the key is not reported
        // writable again until new output sets the flag.
        if (clearWrite) {
            key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
        }
        return ok;
    }

    public void setLogTag(String tag) {
        this.logTag = tag;
    }

    /**
     * Returns the ready-key count, 0 on timeout, or -1 when closed is set, the selector is null or
     * select throws; the timeout is in milliseconds and 0 waits without limit.
     */
    public int select(int timeout) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{timeout}, this, changeQuickRedirect, false, "13b99f854c503f8556317cfe096ddbea");
        if (result != null) {
            return (Integer) result.result;
        }
        int n = -1;
        if (!closed) {
            try {
                n = ((selector != null) ? selector.select(timeout) : -1);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        }
        return n;
    }
}
