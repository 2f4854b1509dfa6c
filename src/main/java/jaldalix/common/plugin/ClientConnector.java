/*
 * Connects a non-blocking socket channel to the first port in a range that accepts, then runs a
 * selector loop that reads and writes through a DataClientHelp attached to the channel's key.
 * connectTo sets the host and calls run. run opens the inherited selector, and waitForConnection
 * walks the ports through tryConnect and finishConnect. The loop then alternates select,
 * handleRead and handleWrite until select returns a negative count, after which the selector,
 * channel and helper are closed. One shared instance comes from getInstance.
 */
package jaldalix.common.plugin;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.cgpa.DataClientHelp;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class ClientConnector extends SelectorWrapper {
    /**
     * Passed to each PatchProxy.proxy call in this class; when that call returns a non-null
     * result, the method returns it instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Milliseconds for each select in run's loop; the singleton uses 100.
     */
    private int writeSelectTimeout;
    /**
     * Milliseconds waitForConnection waits on one pending connect before abandoning that port; the
     * singleton uses 300.
     */
    private int connectSelectTimeout;
    /**
     * Ports run from startPort up to but not including endPort; nextPort is the next one
     * tryConnect uses and keeps its value between tryConnect calls.
     */
    private int startPort;
    private int endPort;
    private int nextPort;
    /**
     * Key of the current channel with the inherited selector; finishConnect attaches the helper to
     * it and run adds write interest to it.
     */
    private SelectionKey selectionKey = null;
    private SocketChannel socketChannel = null;
    /**
     * Set only when finishConnect succeeds; run calls procWriteCgpMsg on it whenever a select
     * times out.
     */
    private DataClientHelp dataHelper = null;
    /**
     * Passed to the DataClientHelp constructor; the connect address is built from the port number
     * alone.
     */
    private String host = null;
    /**
     * Set on the first run call and never cleared, so any later run returns at once, even when the
     * first one returned early.
     */
    private boolean started = false;
    private String tag = ClientConnector.class.getName();

    /**
     * The JVM creates INSTANCE on first access to this holder class, so getInstance needs no
     * locking.
     */
    public static class ClientHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 100 ms write select, 300 ms connect select, ports 36666 through 36675.
         */
        private final static ClientConnector INSTANCE = new ClientConnector(100, 300, 36666);
    }

    private ClientConnector(int timeout, int connectTimeout, int start) {
        // The end is exclusive, so start + 10 gives ten ports.
        this(timeout, connectTimeout, start, start + 10);
    }

    private ClientConnector(int timeout, int connectTimeout, int start, int end) {
        setSelectTimeouts(timeout, connectTimeout);
        setPortRange(start, end);
        // The tag field is initialized before this body runs, so the inherited log tag becomes
        // this class's name.
        super.setLogTag(tag);
    }

    /**
     * Reuses the existing channel or opens a non-blocking one; non-blocking mode lets connect
     * return before the handshake ends and lets the channel register with a selector. On failure
     * the channel is closed and nulled, so false means there is no channel.
     */
    private boolean openChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e1c9c7001b53e0e760fe700c93df5794");
        if (result != null) {
            return (Boolean) result.result;
        }
        try {
            if (socketChannel == null) {
                socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());

            closeChannel();
        }
        return (socketChannel != null);
    }

    public static final ClientConnector getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8d1c63ba21bb9955dbeb0c62e0fda449");
        if (result != null) {
            return (ClientConnector) result.result;
        }
        return ClientHolder.INSTANCE;
    }

    /**
     * Each pass asks tryConnect for the next port. A pending connect gets one select of
     * connectSelectTimeout; if no key finishes, its key is cancelled, the channel closed, and the
     * loop resumes from nextPort. Returns false once tryConnect runs out of ports.
     */
    private boolean waitForConnection() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "66768eecd1ebe2a25fe8beaa42f2da1a");
        if (result != null) {
            return (Boolean) result.result;
        }
        int code;

        // Each wait starts again at the bottom of the range.
        nextPort = startPort;
        do {
            code = tryConnect();
            if (code > 0) {
                return true;
            } else if (code < 0) {
                return false;
            }
            if (select(connectSelectTimeout) > 0) {
                Iterator<SelectionKey> iterator = selectedKeys().iterator();

                while (iterator.hasNext()) {
                    SelectionKey key = ((SelectionKey) ZeusTransformUtils.preCheckCast(iterator.next(), SelectionKey.class, "jaldalix.plugin.common"));
                    // The selector never clears its selected set, so a key left in it would be
                    // reported again on the next select.
                    iterator.remove();

                    // finishConnect works on socketChannel and selectionKey rather than on key,
                    // and a failed finish has already closed the channel.
                    if (key.isConnectable() && finishConnect()) {
                        return true;
                    } else {
                        key.cancel();
                    }
                }
            }
            // Reached after a timeout or a failed finish; nextPort already points past the
            // abandoned port.
            selectionKey.cancel();
            closeChannel();
        } while (true);
    }

    // returns 1 when connected, 0 when a connect is pending, -1 when no port is left
    private int tryConnect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5edd84f233070e684b00ae35dca07061");
        if (result != null) {
            return (Integer) result.result;
        }
        while (nextPort < endPort) {
            try {
                if (openChannel()) {
                    // nextPort++ uses up the port whether or not the connect succeeds, so an
                    // exception or a later timeout moves on to the following port.
                    if (socketChannel.connect(new InetSocketAddress(nextPort++))) {
                        // A connect that completes at once still needs this channel's own key,
                        // which finishConnect switches to read and write.
                        selectionKey = socketChannel.register(getSelector(), 0);
                        if (finishConnect()) {
                            return 1;
                        }
                    } else {
                        // Registering for OP_CONNECT and returning 0 lets waitForConnection select
                        // on the pending connect.
                        selectionKey = socketChannel.register(getSelector(), SelectionKey.OP_CONNECT);
                        return 0;
                    }
                } else {
                    // openChannel failed, so no port can be tried and -1 follows.
                    break;
                }
            } catch (Exception e) {
                Log.e(tag, e.toString());

                // Closing nulls the channel, so the next pass opens a fresh one for the next port.
                closeChannel();
            }
        }
        return -1;
    }

    /**
     * On success this creates the helper, switches selectionKey to read and write interest and
     * attaches the helper for the read and write handlers. If the connect is still pending or
     * throws, the channel is closed and false returned.
     */
    private boolean finishConnect() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e8082bd567de47996f9b67747f8dab05");
        if (result != null) {
            return (Boolean) result.result;
        }
        try {
            if (socketChannel.finishConnect()) {
                DataClientHelp helper = new DataClientHelp(host);

                selectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                selectionKey.attach(helper);

                dataHelper = helper;

                return true;
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
        closeChannel();

        return false;
    }

    /**
     * Closing a selectable channel also cancels its keys; nulling the field lets openChannel
     * create a new one.
     */
    private void closeChannel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ffaa9072c7ea618d689a0efed632d257") != null) {
            return;
        }
        if (socketChannel != null) {
            try {
                socketChannel.close();

            } catch (Exception e) {
                Log.e(tag, e.toString());
            }
            socketChannel = null;
        }
    }

    public void setSelectTimeouts(int timeout, int connectTimeout) {
        writeSelectTimeout = timeout;
        connectSelectTimeout = connectTimeout;
    }

    public void setPortRange(int start, int end) {
        startPort = start;
        endPort = end;
    }

    /**
     * Blocks the calling thread for the whole session, because run returns only after its loop
     * ends.
     */
    public void connectTo(String host) {
        if (PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, "38a621534c37f14e291ea601ccbd5a97") != null) {
            return;
        }
        setHost(host);

        run();
    }

    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8c0b0c31fa0581b5522d95210c53be97") != null) {
            return;
        }
        int n;

        if (started) {
            return;
        }
        started = true;

        if (host == null) {
            return;
        }
        if (!open()) {
            return;
        }
        if (!waitForConnection()) {
            close();

            closeChannel();

            if (dataHelper != null) {
                dataHelper.close();
            }
            return;
        }

        do {
            n = select(writeSelectTimeout);
            // A timeout with no ready key lets the helper process outgoing messages; a positive
            // count turns write interest on, so the next select reports the key writable.
            if (n == 0) {
                if (dataHelper.procWriteCgpMsg() > 0) {
                    selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_WRITE);
                }

                continue;
            } else if (n < 0) {
                break;
            }
            Iterator<SelectionKey> iterator = selectedKeys().iterator();

            while (iterator.hasNext()) {
                SelectionKey key = ((SelectionKey) ZeusTransformUtils.preCheckCast(iterator.next(), SelectionKey.class, "jaldalix.plugin.common"));
                iterator.remove();

                if (key.isReadable() && !handleRead(key)) {
                    // close nulls the selector, so the next select returns -1 and the outer loop
                    // ends; this break leaves only the key loop.
                    close();
                    break;
                }
                // A key cancelled during this pass would throw on isWritable, so validity is
                // checked first.
                if (key.isValid() && key.isWritable()) {
                    handleWrite(key);
                }
            }
        } while (true);

        close();

        closeChannel();

        // closeChannel has already cancelled the key by closing its channel.
        selectionKey = null;

        if (dataHelper != null) {
            dataHelper.close();
            dataHelper = null;
        }
    }

    public void setHost(String host) {
        this.host = host;
    }
}
