/*
 * A dismiss callback type for dialogs that redeclares the platform OnDismissListener's single
 * method.
 */
package com.cydator.sdk.feature.listener;

import android.content.DialogInterface;

public interface GmSpaceDialogDismissListener extends DialogInterface.OnDismissListener {

    @Override
    void onDismiss(DialogInterface dialogInterface);
}
