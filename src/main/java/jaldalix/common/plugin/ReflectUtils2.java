/*
 * Reads fields by reflection with access checks turned off, so private fields can be read. Both
 * methods look only at fields the given class declares itself, not inherited ones. Any failure,
 * such as a missing field, is rethrown unchanged through sneakyThrow rather than wrapped.
 */
package jaldalix.common.plugin;

import com.bytedance.JProtect;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;

@JProtect
public class ReflectUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The field is looked up on cls, not on obj's runtime class; obj may be null for a static
     * field.
     */
    public static Object getFieldValue(Class cls, Object obj, String fieldName) {
        try {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls, obj, fieldName}, null, changeQuickRedirect, true, "50627555090736a9b271f77fc9a20835");
            if (proxy != null) {
                return proxy.result;
            }
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static Field getDeclaredField(Class cls, String fieldName) {
        try {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls, fieldName}, null, changeQuickRedirect, true, "43b276937ee2046cd5c1ca036a10b775");
            if (proxy != null) {
                return (Field) proxy.result;
            }
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
