/*
 * Lowers the priority of the thread running it to Android's background level; BaseSmallApplication
 * posts it to its worker thread.
 */
package com.dalrolia.smallapp;

import android.os.Process;

class PriorityTask implements Runnable {

    final BaseSmallApplication app;

    PriorityTask(BaseSmallApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
