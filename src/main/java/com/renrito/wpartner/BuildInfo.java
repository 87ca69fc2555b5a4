/*
 * Holds a fixed timestamp, built once from a millisecond value.
 */
package com.renrito.wpartner;

import java.util.Date;

public final class BuildInfo {
    public static final Date createdAt = new Date(1632389257573L);
}
