/*
 * Decodes every frame of a mesh animation from little-endian 32-bit floats into one flat array,
 * then blends two neighbouring frames to fill a caller buffer for a given time. Frames are stored
 * back to back, each holding vertexCount floats of interleaved x,y pairs. parse must run before
 * interpolate, which reads the header, vertexCount and floats that parse sets. Even slots are
 * scaled by scaleX and odd slots by scaleY.
 */
package com.vivo.fastrenderengine.mesh;

public final class FloatMeshParser extends MeshDataParser {

    public float[] floats = null;

    @Override
    public final void parse(MeshHeader header, byte[] data) {
        this.header = header;
        this.data = data;

        // vertexCount counts floats, not points, because each lattice point has an x and a y;
        // columns=2, rows=1 gives 3*2*2=12.
        this.vertexCount = (header.columns + 1) * (header.rows + 1) * 2;

        int offsetIndex = header.dataOffset;

        // The "* 4 / 4" cancels, leaving one float per value across all frames.
        int floatCount = this.vertexCount * header.frameCount * 4 / 4;
        this.floats = new float[floatCount];

        for (int i = 0; i < floatCount; i++) {
            // The four bytes are assembled low byte first into the raw bit pattern of the float.
            this.floats[i] = Float.intBitsToFloat(
                    (data[offsetIndex] & 0xFF) | ((data[offsetIndex + 1] & 0xFF) << 8) | ((data[offsetIndex + 2] & 0xFF) << 16) | ((data[offsetIndex + 3] & 0xFF) << 24));
            offsetIndex += 4;
        }
    }

    @Override
    public final void interpolate(float[] buffer, float time) {
        // A buffer that is too small makes the call return silently and leaves the buffer
        // untouched.
        if (buffer.length < this.vertexCount) return;

        if (time >= 1.0f) time = 1.0f;
        if (time <= 0.0f) time = 0.0f;

        // With 5 frames, time 0.5 gives framePos 2.0, an exact frame; time 0.6 gives 2.4, which
        // blends frame 2 at weight 0.6 with frame 3 at weight 0.4.
        float framePos = time * (this.header.frameCount - 1);
        float floatIndex = (float)((int)framePos);
        // An integral framePos, including time 1 on the last frame, takes the else path, so frame
        // index+1 is never read past the end.
        if (framePos > floatIndex) {
            int intIndex = (int)floatIndex;
            int offsetIndex0 = this.vertexCount * intIndex;
            int offsetIndex1 = this.vertexCount * (intIndex + 1);

            float alpha1 = framePos - floatIndex;
            float alpha0 = 1.0f - alpha1;

            // The scale is folded into the weights, so each value costs two multiplies.
            alpha0 = alpha0 * this.scaleX;
            alpha1 = alpha1 * this.scaleX;

            for (int i = 0; i < this.vertexCount; i += 2) {
                int offset0 = offsetIndex0 + i;
                int offset1 = offsetIndex1 + i;
                buffer[i] = this.floats[offset0] * alpha0 + this.floats[offset1] * alpha1 + 0.0f;
            }

            // The weights are recomputed because the x pass overwrote them with scaleX products.
            alpha1 = framePos - floatIndex;
            alpha0 = 1.0f - alpha1;

            alpha0 = alpha0 * this.scaleY;
            alpha1 = alpha1 * this.scaleY;

            for (int i = 1; i < this.vertexCount; i += 2) {
                int offset0 = offsetIndex0 + i;
                int offset1 = offsetIndex1 + i;
                buffer[i] = this.floats[offset0] * alpha0 + this.floats[offset1] * alpha1 + 0.0f;
            }

        } else {
            int offsetIndex = this.vertexCount * (int)floatIndex;
            for (int i = 0; i < this.vertexCount; i += 2) {
                int offset = offsetIndex + i;
                buffer[i] = this.floats[offset] * this.scaleX + 0.0f;
            }

            for (int i = 1; i < this.vertexCount; i += 2) {
                int offset = offsetIndex + i;
                buffer[i] = this.floats[offset] * this.scaleY + 0.0f;
            }
        }
    }
}
