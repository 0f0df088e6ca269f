package com.ixleza.imaging.metadata;

import com.ixleza.products.AtalaInternal;

/**
 * ValidationStatus holds an error flag and a description of a problem found
 * in metadata.
 */
@AtalaInternal
public class ValidationStatus {

    private boolean error;
    private String description;

    public final boolean getError() {
        return error;
    }

    public final void setError(boolean error) {
        this.error = error;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void flagError(String description) {
        this.error = true;
        this.description = description;
    }

    public final void flagWarning(String description) {
        this.error = this.error;
        this.description = description;
    }

    /**
     * Create a new instance of ValidationStatus
     * @param error flag for an error
     * @param description description of the problem
     */
    public ValidationStatus(boolean error, String description) {
        this.error = error;
        this.description = description;
    }

    public ValidationStatus(String description) {
        this(true, description);
    }

    public ValidationStatus() {
        this(false, ""); //$NON-NLS-1$
    }
}
