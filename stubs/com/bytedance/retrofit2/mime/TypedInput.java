// Stand-in for the TTNet network library: a body with its mime type.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    InputStream in() throws IOException;
}
