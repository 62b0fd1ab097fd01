package com.torviria.widget.responsive;

import com.torviria.core.utils.VFeatureUtils;

public abstract class GridSystem$SMALL {
    /**
     * An exclusive dp bound. Callers use MAX_WIDTH - 1 to force the small tier.
     */
    public final static int MAX_WIDTH = (VFeatureUtils.isFeatureOffice6_0()) ? 524 : 480;
    public static final int MARGINS = GridSystem.isConversion() ? 26 : 24;
    public static final int CARDMARGINS = GridSystem.isConversion() ? 22 : 20;
}
