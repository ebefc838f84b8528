package com.cydator.sdk.feature.utils

import android.util.Log
import android.view.SurfaceHolder

class SurfaceLogCallback : SurfaceHolder.Callback {

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.d("surfacelog",">>>>>>>>>>>>>>>> surfaceCreated")
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.d("surfacelog",">>>>>>>>>>>>>>>> surfaceChanged")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d("surfacelog",">>>>>>>>>>>>>>>> surfaceDestroyed")
    }

    /**
     * Every instance equals every other, since only the class name is compared. hashCode uses the
     * same name so it agrees with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass.name != other?.javaClass?.name) return false
        return true
    }

    override fun hashCode(): Int {
        return this.javaClass.name.hashCode()
    }


}
