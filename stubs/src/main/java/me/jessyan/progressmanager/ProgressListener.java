/* Stand-in for ProgressManager (not served by the registry): a small working replacement written from this app's callers. */
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

/** Receives the progress of a transfer, on the main thread. */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

    /** @param id the id of the transfer, as in {@link ProgressInfo#getId()} */
    void onError(long id, Exception e);
}
