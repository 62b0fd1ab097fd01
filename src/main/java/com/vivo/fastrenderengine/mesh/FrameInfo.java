package com.vivo.fastrenderengine.mesh;

public final class FrameInfo {
    // 2: short offsets for every vertex, 4: offsets for listed vertices only, otherwise float positions
    public short type;
    public short vertexCount; // frame中携带的有效顶点数
    /**
     * Byte position of this frame's data, counted from header.dataOffset.
     */
    public int offset;
}
