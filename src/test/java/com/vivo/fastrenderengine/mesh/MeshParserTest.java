/*
 * Builds small mesh files in memory and checks the float, short and byte parsers. Each file is a
 * little-endian header of 13 ints followed by two frames of four vertices each. The header helper
 * reads back the fields the parsers need, and the test interpolates between the two frames,
 * checking the values each sample type produces after scaling.
 */
package com.vivo.fastrenderengine.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MeshParserTest {

    /** A 1x1-cell mesh file of 2 frames over a 100x50 design size, in the format the engine reads. */
    private static byte[] meshFile(int dataType, Number[] samples, int sampleSize) {
        // The file is 52 bytes of header followed by the samples. Here that is 16 samples, 8
        // values per frame, each of sampleSize bytes.
        ByteBuffer buffer = ByteBuffer.allocate(13 * 4 + samples.length * sampleSize).order(ByteOrder.LITTLE_ENDIAN);
        // The header holds 1 column, 1 row, a 100 x 50 design size, 2 frames, the data type, and a
        // data offset of 52, which is where the samples start.
        int[] header = {0, 1, 1, 100, 50, 0, 0, 2, dataType, 0, 13 * 4, 0, 0};
        for (int value : header) {
            buffer.putInt(value);
        }
        for (Number sample : samples) {
            if (sampleSize == 4) {
                buffer.putFloat(sample.floatValue());
            } else if (sampleSize == 2) {
                buffer.putShort(sample.shortValue());
            } else {
                buffer.put((byte) sample.intValue());
            }
        }
        return buffer.array();
    }

    /**
     * Reads the header back field by field in file order. It skips the ints at positions 0, 5, 6
     * and 9 and never reads the last two.
     */
    private static MeshHeader header(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        MeshHeader header = new MeshHeader();
        buffer.getInt();
        header.columns = buffer.getInt();
        header.rows = buffer.getInt();
        header.width = buffer.getInt();
        header.height = buffer.getInt();
        buffer.getInt();
        buffer.getInt();
        header.frameCount = buffer.getInt();
        header.dataType = buffer.getInt();
        buffer.getInt();
        header.dataOffset = buffer.getInt();
        return header;
    }

    @Test
    public void meshParsersReadFramesAndInterpolateThem() {
        Number[] frames = {0, 0, 100, 0, 0, 50, 100, 50,   10, 10, 90, 10, 10, 40, 90, 40};
        byte[] floatFile = meshFile(0, frames, 4);
        FloatMeshParser floatParser = new FloatMeshParser();
        floatParser.parse(header(floatFile), floatFile);
        float[] result = new float[8];
        // At t = 0.5, each value lies midway between the two frames. For example, x values 0 and
        // 10 give 5, and 100 and 90 give 95.
        floatParser.interpolate(result, 0.5f);
        assertArrayEquals(new float[]{5, 5, 95, 5, 5, 45, 95, 45}, result, 1e-4f);

        // Shorts hold tenths; the view is half the design size.
        Number[] tenths = new Number[frames.length];
        for (int i = 0; i < frames.length; i++) {
            tenths[i] = frames[i].intValue() * 10;
        }
        byte[] shortFile = meshFile(1, tenths, 2);
        ShortMeshParser shortParser = new ShortMeshParser();
        shortParser.parse(header(shortFile), shortFile);
        // At t = 1 the second frame is used. The stored 900 is read as 90 tenths and scaled by 0.5
        // to 45, and 400 becomes 40, then 20.
        shortParser.scaleX = 0.5f;
        shortParser.scaleY = 0.5f;
        shortParser.interpolate(result, 1f);
        assertArrayEquals(new float[]{5, 5, 45, 5, 5, 20, 45, 20}, result, 1e-4f);

        // Bytes are fractions of the design size: 255 is the far edge.
        byte[] byteFile = meshFile(2, new Number[]{0, 0, 255, 0, 0, 255, 255, 255,  0, 0, 255, 0, 0, 255, 255, 255}, 1);
        ByteMeshParser byteParser = new ByteMeshParser();
        byteParser.parse(header(byteFile), byteFile);
        // vertexCount comes out as 8, which is the number of values in one frame here.
        assertEquals(8, byteParser.vertexCount);
        // The two byte frames are identical, so t = 0.25 gives the same result: 255 maps to the
        // full width of 100 and height of 50.
        byteParser.interpolate(result, 0.25f);
        assertArrayEquals(new float[]{0, 0, 100, 0, 0, 50, 100, 50}, result, 1e-3f);
    }
}
