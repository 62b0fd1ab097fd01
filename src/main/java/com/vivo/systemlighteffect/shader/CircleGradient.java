/*
 * A runtime shader whose AGSL source is read from a raw resource when it is built; setFeather
 * writes the feather float uniform.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class CircleGradient extends RuntimeShader {

    public CircleGradient(Context context) {
        // Each new instance reads the resource again.
        super(FileUtils.readTextFileFromRawResource(context, R.raw.circle_gradient));
    }

    public void setFeather(float feather) {
        setFloatUniform("feather", feather);
    }
}
