/*
 * Builds a repeatable walk over six colour states and samples it into fixed tables. buildSegments
 * chains holds and ramps chosen by the integer hash hashUnit, so equal startState and pingPong
 * values always give the same walk. The walk is then rescaled to 50000 time units. The constructor
 * samples that walk every 500 units into sampledValues and drops the segments. It also samples the
 * RoundRectPath at 81 evenly spaced fractions into samplePoints as x, y pairs. mapState folds
 * states through stateTable, so the ping-pong table treats states 0 and 4 alike and states 2 and 5
 * as the turning states.
 */
package com.vivo.fastrenderengine.config;

import java.util.ArrayList;

public final class ColorTimeline {
    public final float startFraction;
    public final int startState;
    public final int stateShift;
    public final RoundRectPath path;
    public float startDistance;
    public float endOffset;
    public float currentState;
    public final boolean pingPong;
    public final int sampleCount;
    public final float[] sampledValues;
    public ColorSegment[] segments;
    public long totalDuration = 50000L;
    public final int pointCount;
    public final float[] samplePoints;
    public int[] stateTable = new int[6];
    public float startOffset;

    public ColorTimeline(float fraction, int state, RoundRectPath path, boolean pingPong) {
        startFraction = fraction;
        startState = state;
        stateShift = state * 1000;
        this.path = path;
        currentState = state;
        startDistance = fraction;
        this.pingPong = pingPong;
        if (pingPong) {
            int[] pingPongTable = new int[]{0, 2, 3, 5, 0, 2};
            stateTable = pingPongTable;
        } else {
            int[] linearTable = new int[]{0, 1, 2, 3, 4, 5};
            stateTable = linearTable;
        }

        buildSegments();
        // buildSegments leaves totalDuration at 50000, so this gives 101 samples.
        long count = totalDuration / 500L + 1L;
        sampleCount = (int) count;
        sampledValues = new float[(int) count];

        for (int i = 0; i < sampleCount; ++i) {
            long sampleTime = i * 500L;
            long duration = totalDuration;
            long time = sampleTime;
            if (sampleTime >= duration) {
                // The final sample at 50000 is pulled back to 49999 so it falls inside the last
                // segment.
                time = duration - 1L;
            }

            ColorSegment segment = segmentAt(time);
            float value;
            if (segment == null) {
                value = startState;
            } else if (!segment.ramp) {
                value = segment.startValue;
            } else {
                long start = segment.startTime;
                long elapsed = time - start;
                long span = segment.endTime - start;
                if (span > 0L) {
                    // Example: a ramp from 1000 to 2000 moving state 0 to 1, sampled at 1500,
                    // gives 0.5.
                    float progress = Math.max(0.0F, Math.min(1.0F, (float) elapsed / (float) span));
                    value = (float) (segment.endValue - segment.startValue) * progress + (float) segment.startValue;
                } else {
                    // A zero-length ramp jumps straight to its end value.
                    value = segment.endValue;
                }
            }

            sampledValues[i] = value;
        }

        // segments is cleared after sampling, so segmentAt returns null from here on.
        segments = null;
        pointCount = 162;
        samplePoints = new float[162];

        for (int i = 0; i < 81; ++i) {
            long time = i * 500L;
            if (time >= 40000L) {
                // Sample 80 would land on a fraction of exactly 1.0, so it is held just below.
                time = 39999L;
            }

            float[] point = path.pointAt((float) time / 40000.0F);
            samplePoints[i * 2] = point[0];
            samplePoints[i * 2 + 1] = point[1];
        }
    }

