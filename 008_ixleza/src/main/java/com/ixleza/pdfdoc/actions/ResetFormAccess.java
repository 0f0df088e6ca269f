package com.ixleza.pdfdoc.actions;

/**
 * Marker type that selects the reset-form task's constructor for the
 * actions of this package.
 */
class ResetFormAccess {
}
