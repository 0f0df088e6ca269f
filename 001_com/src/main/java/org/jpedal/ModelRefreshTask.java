/*
 * Wraps a refresh of the owner's display as a Runnable so it can be run later.
 */
package org.jpedal;

class ModelRefreshTask implements Runnable {
    final FxDisplayPanel owner;

    ModelRefreshTask(FxDisplayPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.display.refresh();
    }
}
