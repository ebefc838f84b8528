// Stand-in for the Ada engine: its application class, whose presence marks an Ada game, and its
// SurfaceView with the one wait method taking a long that AdaHook hooks.
package adapter;

import android.content.Context;
import android.view.SurfaceView;

public class AdaApplicationImp {
    AdaSurface surface;

    public static class AdaSurface extends SurfaceView {
        public AdaSurface(Context context) {
            super(context);
        }

        public void waitFrame(long millis) {
        }
    }
}
