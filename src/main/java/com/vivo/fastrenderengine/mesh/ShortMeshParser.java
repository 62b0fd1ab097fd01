/*
 * Works like the float parser but stores every frame as little-endian 16-bit integers in tenths of
 * a unit. parse decodes all frames into one short array, and interpolate multiplies by 0.1 while
 * blending. Frames lie back to back, each vertexCount shorts of interleaved x,y. parse must run
 * first, and even slots are scaled by scaleX and odd slots by scaleY.
 */
package com.vivo.fastrenderengine.mesh;

public final class ShortMeshParser extends MeshDataParser {

    public short[] shorts = null;

    @Override
    public final void parse(MeshHeader header, byte[] data) {
        this.header = header;
        this.data = data;

        this.vertexCount = (header.columns + 1) * (header.rows + 1) * 2;

        int offsetIndex = header.dataOffset;

        // The "* 2 / 2" cancels, leaving one short per value across all frames.
        int shortCount = this.vertexCount * header.frameCount * 2 / 2;
        this.shorts = new short[shortCount];

        for (int i = 0; i < shortCount; i++) {
            // The low byte comes first, and the cast restores the sign: bytes 0xF6,0xFF give -10,
            // which becomes -1.0 after scaling.
            this.shorts[i] = (short) ((data[offsetIndex] & 0xFF) | ((data[offsetIndex + 1] & 0xFF) << 8));
            offsetIndex += 2;
        }
    }

    @Override
    public final void interpolate(float[] buffer, float time) {
        // A buffer that is too small makes the call return silently and leaves the buffer
        // untouched.
        if (buffer.length < this.vertexCount) return;

        if (time >= 1.0f) time = 1.0f;
        if (time <= 0.0f) time = 0.0f;

        // With 3 frames, time 0.25 gives framePos 0.5, which blends frames 0 and 1 equally.
        float framePos = time * (this.header.frameCount - 1);
        float floatIndex = (float)((int)framePos);
        if (framePos > floatIndex) {
            int intIndex = (int)floatIndex;
            int offsetIndex0 = this.vertexCount * intIndex;
            int offsetIndex1 = this.vertexCount * (intIndex + 1);

            // Dividing by 10 converts tenths while blending: a fraction of 0.25 gives weights
            // 0.075 and 0.025 before scaling.
            float alpha1 = (framePos - floatIndex) / 10.0f;
            float alpha0 = (1.0f - (framePos - floatIndex)) / 10.0f;

            alpha0 = alpha0 * this.scaleX;
            alpha1 = alpha1 * this.scaleX;

            for (int i = 0; i < this.vertexCount; i += 2) {
                int offset0 = offsetIndex0 + i;
                int offset1 = offsetIndex1 + i;
                buffer[i] = this.shorts[offset0] * alpha0 + this.shorts[offset1] * alpha1 + 0.0f;
            }

            // The weights are recomputed because the x pass overwrote them with scaleX products.
            alpha1 = (framePos - floatIndex) / 10.0f;
            alpha0 = (1.0f - (framePos - floatIndex)) / 10.0f;

            alpha0 = alpha0 * this.scaleY;
            alpha1 = alpha1 * this.scaleY;

            for (int i = 1; i < this.vertexCount; i += 2) {
                int offset0 = offsetIndex0 + i;
                int offset1 = offsetIndex1 + i;
                buffer[i] = this.shorts[offset0] * alpha0 + this.shorts[offset1] * alpha1 + 0.0f;
            }

        } else {
            int offsetIndex = this.vertexCount * (int)floatIndex;

            // The factor 0.1 converts tenths for an exact frame: a stored 35 becomes 3.5 times
            // scaleX.
            float alpha = 0.1f;
            alpha = alpha * this.scaleX;

            for (int i = 0; i < this.vertexCount; i += 2) {
                int offset = offsetIndex + i;
                buffer[i] = this.shorts[offset] * alpha + 0.0f;
            }

            // alpha is reset because it still holds the scaleX product.
            alpha = 0.1f;
            alpha = alpha * this.scaleY;

            for (int i = 1; i < this.vertexCount; i += 2) {
                int offset = offsetIndex + i;
                buffer[i] = this.shorts[offset] * alpha + 0.0f;
            }
        }
    }
}
