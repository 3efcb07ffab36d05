// Stand-in for the support library's ContextCompat, under the short name the code calls.
package android.support.v4.content;

import android.content.Context;

public class a_2 {
    /** checkSelfPermission: 0 (PERMISSION_GRANTED) when the permission is held. */
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
