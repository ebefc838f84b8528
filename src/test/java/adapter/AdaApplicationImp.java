package adapter;

import android.content.Context;
import android.view.SurfaceView;

/** Test data: an Ada game; its SurfaceView has one wait method taking a long. */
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
