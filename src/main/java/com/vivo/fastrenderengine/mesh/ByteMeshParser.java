package com.vivo.fastrenderengine.mesh;

public final class ByteMeshParser extends MeshDataParser {

    /**
     * Each sample is an unsigned byte giving the position as a fraction of the design size:
     * 0 is the left or top edge, 255 the right or bottom edge.
     */
    public byte[] bytes = null;

    @Override
    public final void parse(MeshHeader header, byte[] data) {
        this.header = header;
        this.data = data;

        this.vertexCount = (header.columns + 1) * (header.rows + 1) * 2;

        int byteCount = this.vertexCount * header.frameCount;
        this.bytes = new byte[byteCount];
        System.arraycopy(data, header.dataOffset, this.bytes, 0, byteCount);
    }

    @Override
    public final void interpolate(float[] buffer, float time) {
        // A buffer that is too short is left untouched.
        if (buffer.length < this.vertexCount) return;

        if (time >= 1.0f) time = 1.0f;
        if (time <= 0.0f) time = 0.0f;

        float framePos = time * (this.header.frameCount - 1);
        int index0 = (int) framePos;
        int index1 = Math.min(index0 + 1, this.header.frameCount - 1);
        float weight1 = framePos - index0;
        float weight0 = 1.0f - weight1;

        // Odd slots are y and take the height and scaleY; even slots x, the width and scaleX.
        float unitX = this.header.width / 255.0f * this.scaleX;
        float unitY = this.header.height / 255.0f * this.scaleY;
        for (int i = 0; i < this.vertexCount; i++) {
            float value = (this.bytes[this.vertexCount * index0 + i] & 0xFF) * weight0
                    + (this.bytes[this.vertexCount * index1 + i] & 0xFF) * weight1;
            buffer[i] = value * ((i & 1) == 0 ? unitX : unitY);
        }
    }
}
