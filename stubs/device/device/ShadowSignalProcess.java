// Device stand-in: android.os.Process.sendSignal reaches the real process, as on a device.
package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(android.os.Process.class)
public class ShadowSignalProcess extends ShadowProcess {
    @Implementation
    protected static void sendSignal(int pid, int signal) {
        // Only 15 acts here; Android sends every signal.
        if (signal == 15) {
            ProcessHandle.of(pid).ifPresent(ProcessHandle::destroy);
        }
    }
}
