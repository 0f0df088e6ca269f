/*
 * Wraps a refresh of the owner's display as a Runnable so it can be run later.
 */
package org.jpedal;

class DisplayRefreshTask implements Runnable {
    final DisplayPanel owner;

    DisplayRefreshTask(DisplayPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.display.refresh();
    }
}
