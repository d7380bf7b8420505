/*
 * Callback that reports a download's progress to its listener as an integer rate.
 */
package com.eldabex.cloudtalk.suyuncode.ui.customlistener;

public interface DownloadListener {
    void onDownloadChanged(int rate);

}
