/*
 * Holds one frame-capture result and the callbacks waiting for it, behind a lazily created
 * singleton. Callers enter through captureFrame, which queues a FrameCaptureAddTask and, when a
 * time limit is given, a FrameCaptureTimeoutTask on PluginExecutor. dispatchStatus with key 5
 * later schedules complete, which stores status and message, answers every queued callback and
 * empties the list. addCallback then answers new callbacks at once from the stored result, and
 * cancelCallback fails a still-waiting one with a timeout text. The list, status and message
 * change only under the FrameCaptureManager.class monitor.
 */
package jaldalix.common.plugin;

import com.bytedance.gameprotect.IFrameCaptureCallBack;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 帧获取实现类
 */
public final class FrameCaptureManager {
  private static volatile FrameCaptureManager instance;
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Callbacks waiting while status is 0; read or changed only while holding the
   * FrameCaptureManager.class lock.
   */
  private List<IFrameCaptureCallBack> callbacks;
  /**
   * 0: 尚无结果，回调排队等待
   * 1: 回调 onSuccess(false, ...)
   * 2: 回调 onSuccess(true, ...)
   * 其他: 回调 onFailure
   */
  private volatile int status = 0;
  private String message;

  private FrameCaptureManager() {
    callbacks = new ArrayList<>();
  }

  /**
   * Being static synchronized, this locks FrameCaptureManager.class, the same monitor the callback
   * blocks use, so a caller can wait here while callbacks are being notified.
   */
  static synchronized FrameCaptureManager getInstance() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
            "81e59b1998f4eed62f39c49b097e8911");
    if (result != null) {
      return (FrameCaptureManager) result.result;
    }
    if (instance == null) {
      instance = new FrameCaptureManager();
    }
    return instance;
  }

  public static void dispatchStatus(int key, int status, String message) {
    if (PatchProxy.proxy(new Object[]{new Integer(key), new Integer(status), message}, null, changeQuickRedirect, true,
            "0727128c92b275965e0c681dc17c00e2") != null) {
      return;
    }
    // Only key 5 carries a frame-capture result; every other key is ignored. The runnable captures
    // status and message and applies them through complete when PluginExecutor runs it.
    switch (key) {
      case 5:
        PluginExecutor.execute(new Runnable(){
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "e36ec6bd212e13ec2f94f6e8ff9c2489") != null) {
              return;
            }
            FrameCaptureManager.getInstance().complete(message, status);
          }
        });
        break;
      default:
        break;
    }
  }

  final void addCallback(IFrameCaptureCallBack callback) {
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "fc6ef5b5b8a981149a1af2c1a929b432")
            != null) {
      return;
    }
    callback = (IFrameCaptureCallBack) ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class,"jaldalix.plugin.common");
    synchronized (FrameCaptureManager.class) {
      // Before any result the callback is queued; once complete has set a nonzero status it is
      // answered immediately from the stored result, e.g. status 2 gives onSuccess(true, message).
      if (this.status == 0) {
        callbacks.add(callback);
      } else {
        notifyCallback(callback);
      }
    }
  }

  public static void captureFrame(IFrameCaptureCallBack callback, long allowedMilliSeconds) {
    if (PatchProxy.proxy(new Object[]{callback, new Long(allowedMilliSeconds)}, null, changeQuickRedirect, true,
            "ada929d770f956d694b63bf44941f435") != null) {
      return;
    }
    callback = (IFrameCaptureCallBack) ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class,"jaldalix.plugin.common");
    PluginExecutor.execute(new FrameCaptureAddTask(callback));
    // A limit of 0 schedules no timeout task, so the callback waits until complete runs.
    if(allowedMilliSeconds != 0) {
      PluginExecutor.executeDelayed(new FrameCaptureTimeoutTask(callback), allowedMilliSeconds);
    }
  }

  public void cancelCallback(IFrameCaptureCallBack callback) {
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "451bac747d7d70ee300260ed6a235f11")
            != null) {
      return;
    }
    callback = (IFrameCaptureCallBack) ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class,"jaldalix.plugin.common");
    synchronized (FrameCaptureManager.class) {
      // Only a callback still waiting in the list is failed with the timeout text and dropped. One
      // that complete has answered is gone from the list, so nothing happens here.
      if (status == 0 && callbacks.contains(callback)) {
        callback.onFailure("GP_FrameCapture_Err_TimeOut");
        callbacks.remove(callback);
      }
    }
  }

  private void notifyCallback(IFrameCaptureCallBack callback) {
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "e25eae67450fd6c0c91c8659a1ebda1a")
            != null) {
      return;
    }
    callback = (IFrameCaptureCallBack) ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class,"jaldalix.plugin.common");
    // Reads the shared status and message, and both callers hold the class lock; any value other
    // than 1 or 2, including 0, ends in onFailure(message).
    if (status == 1) {
      callback.onSuccess(false, message);
    } else if (status == 2) {
      callback.onSuccess(true, message);
    } else {
      callback.onFailure(message);
    }
  }

  public void complete(String message, int status) {
    if (PatchProxy.proxy(new Object[]{message, new Integer(status)}, this, changeQuickRedirect, false,
            "fe64cd8401665c3b30da66e1b2d8c64c") != null) {
      return;
    }
    synchronized (FrameCaptureManager.class) {
      // Status and message are set before the loop so notifyCallback sees the new result, and
      // later addCallback calls get the same answer. Calling this with status 0 fails every queued
      // callback yet leaves new ones queuing.
      this.status = status;
      this.message = message;
      Iterator<IFrameCaptureCallBack> iterator = callbacks.iterator();
      while (iterator.hasNext()) {
        notifyCallback((IFrameCaptureCallBack) ZeusTransformUtils.preCheckCast(iterator.next(), IFrameCaptureCallBack.class,"jaldalix.plugin.common"));
        iterator.remove();
      }
    }
  }
}
