/*
 * Pairs a header, created together with the holder, with whichever parser decodes its data.
 */
package com.vivo.fastrenderengine.mesh;

public final class MeshHolder {

    public final MeshHeader header = new MeshHeader();

    public MeshDataParser parser;
}
