/*
 * Holds a status and an independent checked flag; getStatus lazily creates a code-1000 status when
 * none is set, and setStatus replaces it with a new code.
 */
package com.tellerio.push.status;

public final class StatusHolder {
    private StatusCode status;
    private boolean checked = false;

    public final boolean getChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final StatusCode getStatus() {
        if (status == null) {
            status = new StatusCode(1000, "unexception...");
        }
        return status;
    }

    public final void setStatus(int code) {
        this.status = new StatusCode(code, null);
    }
}
