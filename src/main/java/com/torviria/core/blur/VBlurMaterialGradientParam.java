/*
 * Empty abstract type used as the return type of VBlurParams.getMaterialGradientParams.
 */
package com.torviria.core.blur;

public abstract class VBlurMaterialGradientParam {
}
