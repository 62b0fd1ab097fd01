/*
 * Common contract for mesh decoders: parse stores the header, the data and vertexCount, and
 * interpolate fills a buffer for a time.
 */
package com.vivo.fastrenderengine.mesh;

public abstract class MeshDataParser {
    public MeshHeader header;
    public int vertexCount;
    public byte[] data;

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public abstract void parse(MeshHeader header, byte[] data);
    public abstract void interpolate(float[] result, float time);
}
