/*
 * Invokes the load task's listener, if one was given; LoadTask posts this to the main looper.
 */
package com.meldaza;

class CompletionNotifier implements Runnable {
    final LoadTask task;

    CompletionNotifier(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            task.listener.onImageLoaded();
        }
    }
}
