package com.lordedor.drm;

/**
 * Unchecked wrapper for the DRM library's own exception, or any other that a call into the library
 * throws, so callers do not depend on that class.
 */
public class DRMException extends RuntimeException {
    public DRMException(final Throwable throwable) {
        super(throwable);
        // Reuses the cause's stack trace, so the trace points to where the library threw it.
        setStackTrace(throwable.getStackTrace());
    }
}
