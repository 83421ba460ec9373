/*
 * Callback interface whose single method adLoad receives one boolean, isUse.
 */
package com.lorronia.permissionmanager.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean isUse);
}
