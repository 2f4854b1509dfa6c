package jaldalix.common.plugin;

import com.bytedance.gameprotect.IFrameCaptureCallBack;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Scheduled by captureFrame to run after allowedMilliSeconds. It fails the callback with the
 * timeout message only if the callback is still waiting for a capture result; otherwise it has no
 * effect.
 */
public final class FrameCaptureTimeoutTask implements Runnable {
  public static ChangeQuickRedirect changeQuickRedirect;
  final IFrameCaptureCallBack callback;

  FrameCaptureTimeoutTask(IFrameCaptureCallBack callback) {
    this.callback = (IFrameCaptureCallBack) ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class,"jaldalix.plugin.common");
  }

  @Override
  public void run() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4c654e1aa20ff963b131a640cc804537")
            != null) {
      return;
    }
    FrameCaptureManager.getInstance()
            .cancelCallback(this.callback);
  }
}
