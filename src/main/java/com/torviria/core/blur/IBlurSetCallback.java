package com.torviria.core.blur;

/**
 * Tells whether a blur background could be set.
 */
public interface IBlurSetCallback {
    void isBlurSuccess(boolean success);
}
