// Stand-in for the profiler link's protocol: tells the engine stand-in that native data reporting stopped.
package com.ss.cgpa;

import com.bytedance.gameprotect.IlIlllIiI;

public class NativeDataHelp {
    public void stopReport() {
        IlIlllIiI.a(17, 0L, new Object[0]);
    }
}
