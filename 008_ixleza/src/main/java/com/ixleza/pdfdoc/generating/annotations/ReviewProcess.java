package com.ixleza.pdfdoc.generating.annotations;

/**
 * A review state model of markup annotations: its name (the /StateModel of a
 * reply) and the names of its states (the /State values).
 */
public abstract class ReviewProcess {
    protected ReviewProcess(String[] stateNames) {
    }

    public abstract String getProcessName();
}