    public final void buildSegments() {
        totalDuration = 60000L;
        ArrayList<ColorSegment> segmentList = new ArrayList<ColorSegment>();
        int curState = startState;
        // Preferred turning direction; the outermost states flip it
        int[] preferredDir = {curState < 3 ? 1 : -1};
        int firstMapped = mapState(curState);
        // Mapped middle states 2 and 3 hold for 300, all others for 600.
        int firstHold = firstMapped != 2 && firstMapped != 3 ? 600 : 300;
        long time = firstHold;
        segmentList.add(new ColorSegment(0L, time, curState, curState, false));
        int direction = 0;

        while (time <= 60000L) {
            // hashUnit never returns a negative value, so the roll < 0.0 tests below never pass.
            double roll = hashUnit((int) time);
            switch (mapState(curState)) {
                case 0:
                    // At mapped state 0 the walk alternates between moving up and resting for one
                    // hold.
                    if (direction == 0 || roll < 0.0) {
                        direction = 1;
                    } else {
                        direction = 0;
                    }

                    preferredDir[0] = 1;
                    break;
                case 5:
                    if (direction == 0 || roll < 0.0) {
                        direction = -1;
                    } else {
                        direction = 0;
                    }

                    preferredDir[0] = -1;
                    break;
                default:
                    if (direction != 0) {
                        // While moving: below 0.6 keeps the direction, below 0.9 stops, and
                        // otherwise reverses.
                        if (!(roll < 0.6000000238418579)) {
                            if (roll < 0.9000000357627869) {
                                direction = 0;
                            } else {
                                direction = -direction;
                            }
                        }
                    } else if (roll < 0.699999988079071) {
                        // From rest: below 0.7 goes the preferred way, and otherwise the opposite
                        // way; -1 only when roll is exactly 1.0.
                        direction = preferredDir[0];
                    } else if (roll < 1.0) {
                        direction = -preferredDir[0];
                    } else {
                        direction = -1;
                    }
            }

            // Wraps into 0..5, e.g. state 5 moving +1 becomes 0.
            int nextIdx = (curState + direction + 6) % 6;

            long endTime;
            if (direction == 0) {
                int hold;
                switch (mapState(curState)) {
                    case 2:
                    case 3:
                        hold = 300;
                        break;
                    default:
                        hold = 600;
                }

                endTime = time + hold;
                segmentList.add(new ColorSegment(time, endTime, curState, curState, false));
                curState = nextIdx;
            } else {
                // The seed mixes the target state, current state, start state and the tens digit
                // of the time in thousands, so ramps at different times differ.
                int hashSeed = nextIdx * 10 + (curState * 100 + startState * 10000) + (int) (time / 1000L % 10L);
                int transition;
                if (pingPong) {
                    int ring = Math.min(mapState(curState), mapState(nextIdx));
                    switch (ring) {
                        case 0:
                        case 1:
                            // Ramps touching mapped states 0 or 1 last about 800 to 1200; ramps
                            // touching 2 or 3 last about 600 to 900; others last about 1000 to
                            // 1500.
                            transition = (int) (hashUnit(hashSeed) * 401.0) + 800;
                            break;
                        case 2:
                        case 3:
                            transition = (int) (hashUnit(hashSeed) * 301.0) + 600;
                            break;
                        default:
                            transition = (int) (hashUnit(hashSeed) * 501.0) + 1000;
                    }
                } else {
                    transition = (int) (hashUnit(hashSeed) * 501.0) + 1000;
                }

                endTime = time + transition;
                segmentList.add(new ColorSegment(time, endTime, curState, nextIdx, true));
                curState = nextIdx;
            }

            time = endTime;
            // Stopping only on a state equivalent to the start lets the timeline loop without a
            // jump. If no stop occurs, the loop ends past 60000 and totalDuration stays 60000.
            if (time >= 45000L && mapState(curState) == mapState(startState)) {
                totalDuration = time;
                break;
            }
        }

        if (segmentList.isEmpty()) {
            totalDuration = 50000L;
        } else {
            // Rescale the segments so the whole timeline spans exactly 50000 ms
            double scale = 50000.0 / (double) totalDuration;
            long prevEndForChain = 0L;
            double accumRaw = 0.0;

            for (int i = 0; i < segmentList.size(); i++) {
                ColorSegment seg = segmentList.get(i);

                long start;
                if (i == 0) {
                    start = 0L;
                } else {
                    start = prevEndForChain;
                }

                accumRaw = (double) (seg.endTime - seg.startTime) * scale + accumRaw;
                // Ends are rounded from the running scaled total, so rounding error does not pile
                // up. Example: totalDuration 46000 turns a 600 hold into 652.
                long length = Math.round(accumRaw) - prevEndForChain;
                // A minimum length of 1 keeps every segment non-empty and the start times strictly
                // increasing.
                if (length < 1L) {
                    length = 1L;
                }

                prevEndForChain = start + length;
                segmentList.set(i, new ColorSegment(start, prevEndForChain, seg.startValue, seg.endValue, seg.ramp));
            }

            if (!segmentList.isEmpty()) {
                ColorSegment last = segmentList.get(segmentList.size() - 1);
                // The last segment is pinned to 50000 so the segments cover the whole range.
                if (last.endTime != 50000L) {
                    ColorSegment stretched = new ColorSegment(last.startTime, 50000L, last.startValue, last.endValue, last.ramp);
                    segmentList.set(segmentList.size() - 1, stretched);
                }
            }

            totalDuration = 50000L;
        }

        segments = segmentList.toArray(new ColorSegment[0]);
    }

    public final ColorSegment segmentAt(long timeMs) {
        if (segments != null && segments.length != 0) {
            // Times outside the timeline clamp to the first or last segment.
            if (timeMs < 0L) {
                return segments[0];
            } else if (timeMs >= totalDuration) {
                return segments[segments.length - 1];
            } else {
                int left = 0;
                int right = segments.length - 1;

                ColorSegment candidate;
                // The binary search relies on the segments being sorted and contiguous; the linear
                // scan below covers any gap it misses.
                while (left <= right) {
                    int mid = left + (right - left) / 2;
                    candidate = segments[mid];
                    long start = candidate.startTime;
                    if (timeMs >= start && timeMs < candidate.endTime) {
                        return candidate;
                    }

                    if (timeMs < start) {
                        right = mid - 1;
                    } else {
                        left = mid + 1;
                    }
                }

                for (ColorSegment segment : segments) {
                    if (timeMs >= segment.startTime && timeMs < segment.endTime) {
                        return segment;
                    }
                }

                return segments[segments.length - 1];
            }
        } else {
            return null;
        }
    }

    public final int mapState(int seed) {
        // Out-of-range seeds pass through unchanged; with the ping-pong table, state 4 maps to 0.
        return seed >= 0 && seed < stateTable.length ? stateTable[seed] : seed;
    }

    public static double hashUnit(int seed) {
        // Xor-shift and multiply rounds spread each input bit across the whole int.
        int mixed = (seed ^ seed >>> 16) * -2048144789;
        int mixed2 = (mixed ^ mixed >>> 13) * -1028477387;
        // Clearing the sign bit and dividing by Integer.MAX_VALUE gives a value in [0, 1]; seed 0
        // gives 0.0.
        return (double) (((mixed2 ^ mixed2 >>> 16) & Integer.MAX_VALUE)) / 2.147483647E9;
    }
}
