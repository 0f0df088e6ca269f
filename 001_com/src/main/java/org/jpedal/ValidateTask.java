/*
 * Wraps a validate call on the owning panel as a Runnable so it can be run later.
 */
package org.jpedal;

class ValidateTask implements Runnable {
    final DisplayPanel owner;

    ValidateTask(DisplayPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.validate();
    }
}
