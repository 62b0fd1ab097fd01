/*
 * Supplies color and motion data for a set of animated color balls. initColorPlate turns a plate
 * id into an EffectConfig holding six RGB palette rows and an end vector, and caches it by id.
 * getFrames and getIconBalls lazily build and cache ColorTimeline arrays whose paths and sizes
 * come from the screen size, device level and device type. On each frame, updateBalls reads those
 * timelines at a time in milliseconds and writes each ball's palette color into colorOut and its
 * offsets and size into paramOut, optionally cross-fading from an earlier snapshot. All of this
 * lives in the one instance from getInstance, so the sizing fields must be set before the first
 * getFrames call for a level.
 */
package com.vivo.fastrenderengine.colorball;

import android.graphics.Color;

import com.vivo.fastrenderengine.ambient.IntLogger;
import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.config.ColorSegment;
import com.vivo.fastrenderengine.config.ColorTimeline;
import com.vivo.fastrenderengine.config.RoundRectPath;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.bean.EffectConfig;

import java.util.Arrays;
import java.util.HashMap;

public final class BallColorShaderManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile BallColorShaderManager instance;
    private static final String TAG = "BallColorShaderManager";

    /**
     * Static and shared by every caller; getPlateColorFilter reads it, retrying with vividness 0
     * when the exact entry is missing.
     */
    public static final ColorFilterTable colorFilterMap = new ColorFilterTable();

    // 当前屏幕宽高
    public int screenWidth = 1080;
    /**
     * getFrames reads both values only when a level's balls are built for the first time.
     */
    public int screenHeight = 2400;

    // 按设备等级缓存的光球数组
    public final ColorTimeline[][] secondaryFrames = new ColorTimeline[7][];
    /**
     * Indexed by deviceLevel, so levels must lie in 0..6; primaryFrames holds balls built with
     * isLightEffectRes true, secondaryFrames those built with false, and each slot stays null
     * until getFrames fills it.
     */
    public final ColorTimeline[][] primaryFrames = new ColorTimeline[7][];

    /**
     * Built once by getIconBalls; only the first six of its eight slots are filled.
     */
    public ColorTimeline[] iconBalls = null;

    /**
     * Picks the cache slot in getFrames and the size branch in buildBalls; because it is an array
     * index, values outside 0..6 throw in getFrames.
     */
    public int deviceLevel = 0;

    public ColorTimeline[] customBalls = null;

    /**
     * buildBalls compares its width argument with this; while it is 0, only a width of 0 takes the
     * width-based branch.
     */
    public int customBallsWidth = 0;

    // The plate-type flag customBalls was built with (plates 301 and 302).
    public boolean customBallsImm = false;

    /**
     * The value 7000 makes the width-matching branch of buildBalls scale from the shorter screen
     * side instead of the width.
     */
    public int deviceType;

    /**
     * Maps an Integer plate id to the EffectConfig built for it, so each id is built once and
     * later calls return that same object.
     */
    public final HashMap plateCache = new HashMap();

    /**
     * Looks the config up as given and, on a miss, again with vividness 0. If both lookups miss,
     * the ColorFilter2(1.0f, 1.0f) created first is returned.
     */
    public static ColorFilter2 getPlateColorFilter(ColorConfig colorPlateVividness) {
        ColorFilter2 colorPlateColorFilter = new ColorFilter2(1.0f, 1.0f);
        ColorFilter2 mappedFilter = colorFilterMap.get(colorPlateVividness);
        if (mappedFilter == null) {
            // 找不到时回退到等级 0 再查一次
            int requestedVividness = colorPlateVividness.vividness;
            // The key is changed in place so the fallback lookup keeps every other field of the
            // request; restoring it right after matters because the caller still owns this object.
            colorPlateVividness.vividness = 0;
            mappedFilter = colorFilterMap.get(colorPlateVividness);
            colorPlateVividness.vividness = requestedVividness;
        }
        if (mappedFilter != null) {
            colorPlateColorFilter = mappedFilter;
        }
        LogUtils.d(TAG, "getPlateColorFilter: " + colorPlateVividness + " / " + colorPlateColorFilter);
        return colorPlateColorFilter;
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static BallColorShaderManager getInstance() {
        if (instance == null) {
            synchronized (BallColorShaderManager.class) {
                if (instance == null) {
                    instance = new BallColorShaderManager();
                }
            }
        }

        return instance;
    }

    /**
     * Every id resolves to seven ARGB colors: the first six become the palette matrix rows and the
     * seventh the end vector, each converted to RGB floats in 0..1 with alpha dropped. Ids 104,
     * 203 and 204 derive their first six colors from two stops through expandColorStops. An id
     * with no case keeps the zero-filled seven-element array, so every row is 0,0,0, and that
     * result is cached like any other.
     */
    public final EffectConfig initColorPlate(int colorPlateId) {
        if (plateCache.containsKey(Integer.valueOf(colorPlateId))) {
            return (EffectConfig) this.plateCache.get(Integer.valueOf(colorPlateId));
        }

        IntLogger.logInt("[initColorPlate] colorPlateId=", colorPlateId, TAG);

        int[] colorArray = new int[7];
        switch (colorPlateId) {
            case 101, 107 -> {
                colorArray = new int[]{-14637083, -12610817, -8620299, -2064737, -954004, -1008343, -8816167};
            }
            case 102 -> {
                colorArray = new int[]{-13929729, -13929729, -11193345, -13929729, -15294245, -15294245, -14448129};
            }
            case 103 -> {
                colorArray = new int[]{-14448129, -14430465, -14448129, -5867009, -234876, -5867009, -4692225};
            }
            case 104 -> {
                int[] sourceColors = new int[]{-954004, -1008343};

                // Two stops become six colors, taken at positions 0, 0.2, 0.4, 0.6, 0.8 and 1
                // along the blend from the first stop to the second.
                int[] changedColors = expandColorStops(sourceColors);

                colorArray = new int[]{changedColors[0], changedColors[1], changedColors[2], changedColors[3], changedColors[4], changedColors[5], -8816167
                };
            }
            case 105 -> {
                colorArray = new int[]{-14637083, -12610817, -9011467, -6586139, -954004, -1008343, -8816167};
            }
            case 106 -> {
                colorArray = new int[]{-14637083, -13406214, -9282320, -1154158, -1415069, -31670, -8816167};
            }
            case 108 -> {
                colorArray = new int[]{-14570003, -12610817, -8289286, -2067038, -954004, -1008343, -8816167};
            }
            case 201, 209, 210 -> {
                colorArray = new int[]{-11354392, -11559951, -3038209, -34158, -29077, -80272, -4087041};
            }
            case 202, 206 -> {
                colorArray = new int[]{-15716022, -15785667, -12967347, -12119011, -11786726, -11717100, -13491124};
            }
            case 203 -> {
                int[] sourceColors = new int[]{-5079171, -5335693};

                int[] changedColors = expandColorStops(sourceColors);

                colorArray = new int[]{changedColors[0], changedColors[1], changedColors[2], changedColors[3], changedColors[4], changedColors[5], -8224087
                };
            }
            case 204 -> {
                int[] sourceColors = new int[]{-11786726, -11717100};

                int[] changedColors = expandColorStops(sourceColors);

                colorArray = new int[]{changedColors[0], changedColors[1], changedColors[2], changedColors[3], changedColors[4], changedColors[5], -13491124
                };
            }
            case 205 -> {
                colorArray = new int[]{-10512978, -9728840, -8158796, -5471086, -5079171, -5335693, -8224087};
            }
            case 207 -> {
                colorArray = new int[]{-3216133, -3481351, -2235393, -1908233, -271398, -5168, -2235393};
            }
            case 208 -> {
                colorArray = new int[]{-13349543, -13483938, -12501663, -12501663, -11324364, -11582668, -12501663};
            }
            case 301, 303 -> {
                colorArray = new int[]{-3675656, -2171652, -271398, -464428, -3675656, -2171652, -1706241};
            }
            case 302, 304 -> {
                colorArray = new int[]{-13349543, -12501663, -10600645, -10926291, -10600645, -12501663, -12501663};
            }
        }

        // Drops the last color, leaving exactly six rows to fill the 6x3 matrix; the seventh color
        // is read separately as colorArray[6].
        int[] stateList = new int[colorArray.length - 1];
        System.arraycopy(colorArray, 0, stateList, 0, colorArray.length - 1);
        float[][] matrix = new float[6][3];

        for (int i = 0; i < stateList.length; i++) {
            matrix[i] = colorToRgbFloats(stateList[i]);
        }

        float[] endVector = colorToRgbFloats(colorArray[6]);

        EffectConfig effectConfig = new EffectConfig(colorPlateId, matrix, endVector);

        // Cached before returning, so a later call with the same id gets this exact object back,
        // including any change a caller made to it.
        this.plateCache.put(Integer.valueOf(colorPlateId), effectConfig);
        return effectConfig;
    }

    /**
     * Resamples any number of stops into six evenly spaced colors, interpolating alpha, red, green
     * and blue separately and rounding each channel. Empty input logs a warning and returns an
     * empty array; a single stop is repeated six times.
     */
    public static int[] expandColorStops(int[] inputColors) {
        if (inputColors.length < 1) {
            LogUtils.w(TAG, "inputColors should not be null or empty");
            return new int[0];
        }

        if (inputColors.length == 1) {
            int[] changedColors = new int[6];
            Arrays.fill(changedColors, inputColors[0]);
            return changedColors;
        }

        int[] changedColors = new int[6];
        // Sample i sits at position i * (n - 1) / 5 along the stops. With two stops, fraction is 5
        // and the positions are 0, 0.2, 0.4, 0.6, 0.8 and 1.0; with three stops they are 0, 0.4,
        // 0.8, 1.2, 1.6 and 2.0.
        float fraction = 5.0f / (inputColors.length - 1);

        for (int i = 0; i < changedColors.length; i++) {
            float position = i / fraction;

            int fromIndex = (int) position;
            // Hit by the final sample, at position n - 1, where there is no next stop, so the last
            // stop is used unchanged.
            if (fromIndex >= inputColors.length - 1) {
                changedColors[i] = inputColors[inputColors.length - 1];
                continue;
            }

            float localFraction = position - fromIndex;

            int color1 = inputColors[fromIndex];
            int color2 = inputColors[fromIndex + 1];

            // A right shift of a negative int keeps the sign bits, so each channel is masked with
            // 0xFF to land in 0..255.
            int a1 = (color1 >> 24) & 0xFF;
            int r1 = (color1 >> 16) & 0xFF;
            int g1 = (color1 >> 8) & 0xFF;
            int b1 = color1 & 0xFF;

            int a2 = (color2 >> 24) & 0xFF;
            int r2 = (color2 >> 16) & 0xFF;
            int g2 = (color2 >> 8) & 0xFF;
            int b2 = color2 & 0xFF;

            // Example: red going from 16 to 32 at localFraction 0.2 gives round(16 + 3.2) = 19.
            int a = Math.round(a1 + localFraction * (a2 - a1));
            int r = Math.round(r1 + localFraction * (r2 - r1));
            int g = Math.round(g1 + localFraction * (g2 - g1));
            int b = Math.round(b1 + localFraction * (b2 - b1));

            // Keeps each channel within 0..255 before it is packed back into its byte.
            a = Math.max(0, Math.min(255, a));
            r = Math.max(0, Math.min(255, r));
            g = Math.max(0, Math.min(255, g));
            b = Math.max(0, Math.min(255, b));

            // Packs the channels back as ARGB; alpha in the top byte can make the int negative, as
            // Android color ints are.
            changedColors[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }

        return changedColors;
    }

    /**
     * Mixes the first three elements of each array linearly. Progress 0 yields from's values, 1
     * yields to's, and 0.25 gives 75% from plus 25% to. Progress is not clamped, so values outside
     * 0..1 extrapolate. A new array is returned each time.
     */
    public static float[] blendRgb(float[] from, float[] to, float progress) {
        float[] out = new float[3];
        for (int i = 0; i < 3; ++i) {
            out[i] = from[i] * (1.0f - progress) + (to[i] * progress);
        }
        return out;
    }

    /**
     * Keeps only red, green and blue, scaled from 0..255 to 0..1 so that 255 maps to 1.0; alpha is
     * ignored.
     */
    public static float[] colorToRgbFloats(final int input) {
        int r = Color.red(input);
        int g = Color.green(input);
        int b = Color.blue(input);

        return new float[]{r / 255.0f, g / 255.0f, b / 255.0f};
    }

    /**
     * Builds a level's balls on the first request, using the current screenWidth and screenHeight,
     * and returns the cached array afterwards. Later changes to the screen size, customBallsWidth
     * or deviceType do not rebuild a level that is already cached. The flag chooses between the
     * two caches because buildBalls passes it into every ColorTimeline.
     */
    public final ColorTimeline[] getFrames(boolean isLightEffectRes) {
        if (isLightEffectRes) {
            if (primaryFrames[deviceLevel] == null) {
                primaryFrames[deviceLevel] = buildBalls(screenWidth, screenHeight, isLightEffectRes);
            }
            return primaryFrames[deviceLevel];
        } else {
            if (secondaryFrames[deviceLevel] == null) {
                secondaryFrames[deviceLevel] = buildBalls(screenWidth, screenHeight, isLightEffectRes);
            }
            return secondaryFrames[deviceLevel];
        }
    }

    /**
     * Chooses two lengths in the units of width and height: the first goes to every RoundRectPath,
     * the second to every ColorTimeline. Returns a new eight-ball array on each call; caching is
     * left to getFrames.
     */
    public final ColorTimeline[] buildBalls(int width, int height, boolean isLightEffectRes) {
        float colorBallStartFraction;
        float colorBallEndFraction;
        int min = Math.min(width, height);
        int max = Math.max(width, height);

        // Only when width equals customBallsWidth do the radii follow width (or min in mode 7000).
        // Otherwise the device level decides.
        if (width == customBallsWidth) {
            colorBallStartFraction = width * 0.46f;
            colorBallEndFraction = width * 0.55f;

            if (deviceType == 7000) {
                colorBallStartFraction = min * 0.46f;
                colorBallEndFraction = min * 0.55f;
            }
        } else {
            // Levels 3 to 5 scale from the shorter side. Example: 1080x1920 has ratio 0.5625,
            // inside 0.52..0.6, giving 432 and about 522.7; 1080x2400 has ratio 0.45, outside the
            // band, giving 496.8 and 594.
            if (deviceLevel == 3 || deviceLevel == 4 || deviceLevel == 5) {
                float ratio = (float) min / (float) max;
                if (ratio >= 0.52F && ratio <= 0.6F) {
                    colorBallStartFraction = min * 0.4f;
                    colorBallEndFraction = min * 0.484f;
                } else {
                    colorBallStartFraction = min * 0.46f;
                    colorBallEndFraction = min * 0.55f;
                }
            } else if (deviceLevel == 2 || deviceLevel == 1) {
                // Levels 1 and 2 keep the width-based first length but fix the second at 750
                // whatever the screen size.
                colorBallStartFraction = width * 0.46f;
                colorBallEndFraction = 750.0f;
            } else {
                // Any level outside 1..5, including 0 and 6, fixes the second length at 600.
                colorBallStartFraction = width * 0.46f;
                colorBallEndFraction = 600.0f;
            }
        }

        // Eight slots: six balls on full-size paths and two smaller center balls.
        ColorTimeline[] frames = new ColorTimeline[8];

        // The six outer balls differ in path center, in the multiple of π passed, and in the last
        // path argument (0 up to 0.98). Their ColorTimeline integer arguments are 4, 1, 3, 2, 0
        // and 5, so each of 0..5 is used once.
        RoundRectPath tempPath0 = new RoundRectPath(width * 0.5f, height * 0.5f, colorBallStartFraction, width, height, -Math.PI / 8, 0.0f);
        ColorTimeline ball0 = new ColorTimeline(colorBallEndFraction, 4, tempPath0, isLightEffectRes);
        RoundRectPath tempPath1 = new RoundRectPath(width * 0.5f, height * 0.5f, colorBallStartFraction, width, height, -Math.PI / 9, 0.2f);
        ColorTimeline ball1 = new ColorTimeline(colorBallEndFraction, 1, tempPath1, isLightEffectRes);
        RoundRectPath tempPath2 = new RoundRectPath(width * 0.55f, height * 0.5f, colorBallStartFraction, width, height, -Math.PI / 8, 0.4f);
        ColorTimeline ball2 = new ColorTimeline(colorBallEndFraction, 3, tempPath2, isLightEffectRes);
        RoundRectPath tempPath3 = new RoundRectPath(width * 0.5f, height * 0.56f, colorBallStartFraction, width, height, -Math.PI / 10, 0.6f);
        ColorTimeline ball3 = new ColorTimeline(colorBallEndFraction, 2, tempPath3, isLightEffectRes);
        RoundRectPath tempPath4 = new RoundRectPath(width * 0.46f, height * 0.46f, colorBallStartFraction, width, height, -Math.PI / 9, 0.8f);
        ColorTimeline ball4 = new ColorTimeline(colorBallEndFraction, 0, tempPath4, isLightEffectRes);
        RoundRectPath tempPath5 = new RoundRectPath(width * 0.46f, height * 0.42f, colorBallStartFraction, width, height, Math.PI / 10, 0.98f);
        ColorTimeline ball5 = new ColorTimeline(colorBallEndFraction, 5, tempPath5, isLightEffectRes);


        // 中心的两个光球：路径和尺寸都缩小到 0.3，半径取 0.75
        RoundRectPath tempPath6 = new RoundRectPath(width * 0.5f, height * 0.5f, colorBallStartFraction * 0.3f, width * 0.3f, height * 0.3f, 0.0f, 0.3f);
        ColorTimeline ball6 = new ColorTimeline(colorBallEndFraction * 0.75f, 0, tempPath6, isLightEffectRes);
        RoundRectPath tempPath7 = new RoundRectPath(width * 0.5f, height * 0.5f, colorBallStartFraction * 0.3f, width * 0.3f, height * 0.3f, 0.0f, 0.6f);
        ColorTimeline ball7 = new ColorTimeline(colorBallEndFraction * 0.75f, 5, tempPath7, isLightEffectRes);

        frames[0] = ball0;
        frames[1] = ball1;
        frames[2] = ball2;
        frames[3] = ball3;
        frames[4] = ball4;
        frames[5] = ball5;
        frames[6] = ball6;
        frames[7] = ball7;

        return frames;
    }

    /**
     * Built once on a fixed 100-unit square. All six balls share center 50,50, third path argument
     * 30 and ColorTimeline value 40, and all are built with isLightEffectRes false; they differ
     * only in the multiple of π passed and the last path argument. Slots 6 and 7 stay null, and
     * updateBalls skips them.
     */
    public final ColorTimeline[] getIconBalls() {
        if (iconBalls == null) {
            int size = 100;

            ColorTimeline[] balls = new ColorTimeline[8];

            RoundRectPath tempPath0 = new RoundRectPath(size * 0.5f, size * 0.5f, size * 0.3f, (float) size, (float) size, -Math.PI / 6, 0.00f);
            ColorTimeline ball0 = new ColorTimeline(40.0f, 4, tempPath0, false);
            RoundRectPath tempPath1 = new RoundRectPath(size * 0.5f, size * 0.5f, size * 0.3f, (float) size, (float) size, -Math.PI / 8, 0.2f);
            ColorTimeline ball1 = new ColorTimeline(40.0f, 1, tempPath1, false);
            RoundRectPath tempPath2 = new RoundRectPath(size * 0.5f, size * 0.5f, size * 0.3f, (float) size, (float) size, -Math.PI / 10, 0.4f);
            ColorTimeline ball2 = new ColorTimeline(40.0f, 3, tempPath2, false);
            RoundRectPath tempPath3 = new RoundRectPath(size * 0.5f, size * 0.5f, size * 0.3f, (float) size, (float) size, Math.PI / 10, 0.6f);
            ColorTimeline ball3 = new ColorTimeline(40.0f, 2, tempPath3, false);
            RoundRectPath tempPath4 = new RoundRectPath(size * 0.5f, size * 0.5f, size * 0.3f, (float) size, (float) size, Math.PI / 8, 0.8f);
            ColorTimeline ball4 = new ColorTimeline(40.0f, 0, tempPath4, false);
            RoundRectPath tempPath5 = new RoundRectPath(size * 0.5f, size * 0.5f, size * 0.3f, (float) size, (float) size, Math.PI / 6, 0.98f);
            ColorTimeline ball5 = new ColorTimeline(40.0f, 5, tempPath5, false);

            balls[0] = ball0;
            balls[1] = ball1;
            balls[2] = ball2;
            balls[3] = ball3;
            balls[4] = ball4;
            balls[5] = ball5;
            iconBalls = balls;
            LogUtils.d(TAG, "Create icon color balls template: size=" + size);
        }
        return iconBalls;
    }

    /**
     * For each ball, computes a palette position (currentState), a breathing size (startDistance)
     * and a point on its path (startOffset, endOffset), then turns the position into an RGB color
     * from effectConfig.matrix. Only the first min(colorBalls, colorOut, paramOut lengths) balls
     * are processed, and each ball's own fields are overwritten on every call.
     */
    public static void updateBalls(ColorTimeline[] colorBalls, EffectConfig effectConfig, long currentTime,
            float[][] crossFromColors, float[][] crossFromParams, float transitionProgress,
            float[][] colorOut, float[][] paramOut, boolean isLightEffectRes) {
        float[] tempStartState;
        // Cross-fading needs both snapshot arrays and a progress of at least 0; a negative
        // progress turns it off, while values above 1 are not clamped.
        boolean shouldCrossUpdateConstant = crossFromColors != null && crossFromParams != null && transitionProgress >= 0.0f;

        int totalCount = Math.min(colorBalls.length, Math.min(colorOut.length, paramOut.length));

        for (int ballIter = 0; ballIter < totalCount; ++ballIter) {
            ColorTimeline currentBall = colorBalls[ballIter];
            // Null slots, such as the last two from getIconBalls, are skipped, and their colorOut
            // and paramOut entries are left as they were.
            if (currentBall == null) {
                continue;
            }

            // totalDuration must not be 0, because both branches take currentTime modulo it and a
            // long remainder by zero throws ArithmeticException.
            long cycleTime = currentBall.totalDuration;
            if (!isLightEffectRes) {
                long actualCycleTime = currentTime % cycleTime;

                ColorSegment activeSeg = currentBall.segmentAt(actualCycleTime);
                if (activeSeg == null) {
                    currentBall.currentState = currentBall.startState;
                } else if (!activeSeg.ramp) {
                    currentBall.currentState = activeSeg.startValue;
                } else {
                    // Ramp segments interpolate linearly. Example: a segment from 1000 to 3000 ms
                    // going from 2 to 4, read at 1500 ms, gives progress 0.25 and state 2.5. A
                    // span of zero or less jumps straight to the end value instead of dividing by
                    // zero.
                    long segStartTime = activeSeg.startTime;
                    long elapsedInSegment = actualCycleTime - segStartTime;
                    long durInterval = activeSeg.endTime - segStartTime;
                    if (durInterval <= 0L) {
                        currentBall.currentState = activeSeg.endValue;
                    } else {
                        float segProgress = Math.max(0.0f, Math.min(1.0f, (float) elapsedInSegment / durInterval));
                        int segStartValue = activeSeg.startValue;
                        currentBall.currentState = (activeSeg.endValue - segStartValue) * segProgress + segStartValue;
                    }
                }
            } else {
                // Light-effect timelines read precomputed samples 500 ms apart: an offset of 1250
                // ms uses samples 2 and 3 with a fraction of 0.5, and at or past the last sample
                // the state holds that sample.
                long loopOffset = currentTime % cycleTime;

                int currentValIdx = (int) (loopOffset / 500L);
                long animationSubTimeOffset = loopOffset % 500L;

                int nextValIdx = currentValIdx + 1;

                int lastValIdx = currentBall.sampleCount - 1;
                if (currentValIdx >= lastValIdx) {
                    currentBall.currentState = currentBall.sampledValues[lastValIdx];
                } else if (currentValIdx < 0) {
                    // Only a negative currentTime reaches this branch, with a remainder of -500 ms
                    // or less, and it takes the first sample.
                    currentBall.currentState = currentBall.sampledValues[0];
                } else {
                    boolean isDivisibleExactlyEvenly = animationSubTimeOffset == 0L;
                    if (isDivisibleExactlyEvenly) {
                        currentBall.currentState = currentBall.sampledValues[currentValIdx];
                    } else {
                        float hardFloatScalar = animationSubTimeOffset / 500.0f;
                        float baseTargetState = currentBall.sampledValues[currentValIdx];

                        float nextSafetyScalarState = currentBall.sampledValues[nextValIdx];
                        currentBall.currentState = ValueMapper.mapLinear(nextSafetyScalarState, baseTargetState, hardFloatScalar, baseTargetState);
                    }
                }
            }

            // 5 秒周期的呼吸缩放，范围 0.9 ~ 1.1
            float breathingSpaceMultiplier = (float) (Math.sin((float) ((currentTime + currentBall.stateShift) % 5000L * 6.283185307179586D / 5000.0D)) + 1.0D) / 2.0f
                    * 0.20000005f + 0.9f;
            // Example: when currentTime + stateShift falls 1250 ms into the 5000 ms cycle, the
            // sine is 1 and the multiplier peaks near 1.1; at 3750 ms it is 0.9. For a positive
            // startFraction, the clamp below holds startDistance to 0.9..1.1 times that value,
            // trimming the float overshoot of 0.9 + 0.20000005.
            float startRadiusFixed = currentBall.startFraction;
            float clampTopDistance = startRadiusFixed * 1.1f;
            float clampBottomDistance = 0.9f * startRadiusFixed;

            currentBall.startDistance = breathingSpaceMultiplier * startRadiusFixed;
            currentBall.startDistance = Math.max(clampBottomDistance, Math.min(clampTopDistance, currentBall.startDistance));

            if (!isLightEffectRes) {
                // Plain timelines sample their RoundRectPath directly at the fraction of a
                // 40-second loop, and the first two values from pointAt become the offsets.
                float fraction = (float) (currentTime % 40000L) / 40000.0F;
                float[] vector = currentBall.path.pointAt(fraction);
                currentBall.startOffset = vector[0];
                currentBall.endOffset = vector[1];
            } else {
                // Light-effect timelines instead read samplePoints as interleaved x,y pairs 500 ms
                // apart, so pair k starts at index 2k and a 40-second loop spans 80 steps; the
                // code treats pointCount - 2 as the start of the last pair. Example: 1250 ms reads
                // pairs 2 and 3 (indices 4,5 and 6,7) at the halfway point.
                long loopOffset = currentTime % 40000L;

                int latestKeyframeIndex = (int) (loopOffset / 500L);
                long animationSubTimeOffset = loopOffset % 500L;

                int finiteCoordIndexLimit = latestKeyframeIndex * 2;
                int finiteCoordIndexY = (latestKeyframeIndex + 1) * 2;

                int startLimitClamp = currentBall.pointCount - 2;
                if (finiteCoordIndexLimit >= startLimitClamp) {
                    currentBall.startOffset = currentBall.samplePoints[startLimitClamp];
                    currentBall.endOffset = currentBall.samplePoints[startLimitClamp + 1];
                } else if (finiteCoordIndexLimit < 0) {
                    currentBall.startOffset = currentBall.samplePoints[0];
                    currentBall.endOffset = currentBall.samplePoints[1];
                } else {
                    boolean isDivisibleExactlyEvenly = animationSubTimeOffset == 0L;
                    if (isDivisibleExactlyEvenly) {
                        currentBall.startOffset = currentBall.samplePoints[finiteCoordIndexLimit];
                        currentBall.endOffset = currentBall.samplePoints[finiteCoordIndexLimit + 1];
                    } else {
                        float hardFloatScalar = animationSubTimeOffset / 500.0f;

                        float baseTargetOffsetX = currentBall.samplePoints[finiteCoordIndexLimit];
                        float safetyOffsetTopX = currentBall.samplePoints[finiteCoordIndexY];
                        currentBall.startOffset = ValueMapper.mapLinear(safetyOffsetTopX, baseTargetOffsetX, hardFloatScalar, baseTargetOffsetX);

                        float baseTargetOffsetTopY = currentBall.samplePoints[finiteCoordIndexLimit + 1];
                        float safetyOffsetTopY = currentBall.samplePoints[finiteCoordIndexY + 1];
                        currentBall.endOffset = ValueMapper.mapLinear(safetyOffsetTopY, baseTargetOffsetTopY, hardFloatScalar, baseTargetOffsetTopY);
                    }
                }
            }

            float accumBeat = currentBall.currentState;
            // effectConfig.matrix must not be empty, since the palette index is taken modulo its
            // length.
            int paletteLength = effectConfig.matrix.length;

            // currentState is a position along the palette rows that wraps around. Within 0.001 of
            // a whole number, that row is used as it is; otherwise row floor(state) is blended
            // with the next row, wrapping from the last row back to row 0. Example with six rows:
            // 6.25 blends rows 0 and 1 at 0.25, and -0.5 floors to -1, which wraps to row 5 and is
            // blended halfway toward row 0.
            boolean isSnappedOrderly = Math.abs(accumBeat - Math.round(accumBeat)) < 0.001F;
            if (isSnappedOrderly) {
                int exactLoopBeat = Math.round(accumBeat) % paletteLength;

                if (exactLoopBeat < 0) {
                    exactLoopBeat += paletteLength;
                }

                // Without a cross-fade, colorOut then receives this palette row itself rather than
                // a copy, so writing into that colorOut entry would change the cached
                // EffectConfig.
                tempStartState = effectConfig.matrix[exactLoopBeat];
            } else {
                double decimalRealBound = accumBeat;

                int loopBoundReachedMarker = (int) Math.floor(decimalRealBound) % paletteLength;
                if (loopBoundReachedMarker < 0) {
                    loopBoundReachedMarker += paletteLength;
                }

                int loopNextBoundReachedMarker = (loopBoundReachedMarker + 1) % paletteLength;

                float unratedBeatDelta = accumBeat - (float) Math.floor(decimalRealBound);
                tempStartState = blendRgb(effectConfig.matrix[loopBoundReachedMarker], effectConfig.matrix[loopNextBoundReachedMarker], unratedBeatDelta);
            }

            float[] targetParamsArray = new float[]{
                    currentBall.startOffset,
                    currentBall.endOffset,
                    currentBall.startDistance
            };

            // During a cross-fade, colors and parameters move from the snapshot toward this
            // frame's values by transitionProgress; at 0.25 each is 75% snapshot and 25% target.
            // paramOut rows are written in place, so they must already exist with at least three
            // floats, and the mixed values are stored back on the ball as well.
            if (shouldCrossUpdateConstant) {
                colorOut[ballIter] = blendRgb(crossFromColors[ballIter], tempStartState, transitionProgress);

                float[] paramTarget = paramOut[ballIter];
                float[] paramFrom = crossFromParams[ballIter];
                float reverseProgress = 1.0f - transitionProgress;
                paramTarget[0] = targetParamsArray[0] * transitionProgress + paramFrom[0] * reverseProgress;
                paramTarget[1] = targetParamsArray[1] * transitionProgress + paramFrom[1] * reverseProgress;
                paramTarget[2] = targetParamsArray[2] * transitionProgress + paramFrom[2] * reverseProgress;
                currentBall.startOffset = paramTarget[0];
                currentBall.endOffset = paramTarget[1];
                currentBall.startDistance = paramTarget[2];
                continue;
            }

            // Without a cross-fade, the parameters are copied into the existing paramOut row,
            // which therefore also needs at least three floats, and the ball keeps its unmixed
            // values.
            colorOut[ballIter] = tempStartState;
            System.arraycopy(targetParamsArray, 0, paramOut[ballIter], 0, 3);
        }
    }
}
