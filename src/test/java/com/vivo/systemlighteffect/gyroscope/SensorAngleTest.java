/*
 * Checks that tilting the device turns an inner stroke's gradient. A stock rotation-vector sensor
 * is added to the shadow sensor manager, and the angle manager is configured to use it. The sensor
 * helper is then enabled on the view, with the effect's animation helper as the target. After a
 * listener registers, two rotation events are sent, at 0 and at 20 degrees about the Y axis. The
 * stroke's rotation is then compared with the expected turn, kept as a fraction of a full circle.
 */
package com.vivo.systemlighteffect.gyroscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.systemlighteffect.meshgradient.v2.InnerStrokeTrailEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SensorAngleTest {

    /**
     * Builds a unit quaternion {x, y, z, w} for a turn of the given degrees about Y: sin(θ/2) goes
     * in y and cos(θ/2) in w. For 20 degrees the half angle is 10 degrees, giving y ≈ 0.1736 and w
     * ≈ 0.9848.
     */
    private static float[] rotationAboutY(double degrees) {
        double half = Math.toRadians(degrees) / 2;
        return new float[]{0f, (float) Math.sin(half), 0f, (float) Math.cos(half)};
    }

    @Test
    public void tiltingTheDeviceTurnsTheBorderStroke() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        InnerStrokeTrailEffect effect = new InnerStrokeTrailEffect(activity);
        effect.configureNodes(2, 1, 0, 0);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND, false);
        // 50 ms of main-looper time lets layout size the view before the sensor is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        SensorManager sensorManager = activity.getSystemService(SensorManager.class);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        // the stock rotation-vector sensor instead of the vendor default
        SensorAngleManager.getInstance().setSensorConfig(SensorManager.SENSOR_DELAY_GAME,
                Sensor.TYPE_ROTATION_VECTOR, 1, 3, 0, 30, 100);
        // The helper's listener registration is awaited below with real sleeps rather than by
        // idling the main looper.
        new SensorAngleHelper().enableSensor(view, effect.animationHelper, true, false);
        // The wait is capped at 5 s of uptime. If no listener appears by then, get(0) below throws
        // instead of the test hanging.
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (sensors.getListeners().isEmpty() && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Checks that the first registered listener listens to this rotation sensor and not to
        // some other one.
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), rotation));

        // Timestamps are in nanoseconds, so the two events are 1 s apart; the 0-degree event comes
        // first, then the 20-degree one.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(rotationAboutY(0)).setTimestamp(1_000_000_000L).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(rotationAboutY(20)).setTimestamp(2_000_000_000L).build());

        // a 20 degree roll turns the stroke by 1.5 x 20 = 30 degrees from its resting angle
        float expected = ((30f - effect.rotateOffsetAngle) % 360f + 360f) % 360f;
        // The double modulo folds a negative difference into 0..360, then dividing by 360 gives a
        // fraction of a turn. With rotateOffsetAngle 45: (30 - 45) % 360 = -15, -15 + 360 = 345,
        // and 345 / 360 ≈ 0.958.
        assertEquals(expected / 360f, effect.strokeGradientNode.rotation, 0.001f);
    }
}
