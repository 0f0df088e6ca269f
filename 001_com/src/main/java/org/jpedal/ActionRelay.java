/*
 * Calls update on the owner's target with the target's own current value, narrowed to int by the
 * cast, each time an action event arrives.
 */
package org.jpedal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay implements ActionListener {
    final ActionOwner owner;

    ActionRelay(ActionOwner owner) {
        this.owner = owner;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        this.owner.target.update((int) this.owner.target.currentValue);
    }
}
