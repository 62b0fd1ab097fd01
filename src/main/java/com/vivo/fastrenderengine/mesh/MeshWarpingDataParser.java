/*
 * Decodes a mesh animation whose frames are described by a table of FrameInfo entries and stored
 * in several encodings, then writes interpolated vertex positions for a given time. parse reads
 * the frame table and takes frame 0 as absolute float rest positions. readFrameData rebuilds any
 * frame from those rest positions by copying them, adding short offsets in hundredths, patching
 * only listed points, or reading raw floats. interpolate keeps two decoded frames in frameBufferA
 * and frameBufferB, tracked by cachedIndexA and cachedIndexB, so stepping forward through time
 * usually decodes one new frame per call. parse must run before interpolate.
 */
package com.vivo.fastrenderengine.mesh;

import com.vivo.fastrenderengine.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class MeshWarpingDataParser extends MeshDataParser {
    /**
     * The list is raw, so each get needs a cast to FrameInfo.
     */
    public final ArrayList frames = new ArrayList<>();
    public float[] restPositions, frameBufferA, frameBufferB;
    /**
     * A value of -1 marks an empty slot that no frame index can match.
     */
    public int cachedIndexA, cachedIndexB;

    @Override
    public final void parse(MeshHeader header, byte[] data) {
        this.header = header;
        this.data = data;

        this.vertexCount = (header.columns + 1) * (header.rows + 1) * 2;

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN); // frame table starts at byte 200
        // Each table entry is 8 bytes, a short type, a short vertexCount and an int offset, read
        // in frame order.
        byteBuffer.position(200);

        for(int i=0; i<this.header.frameCount; i++) {
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.type = byteBuffer.getShort();
            frameInfo.vertexCount = byteBuffer.getShort();
            frameInfo.offset = byteBuffer.getInt();
            this.frames.add(frameInfo);
        }

        this.restPositions = new float[this.vertexCount];
        this.frameBufferA = new float[this.vertexCount];
        this.frameBufferB = new float[this.vertexCount];

        this.cachedIndexA = -1;
        this.cachedIndexB = -1;

        // A wrong frame 0 type is only logged; parsing continues and frame 0 is still read as
        // floats.
        if (!this.frames.isEmpty()) {
            if (((FrameInfo)this.frames.get(0)).type != 1 && ((FrameInfo)this.frames.get(0)).type != 0) {
                LogUtils.e("MeshWarpingDataParser", "init():frame0 data is error");
            }
        }

        // Frame offsets are relative to dataOffset.
        byteBuffer.position(this.header.dataOffset + ((FrameInfo)this.frames.get(0)).offset);
        for(int i=0; i < this.vertexCount; i++){
            this.restPositions[i] = byteBuffer.getFloat();
        }
    }

    @Override
    public final void interpolate(float[] buffer, float time) {
        if (buffer.length < this.vertexCount) return;

        if (time >= 1.0f) time = 1.0f;
        if (time <= 0.0f) time = 0.0f;

        short frameType = 0;
        int switchIndex = 0;
        long ts = System.currentTimeMillis();

        // With 4 frames, time 0.5 gives framePos 1.5, which blends frames 1 and 2 equally.
        float framePos = time * (this.header.frameCount - 1);
        float floatIndex = (float)((int)framePos);
        if (framePos > floatIndex) {
            int frameIndexA = (int)floatIndex;
            int frameIndexB = frameIndexA + 1;

            FrameInfo frameInfoA = (FrameInfo)this.frames.get(frameIndexA);
            FrameInfo frameInfoB = (FrameInfo)this.frames.get(frameIndexB);

            float[] dataA, dataB;

            // If both frames are cached, nothing is decoded. If only A is cached, frame B is
            // decoded over the old contents of frameBufferB.
            if (frameIndexA == this.cachedIndexA) {
                dataA = this.frameBufferA;

                if (frameIndexB == this.cachedIndexB) {
                    dataB = this.frameBufferB;

                    switchIndex = 1;
                } else {
                    dataB = this.frameBufferB;

                    readFrameData(frameIndexB, frameInfoB, dataB);
                    frameType = frameInfoB.type;
                    this.cachedIndexB = frameIndexB;

                    switchIndex = 2;
                }
            } else if (frameIndexA == this.cachedIndexB) {
                dataA = this.frameBufferB;

                if (frameIndexB == this.cachedIndexA) {
                    dataB = this.frameBufferA;

                    switchIndex = 3;
                } else {
                    dataB = this.frameBufferA;

                    readFrameData(frameIndexB, frameInfoB, dataB);
                    frameType = frameInfoB.type;
                    this.cachedIndexA = frameIndexB;

                    switchIndex = 4;
                }
            } else {
                // If neither frame is cached, both are decoded and both slots are reassigned.
                dataA = this.frameBufferA;
                readFrameData(frameIndexA, frameInfoA, dataA);
                this.cachedIndexA = frameIndexA;

                dataB = this.frameBufferB;
                readFrameData(frameIndexB, frameInfoB, dataB);
                this.cachedIndexB = frameIndexB;

                switchIndex = 5;
            }

            // The weights are scaled by scaleX for the even x slots.
            float alpha1 = framePos - floatIndex;
            float alpha0 = 1.0f - alpha1;

            alpha0 = alpha0 * this.scaleX;
            alpha1 = alpha1 * this.scaleX;

            for (int i = 0; i < this.vertexCount; i += 2) {
                buffer[i] = dataA[i] * alpha0 + dataB[i] * alpha1 + 0.0f;
            }

            // The weights are recomputed because the x pass overwrote them.
            alpha1 = framePos - floatIndex;
            alpha0 = 1.0f - alpha1;

            alpha0 = alpha0 * this.scaleY;
            alpha1 = alpha1 * this.scaleY;

            for (int i = 1; i < this.vertexCount; i += 2) {
                buffer[i] = dataA[i] * alpha0 + dataB[i] * alpha1 + 0.0f;
            }

        } else {
            // An exact frame is decoded straight into the caller buffer, bypassing the cache, so
            // the cached indices stay as they were.
            int frameIndex = (int)floatIndex;
            FrameInfo frameInfo = (FrameInfo)this.frames.get(frameIndex);
            readFrameData(frameIndex, frameInfo, buffer);

            // Scaling is skipped when both factors are 1, because it would change nothing.
            if (this.scaleX != 1.0f || this.scaleY != 1.0f) {
                for (int i = 0; i < this.vertexCount; i += 2) {
                    buffer[i] = buffer[i] * this.scaleX + 0.0f;
                }

                for (int i = 1; i < this.vertexCount; i += 2) {
                    buffer[i] = buffer[i] * this.scaleY + 0.0f;
                }
            }
        }

        // Only calls slower than 1 ms are logged. switchIndex tells which cache path ran, and
        // frameType is set only when a single B frame was decoded.
        long td = System.currentTimeMillis() - ts;
        if (td > 1) {
            LogUtils.d("MeshWarpingDataParser", "getFrameData():WARNING: update data du=" + td + ", framePos=" + framePos + ", switchIndex=" + switchIndex + ", frameType=" + frameType);
        }
    }

    /**
     * Frame 0 always copies restPositions whatever its type. result must hold at least vertexCount
     * floats.
     */
    public final void readFrameData(int frameIndex, FrameInfo frameInfo, float[] result) {

        if (frameIndex == 0) {
            System.arraycopy(this.restPositions, 0, result, 0, this.vertexCount);
        } else if (frameInfo.type == 2) {

            ByteBuffer byteBuffer = ByteBuffer.wrap(this.data);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.position(this.header.dataOffset + frameInfo.offset);

            // A count mismatch is only logged; vertexCount shorts are still read.
            if (frameInfo.vertexCount * 2 != this.vertexCount)
                LogUtils.e("MeshWarpingDataParser", "readFrameData(): ERROR: frameIndex=" + frameIndex + ", verticesCount error: " + (frameInfo.vertexCount * 2) + " != " + this.vertexCount);

            for(int i=0; i < this.vertexCount; i++){
                // Offsets are in hundredths, so a stored 250 adds 2.5.
                result[i] = this.restPositions[i] + byteBuffer.getShort() / 100.0f;
            }

        } else if (frameInfo.type == 4) {

            // Starting from a copy of the rest positions means unlisted points keep those
            // positions.
            System.arraycopy(this.restPositions, 0, result, 0, this.vertexCount);

            ByteBuffer byteBuffer = ByteBuffer.wrap(this.data);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.position(this.header.dataOffset + frameInfo.offset);

            for(int i=0; i < frameInfo.vertexCount; i++) {
                // Each record is 6 bytes: a signed byte column, a signed byte row, then dx and dy
                // as shorts in hundredths.
                int xIndex = byteBuffer.get();
                int yIndex = byteBuffer.get();
                float dx = byteBuffer.getShort() / 100.0f;
                float dy = byteBuffer.getShort() / 100.0f;

                // With columns=2, point (1,2) maps to 2*(1+3*2)=14 for x and 15 for y.
                int offset = 2 * (xIndex + (this.header.columns + 1) * yIndex);
                result[offset] = this.restPositions[offset] + dx;
                result[offset + 1] = this.restPositions[offset + 1] + dy;
            }

        } else {

            // Any other type, including 0 and 1, is read as absolute floats.
            ByteBuffer byteBuffer = ByteBuffer.wrap(this.data);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.position(this.header.dataOffset + frameInfo.offset);

            if (frameInfo.vertexCount * 2 != this.vertexCount)
                LogUtils.e("MeshWarpingDataParser", "readFrameData(): ERROR: index=" + frameIndex + ", verticesCount error: " + (frameInfo.vertexCount * 2) + " != " + this.vertexCount);

            for(int i=0; i < this.vertexCount; i++){
                result[i] = byteBuffer.getFloat();
            }
        }
    }
}
