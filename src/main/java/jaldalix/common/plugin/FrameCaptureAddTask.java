/*
 * Runnable that registers one frame-capture callback with the shared FrameCaptureManager when it
 * runs; captureFrame submits it to PluginExecutor, so registration happens when the executor runs
 * it, not when captureFrame is called.
 */
package jaldalix.common.plugin;

import com.bytedance.gameprotect.IFrameCaptureCallBack;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class FrameCaptureAddTask implements Runnable {
  public static ChangeQuickRedirect changeQuickRedirect;
  final IFrameCaptureCallBack callback;

  FrameCaptureAddTask(IFrameCaptureCallBack callback) {
    this.callback = (IFrameCaptureCallBack) ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class,"jaldalix.plugin.common");
  }

  @Override
  public void run() {
    // A non-null result from the patch proxy replaces the body, so the callback is not registered.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "765d8c8f84bae0f82d56564110d0f3e5")
            != null) {
      return;
    }
    FrameCaptureManager.getInstance()
      .addCallback(this.callback);
  }
}
