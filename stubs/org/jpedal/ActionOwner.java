// Stands in for JPedal's org.jpedal.ActionOwner, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

/**
 * Owner of the action that ActionRelay passes on: its target takes the current value.
 */
class ActionOwner {

    final Target target = new Target();

    static class Target {

        double currentValue;

        void update(final int value) {
            currentValue = value;
        }
    }
}
