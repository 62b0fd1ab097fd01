/*
 * Animates one touch light as two canvas nodes, a glow circle and a ring ripple, each painted by
 * its own runtime shader whose uniforms are rewritten on every update. applyConfig copies colors,
 * time-scaled durations, easing curves, gradient and ring settings from a TouchLightConfig into
 * fields. startTransition(targetState) snapshots from/to radius and alpha with an interpolator,
 * and one branch also launches a ring ripple. update(), run per frame, smooths the position,
 * advances both animations on the uptime clock and pushes geometry and uniforms to the nodes.
 * Negative animRadius and animAlpha mean no animated value yet, so readers fall back to the
 * LightUnit targets, and a negative start time marks an animation as idle.
 */
package com.vivo.fastrenderengine.touchlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.ambient.FloatLogBuilder;
import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.CircleNode;
import com.vivo.fastrenderengine.controller.StateOrdinal;
import com.vivo.fastrenderengine.controller.TouchLightRadialGradientShader;
import com.vivo.fastrenderengine.controller.TouchLightRingRippleShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig.CurveSpec;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig.CurveSpec.Type;

public final class TouchLightRender {
   public final LightUnit lightUnit;
   public final CircleNode glowNode;
   public final Paint glowPaint;
   public final TouchLightRadialGradientShader glowShader;
   public final CircleNode ringNode;
   public final Paint ringPaint;
   public final TouchLightRingRippleShader ringShader;
   public int colorRed;
   public int colorGreen;
   public int colorBlue;
   /**
    * Clip circle fed to both shaders on each update; a positive clipRadius also makes
    * updateGlowGradient pick the circle gradient settings.
    */
   public float clipCenterX = 0.0F;
   public float clipCenterY = 0.0F;
   public float clipRadius = 0.0F;
   /**
    * Glow gradient settings used while no clip circle is set; the circle trio below replaces them
    * when clipRadius is positive. The defaults match what the constructor first passes to
    * setGradient.
    */
   public float gradientSplitRatio = 1.0F;
   public float gradientHoldAlphaRatio = 0.0F;
   public float gradientInnerCurve = 0.5F;
   public float circleGradientSplitRatio = 1.0F;
   public float circleGradientHoldAlphaRatio = 0.0F;
   public float circleGradientInnerCurve = 1.0F;
   public float rectLeft = 0.0F;
   public float rectTop = 0.0F;
   public float rectRight = 0.0F;
   public float rectBottom = 0.0F;
   public float rectCornerTopLeft = 0.0F;
   public float rectCornerTopRight = 0.0F;
   public float rectCornerBottomRight = 0.0F;
   public float rectCornerBottomLeft = 0.0F;
   public boolean inNodeTree = false;
   public boolean nodeVisible = false;
   /**
    * Starts at -1 so the first ring frame with a non-negative blur differs by more than 0.1 and
    * always sets or clears the mask filter.
    */
   public float lastBlurRadius = -1.0F;
   /**
    * Uptime in ms when the current ring ripple began; -1 means no ripple is playing and update()
    * skips the ring.
    */
   public long ringStartTime = -1L;
   public int ringDuration = 300;
   public int ringRed;
   public int ringGreen;
   public int ringBlue;
   public float ringBaseRadius;
   public float ringCenterX;
   public float ringCenterY;
   public float ringBlurFrom;
   public float ringBlurTo;
   public float ringAlphaFrom;
   public float ringScaleFrom;
   /**
    * Mode 1 starts the ripple at full alpha, 2 at lightUnit.peakAlpha, and any other value at the
    * glow's starting alpha; ringAlphaScale then multiplies the result.
    */
   public int ringAlphaStartMode = 0;
   public float ringAlphaScale = 0.2F;
   public float ringHollowRatio = 0.5F;
   public float ringEdgeFeather = 0.1F;
   public float ringOuterFeather = 0.3F;
   /**
    * Mode 0 sizes the ripple as glow radius times ringRadiusScale; any other mode uses glow radius
    * times ringAbsRadiusRatio when that ratio is positive, else the fixed ringAbsRadius.
    */
   public int ringRadiusMode = 0;
   public float ringRadiusScale = 1.0F;
   public float ringAbsRadius = 600.0F;
   public float ringBlurStartFactor = 0.12F;
   public float ringBlurEndFactor = 0.85F;
   public float ringAbsRadiusRatio = 0.0F;
   public float ringScaleStart = 0.0F;
   public float ringScaleEnd = 1.0F;
   /**
    * Uptime in ms when the glow transition began; -1 means none is running.
    */
   public long interpolationStartTime = -1L;
   public int interpDuration = 300;
   public float interpRadiusFrom = 0.0F;
   public float interpRadiusTo = 0.0F;
   public float interpAlphaFrom = 0.0F;
   public float interpAlphaTo = 0.0F;
   /**
    * -1 means no animated value yet; readers then use lightUnit.targetRadius and targetAlpha
    * instead.
    */
   public float animRadius = -1.0F;
   public float animAlpha = -1.0F;
   public boolean fadingOut = false;
   public boolean interpolationActive = false;
   /**
    * When true, update() no longer replaces animRadius with the live computed radius between
    * transitions.
    */
   public boolean nodeLocked = false;
   public Interpolator glowInterpolator;
   public Interpolator ringInterpolator;
   /**
    * Defaults kept until applyConfig receives a non-null spec for the matching phase.
    */
   public CurveSpec glowUpCurve = CurveSpec.spring(0.2F, 0.0F, 0.0F);
   public CurveSpec followCurve = CurveSpec.bezier(0.4F, 0.0F, 0.2F, 1.0F);
   public CurveSpec dimCurve = CurveSpec.bezier(0.25F, 0.12F, 0.25F, 1.0F);
   public CurveSpec fadeOutCurve = CurveSpec.spring(0.5F, 0.0F, 0.0F);
   public int glowUpDuration = 200;
   public int followDuration = 200;
   public int dimDuration = 300;
   public int fadeOutDuration = 500;
   /**
    * Glow radius multiplier reached at the end of the ordinal-4 transition, e.g. 1.5 on a 100 px
    * radius grows it to 150.
    */
   public float fadeOutRadiusScale = 1.5F;

   public TouchLightRender(Context context, float x, float y, TouchLightConfig config) {
      // config must be non-null: getLightColor is called on it directly, and applyConfig below
      // reads it again. The shader uniforms set to zero here are overwritten by the first
      // update().
      this.lightUnit = new LightUnit(x, y, config);
      int color = config.getLightColor();
      this.colorRed = Color.red(color);
      this.colorGreen = Color.green(color);
      this.colorBlue = Color.blue(color);
      this.glowShader = new TouchLightRadialGradientShader(context);
      this.glowShader.setClip(0.0F, 0.0F, 0.0F);
      this.glowShader.setRect(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
      this.glowShader.setGradient(1.0F, 0.0F, 0.5F);
      this.glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint.Style style = Paint.Style.FILL;
      this.glowPaint.setStyle(style);
      this.glowPaint.setShader(this.glowShader);
      this.glowNode = new CircleNode(this.glowPaint, x, y, 0.0F);
      this.glowNode.setCanvasNeedTranslate(false);
      this.glowNode.setName("TouchLight_Single");
      this.ringShader = new TouchLightRingRippleShader(context);
      this.ringShader.setRing(0.0F, 0.0F, 0.0F, 0.5F, 0.1F, 0.3F, 0.0F, 0.0F, 0.0F, 0.0F);
      this.ringShader.setClip(0.0F, 0.0F, 0.0F);
      this.ringShader.setRect(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
      this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.ringPaint.setStyle(style);
      this.ringPaint.setShader(this.ringShader);
      this.ringNode = new CircleNode(this.ringPaint, x, y, 2.0F);
      this.ringNode.setCanvasNeedTranslate(false);
      this.ringNode.setName("TouchLight_Ring");
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(style);
      paint.setShader(null);
      this.applyConfig(config);
      TouchLightLog.debug("[TL-Node] CREATED (V5/AGSL): single + ring nodes at (" + x + ", " + y + ")");
   }

   /**
    * update() never calls this, so after changing clipRadius the gradient keeps its old trio until
    * this method or applyConfig runs.
    */
   public void updateGlowGradient() {
      float clip = this.clipRadius;
      if (clip > 0.0F) {
         this.glowShader.setGradient(this.circleGradientSplitRatio, this.circleGradientHoldAlphaRatio, this.circleGradientInnerCurve);
      } else {
         this.glowShader.setGradient(this.gradientSplitRatio, this.gradientHoldAlphaRatio, this.gradientInnerCurve);
      }
   }

   /**
    * Records the from/to radius and alpha, the duration and the easing for update() to play back.
    * Radius is only interpolated when targetState is 2 or 5 (interpolationActive). Other states animate
    * alpha only.
    */
   public void startTransition(int targetState) {
      // The !(>= 0) form also treats NaN as unset, so a NaN animRadius falls back to targetRadius.
      float radiusFrom = this.animRadius;
      if (!(radiusFrom >= 0.0F)) {
         radiusFrom = this.lightUnit.targetRadius;
      }

      float alphaFrom;
      // A running animation's alpha is clamped to [0,1]; a negative value means none exists, so
      // the LightUnit target is used.
      if (this.animAlpha >= 0.0F) {
         alphaFrom = Math.max(0.0F, Math.min(1.0F, this.animAlpha));
      } else {
         alphaFrom = this.lightUnit.targetAlpha;
      }

      // For targets 4 and 2 with no animated alpha yet, alpha animates up from 0 instead of
      // starting at the target alpha.
      if (targetState == 4 && this.animAlpha < 0.0F) {
         alphaFrom = 0.0F;
      }

      if (targetState == 2 && this.animAlpha < 0.0F) {
         alphaFrom = 0.0F;
      }

      LightUnit unit = this.lightUnit;
      float posX = unit.posX;
      float posY = unit.posY;
      // Target radius comes from the light's current smoothed position; a non-positive result
      // keeps the current animated or target radius, so the glow does not collapse.
      float radiusTo = unit.computeRadius(posX, posY);
      if (radiusTo <= 0.0F) {
         radiusTo = this.animRadius;
         if (!(radiusTo >= 0.0F)) {
            radiusTo = this.lightUnit.targetRadius;
         }
      }

      // Default end alpha is peakAlpha; ordinal 3 scales it by dimAlphaRatio (e.g. 0.8 × 0.4 =
      // 0.32) and ordinal 4 replaces it with 0.
      float alphaTo = this.lightUnit.peakAlpha;
      // StateOrdinal.of picks the branch; any ordinal other than 1 to 4 cancels a running
      // transition and returns without recording new values.
      int transition = StateOrdinal.of(targetState);
      int duration;
      Interpolator interpolator;
      if (transition != 1) {
         if (transition != 2) {
            if (transition != 3) {
               if (transition != 4) {
                  this.interpolationStartTime = -1L;
                  this.fadingOut = false;
                  this.interpolationActive = false;
                  return;
               }

               // Computed before radiusTo is overwritten below, so the scale applies to the live
               // radius, e.g. 100 × 1.5 = 150.
               float fadeOutRadius = this.fadeOutRadiusScale * radiusTo;
               duration = this.fadeOutDuration;
               interpolator = createInterpolator(this.fadeOutCurve);
               // Spawn the ring ripple at the current light position.
               this.ringCenterX = posX;
               this.ringCenterY = posY;
               // Example: mode 0, scale 1.0 and radiusTo 100 give a base radius of 100; another
               // mode with ratio 0 gives the fixed 600 default.
               if (this.ringRadiusMode == 0) {
                  this.ringBaseRadius = radiusTo * this.ringRadiusScale;
               } else {
                  float ratio = this.ringAbsRadiusRatio;
                  if (ratio > 0.0F) {
                     this.ringBaseRadius = radiusTo * ratio;
                  } else {
                     this.ringBaseRadius = this.ringAbsRadius;
                  }
               }

               int alphaMode = this.ringAlphaStartMode;
               if (alphaMode != 1) {
                  if (alphaMode != 2) {
                     this.ringAlphaFrom = alphaFrom;
                  } else {
                     this.ringAlphaFrom = this.lightUnit.peakAlpha;
                  }
               } else {
                  this.ringAlphaFrom = 1.0F;
               }

               // Example: mode 1 gives 1.0, and the default scale 0.2 leaves a starting ring alpha
               // of 0.2.
               this.ringAlphaFrom *= this.ringAlphaScale;
               float baseRadius = this.ringBaseRadius;
               // Blur grows with the ripple size: base radius 100 with the default factors 0.12
               // and 0.85 blurs from 12 to 85 px.
               this.ringBlurFrom = this.ringBlurStartFactor * baseRadius;
               this.ringBlurTo = baseRadius * this.ringBlurEndFactor;
               this.ringScaleFrom = this.ringScaleStart;
               // The ring reuses the fade-out curve but runs on its own ringDuration, independent
               // of interpDuration.
               this.ringInterpolator = createInterpolator(this.fadeOutCurve);
               this.ringStartTime = SystemClock.uptimeMillis();
               TouchLightLog.debug("[TL-Ring] spawn at (" + posX + "," + posY + "), baseRadius=" + this.ringBaseRadius + ", blurFrom=" + this.ringBlurFrom + " blurTo=" + this.ringBlurTo + ", alphaFrom=" + this.ringAlphaFrom + ", duration=" + this.ringDuration);
               radiusTo = fadeOutRadius;
               alphaTo = 0.0F;
            } else {
               alphaTo = this.lightUnit.dimAlphaRatio * alphaTo;
               duration = this.dimDuration;
               interpolator = createInterpolator(this.dimCurve);
            }
         } else {
            duration = this.followDuration;
            interpolator = createInterpolator(this.followCurve);
         }
      } else {
         duration = this.glowUpDuration;
         interpolator = createInterpolator(this.glowUpCurve);
         // Ordinal 1 starts and ends at the same radius, so even an interpolated radius stays put
         // while alpha changes.
         radiusFrom = radiusTo;
      }

      TouchLightLog.debug(FloatLogBuilder.appendFloats((new StringBuilder("[TL-Interp] START: state=")).append(TouchLightState.toLabel(targetState)).append(", radius=").append(radiusFrom).append(" -> "), radiusTo, ", alpha=", alphaFrom, " -> ").append(alphaTo).append(", duration=").append(duration).append("ms").toString());
      this.interpRadiusFrom = radiusFrom;
      this.interpRadiusTo = radiusTo;
      this.interpAlphaFrom = alphaFrom;
      this.interpAlphaTo = alphaTo;
      this.interpDuration = duration;
      this.glowInterpolator = interpolator;
      // fadingOut and interpolationActive key on the raw targetState, not on the ordinal used for
      // the branch choice.
      this.fadingOut = targetState == 5;
      // Set last because update() treats any non-negative start time as a running transition.
      this.interpolationStartTime = SystemClock.uptimeMillis();
      this.interpolationActive = targetState == 2 || targetState == 5;
   }

   @Override
   public String toString() {
      StringBuilder sb = (new StringBuilder("TouchLightRender{state=")).append(TouchLightState.toLabel(this.lightUnit.state)).append(", pos=(").append(this.lightUnit.posX).append(", ").append(this.lightUnit.posY).append("), radius=");
      // Uses the same fallbacks as update(): a negative animated value shows the LightUnit target
      // instead.
      float radius = this.animRadius;
      float shownRadius;
      if (radius >= 0.0F) {
         shownRadius = radius;
      } else {
         shownRadius = this.lightUnit.targetRadius;
      }

      sb = sb.append(shownRadius).append("(anim=").append(this.animRadius).append(", target=").append(this.lightUnit.targetRadius).append("), alpha=");
      float rawAlpha = this.animAlpha;
      float alpha;
      if (rawAlpha >= 0.0F) {
         alpha = Math.max(0.0F, Math.min(1.0F, rawAlpha));
      } else {
         alpha = this.lightUnit.targetAlpha;
      }

      // This reports whether interpolationStartTime is set, not the interpolationActive field.
      sb = sb.append(alpha).append("(anim=").append(this.animAlpha).append(", target=").append(this.lightUnit.targetAlpha).append("), interpolationActive=").append(this.interpolationStartTime >= 0L).append(", inNodeTree=").append(this.inNodeTree).append('}');
      return sb.toString();
   }

   public void setState(int state) {
      // The state is written even when unchanged; both log lines appear only on an actual change.
      int oldState = this.lightUnit.state;
      this.lightUnit.state = state;
      if (oldState != state) {
         String oldName = TouchLightState.toName(oldState);
         String newName = TouchLightState.toName(state);
         // This verbose line is gated on the flag here, since LogUtils.v is called directly, and
         // it always prints id 0.
         if (TouchLightLog.enabled) {
            LogUtils.v("TouchLight", String.format("[TL-State] id:%d, %s -> %s", Integer.valueOf(0), oldName, newName));
         }
      }

      if (oldState != state) {
         String message = "[TL-State] CHANGE: " + TouchLightState.toLabel(oldState) + " -> " + TouchLightState.toLabel(state);
         TouchLightLog.debug(message);
      }

   }

   public void applyConfig(TouchLightConfig config) {
      // Peak alpha, dim ratio and smoothing tau live on LightUnit; every other setting stays on
      // this object.
      LightUnit unit = this.lightUnit;
      if (config != null) {
         unit.peakAlpha = config.getPeakAlpha();
         unit.dimAlphaRatio = config.getDimAlphaRatio();
         unit.centerSmoothTau = config.getCenterSmoothTau();
         TouchLightLog.debug("[RADIUS-DIAG] LightUnit.applyConfig: strategy=" + config.getRadiusStrategy() + ", dimAlphaRatio=" + unit.dimAlphaRatio + ", centerSmoothTau=" + unit.centerSmoothTau);
      }

      int color = config.getLightColor();
      this.colorRed = Color.red(color);
      this.colorGreen = Color.green(color);
      this.colorBlue = Color.blue(color);
      // Durations are scaled, truncated to int and floored at 0: 300 ms with time scale 0.5 gives
      // 150 ms, and a negative scale gives 0.
      float ts = config.getTimeScale();
      this.glowUpDuration = Math.max(0, (int)((float)config.getDurationGlowUp() * ts));
      this.followDuration = Math.max(0, (int)((float)config.getDurationFollow() * ts));
      this.dimDuration = Math.max(0, (int)((float)config.getDurationDim() * ts));
      this.fadeOutDuration = Math.max(0, (int)((float)config.getDurationFadeOut() * ts));
      int durationBlur = Math.max(0, (int)((float)config.getDurationBlur() * ts));
      CurveSpec spec = config.getCurveGlowUpSpec();
      CurveSpec followSpec = config.getCurveFollowSpec();
      CurveSpec dimSpec = config.getCurveDimSpec();
      CurveSpec fadeOutSpec = config.getCurveFadeOutSpec();
      // A null spec leaves the current curve in place, so the field defaults survive the first
      // call.
      if (spec != null) {
         this.glowUpCurve = spec;
      }

      if (followSpec != null) {
         this.followCurve = followSpec;
      }

      if (dimSpec != null) {
         this.dimCurve = dimSpec;
      }

      if (fadeOutSpec != null) {
         this.fadeOutCurve = fadeOutSpec;
      }

      this.fadeOutRadiusScale = config.getFadeOutRadiusScale();
      this.gradientSplitRatio = config.getGradientSplitRatio();
      this.gradientHoldAlphaRatio = config.getGradientHoldAlphaRatio();
      this.gradientInnerCurve = config.getGradientInnerCurve();
      this.circleGradientSplitRatio = config.getCircleGradientSplitRatio();
      this.circleGradientHoldAlphaRatio = config.getCircleGradientHoldAlphaRatio();
      this.circleGradientInnerCurve = config.getCircleGradientInnerCurve();
      // Re-run because the gradient fields just changed and the shader holds the previous values.
      this.updateGlowGradient();
      this.ringAlphaStartMode = config.getRingAlphaStartMode();
      this.ringAlphaScale = config.getRingAlphaScale();
      this.ringHollowRatio = config.getRingHollowRatio();
      this.ringEdgeFeather = config.getRingEdgeFeather();
      this.ringOuterFeather = config.getRingOuterFeather();
      this.ringRadiusMode = config.getRingRadiusMode();
      this.ringRadiusScale = config.getRingRadiusScale();
      this.ringAbsRadius = config.getRingAbsRadius();
      float ringBlurMin = config.getRingBlurStart();
      float ringBlurMax = config.getRingBlurEnd();
      this.ringBlurStartFactor = config.getRingBlurStartFactor();
      this.ringBlurEndFactor = config.getRingBlurEndFactor();
      this.ringAbsRadiusRatio = config.getRingAbsRadiusRatio();
      this.ringScaleStart = config.getRingScaleStart();
      this.ringScaleEnd = config.getRingScaleEnd();
      int ringColorVal = config.getRingColor();
      this.ringRed = Color.red(ringColorVal);
      this.ringGreen = Color.green(ringColorVal);
      this.ringBlue = Color.blue(ringColorVal);
      // ringDuration is taken as is and not multiplied by the time scale.
      this.ringDuration = config.getRingDuration();
      // HDR settings go to the glow paint only; the ring paint is left as it is.
      if (config.isEnableHdr()) {
         ViewHdrUtils.setHdrInfo(this.glowPaint, true, config.getHdrRatio());
      } else {
         ViewHdrUtils.setHdrInfo(this.glowPaint, false, 1.0F);
      }

   }

   /**
    * A null spec or a bezier array without exactly four points falls back to the linear curve
    * (0,0)-(1,1).
    */
   public static Interpolator createInterpolator(CurveSpec spec) {
      if (spec == null) {
         return new PathInterpolator(0.0F, 0.0F, 1.0F, 1.0F);
      } else {
         Interpolator interpolator;
         if (spec.type == Type.SPRING) {
            float duration = spec.springDurationSec;
            float bounce = spec.springBounce;
            float velocity = spec.springStartVelocity;
            // Spring duration is floored at 0.001 s, and the start velocity is truncated to int
            // before being passed on.
            SpringInterpolator md3Spring = new SpringInterpolator(0.0F, 1.0F, Math.max(0.001F, duration), bounce, 1);
            md3Spring.setStartVelocity((int)velocity);
            interpolator = md3Spring;
         } else {
            float[] pts = spec.bezierPts;
            if (pts != null && pts.length == 4) {
               PathInterpolator bezier = new PathInterpolator(pts[0], pts[1], pts[2], pts[3]);
               interpolator = bezier;
            } else {
               interpolator = new PathInterpolator(0.0F, 0.0F, 1.0F, 1.0F);
            }
         }

         return interpolator;
      }
   }

   public void update() {
      LightUnit unit = this.lightUnit;
      long now = SystemClock.uptimeMillis();
      // Move the light center toward its target, exponentially smoothed over at most 50 ms per step.
      if (unit.centerSmoothTau <= 0.0F) {
         unit.posX = unit.centerX;
         unit.posY = unit.centerY;
      } else {
         long lastUpdate = unit.lastUpdateTime;
         long elapsedMs;
         // A negative lastUpdateTime yields zero elapsed time, so the position does not move this
         // frame.
         if (lastUpdate >= 0L) {
            elapsedMs = Math.min(now - lastUpdate, 50L);
         } else {
            elapsedMs = 0L;
         }

         if (elapsedMs > 0L) {
            // Example: tau 16 and 16 ms elapsed give smoothing 1 − e^−1 ≈ 0.632; the 50 ms cap
            // keeps a long pause from counting as more than 50 ms.
            float smoothing = 1.0F - (float)Math.exp(-elapsedMs / unit.centerSmoothTau);
            float currentX = unit.posX;
            unit.posX = ValueMapper.mapLinear(unit.centerX, currentX, smoothing, currentX);
            float currentY = unit.posY;
            unit.posY = ValueMapper.mapLinear(unit.centerY, currentY, smoothing, currentY);
         }
      }

      // Stamped even when smoothing is off, so turning it on later measures from the last frame.
      unit.lastUpdateTime = now;
      if (this.ringStartTime >= 0L) {
         float elapsed = (float)(SystemClock.uptimeMillis() - this.ringStartTime);
         // Example: ringDuration 300 and 150 ms elapsed give progress 0.5; a zero or negative
         // duration jumps straight to 1 and ends in this frame.
         float progress = Math.max(0.0F, Math.min(1.0F, this.ringDuration > 0 ? elapsed / (float)this.ringDuration : 1.0F));
         Interpolator interp = this.ringInterpolator;
         float eased;
         if (interp != null) {
            eased = interp.getInterpolation(progress);
         } else {
            eased = progress;
         }

         // Alpha falls linearly in eased progress from ringAlphaFrom to 0 at the end.
         float ringAlpha = (1.0F - eased) * this.ringAlphaFrom;
         float ringBlur = ValueMapper.mapLinear(this.ringBlurTo, this.ringBlurFrom, eased, this.ringBlurFrom);
         float scaleRatio = ValueMapper.mapLinear(this.ringScaleEnd, this.ringScaleFrom, eased, this.ringScaleFrom);
         // The scale ratio is clamped to [0,1], so a ringScaleEnd above 1 never grows past
         // ringBaseRadius; the shader radius is floored at 1.
         float ringRadius = Math.max(0.0F, Math.min(1.0F, scaleRatio)) * this.ringBaseRadius;
         float centerX = this.ringCenterX;
         float centerY = this.ringCenterY;
         this.ringShader.setRing(centerX, centerY, Math.max(1.0F, ringRadius), this.ringHollowRatio, this.ringEdgeFeather, this.ringOuterFeather, (float)this.ringRed / 255.0F, (float)this.ringGreen / 255.0F, (float)this.ringBlue / 255.0F, ringAlpha);
         RuntimeShader ringClipShader = this.ringShader;
         // Clip and rect uniforms are rewritten each frame from the fields, so changes to them
         // show on the next update without other calls.
         ringClipShader.setFloatUniform("uClipCenter", this.clipCenterX, this.clipCenterY);
         ringClipShader.setFloatUniform("uClipRadius", this.clipRadius);
         RuntimeShader ringRectShader = this.ringShader;
         ringRectShader.setFloatUniform("uRectBounds", this.rectLeft, this.rectTop, this.rectRight, this.rectBottom);
         ringRectShader.setFloatUniform("uRectCorners", this.rectCornerTopLeft, this.rectCornerTopRight, this.rectCornerBottomRight, this.rectCornerBottomLeft);
         this.ringNode.setPosition(centerX, centerY);
         float ringSize = ringRadius * 2.0F;
         this.ringNode.setSize(ringSize, ringSize);
         this.ringNode.setRadius(ringRadius);
         // A new BlurMaskFilter is allocated only when the blur moves by more than 0.1 px; a
         // non-positive blur removes the filter.
         if (Math.abs(ringBlur - this.lastBlurRadius) > 0.1F) {
            Paint ringNodePaint = this.ringPaint;
            if (ringBlur > 0.0F) {
               BlurMaskFilter filter = new BlurMaskFilter(ringBlur, BlurMaskFilter.Blur.NORMAL);
               ringNodePaint.setMaskFilter(filter);
            } else {
               ringNodePaint.setMaskFilter(null);
            }

            this.lastBlurRadius = ringBlur;
         }

         // The final frame is still drawn with progress 1 before the ripple is marked idle.
         if (progress >= 1.0F) {
            this.ringStartTime = -1L;
            TouchLightLog.debug("[TL-Ring] done");
         }
      }

      if (this.interpolationStartTime >= 0L) {
         float elapsed = (float)(SystemClock.uptimeMillis() - this.interpolationStartTime);
         float progress = Math.max(0.0F, Math.min(1.0F, this.interpDuration > 0 ? elapsed / (float)this.interpDuration : 1.0F));
         Interpolator interp = this.glowInterpolator;
         float eased;
         if (interp != null) {
            eased = interp.getInterpolation(progress);
         } else {
            eased = progress;
         }

         // Radius animates only for targets 2 and 5; for other targets alpha alone follows the
         // curve.
         if (this.interpolationActive) {
            this.animRadius = ValueMapper.mapLinear(this.interpRadiusTo, this.interpRadiusFrom, eased, this.interpRadiusFrom);
         }

         this.animAlpha = Math.max(0.0F, Math.min(1.0F, this.interpAlphaFrom + (this.interpAlphaTo - this.interpAlphaFrom) * eased));
         // At the end both values snap exactly to their targets, removing any easing overshoot or
         // rounding.
         if (progress >= 1.0F) {
            if (this.interpolationActive) {
               this.animRadius = this.interpRadiusTo;
            }

            this.animAlpha = this.interpAlphaTo;
            this.interpolationStartTime = -1L;
            this.interpolationActive = false;
            // State and active are written straight onto LightUnit, bypassing setState, so no
            // state-change log is produced.
            if (this.fadingOut) {
               this.fadingOut = false;
               unit.state = 1;
               unit.active = true;
               TouchLightLog.debug("[TL-Interp] FADE_OUT completed, marking for removal");
            }
         }
      }

      // While no radius interpolation runs, the live radius replaces animRadius each frame unless
      // nodeLocked; a non-positive live radius keeps the previous value.
      if (!this.interpolationActive || this.interpolationStartTime < 0L) {
         if (!this.nodeLocked) {
            float liveRadius = unit.computeRadius(unit.posX, unit.posY);
            if (liveRadius > 0.0F) {
               this.animRadius = liveRadius;
            }
         }
      }

      // The trace section is closed in the finally block, so an exception while syncing still ends
      // it.
      TraceUtils.traceBegin("[LightEffect]TL#syncToNode");

      try {
         float posX = unit.posX;
         float posY = unit.posY;
         float radius = unit.computeRadius(posX, posY);
         float realRadius;
         // animRadius takes precedence over the live radius, which is drawn only while no
         // animated radius exists yet.
         if (this.animRadius >= 0.0F) {
            realRadius = this.animRadius;
         } else if (radius > 0.0F) {
            realRadius = radius;
         } else {
            realRadius = unit.targetRadius;
         }

         float alpha = this.animAlpha;
         if (alpha >= 0.0F) {
            alpha = Math.max(0.0F, Math.min(1.0F, alpha));
         } else {
            alpha = unit.targetAlpha;
         }

         this.glowNode.setPosition(posX, posY);
         float size = realRadius * 2.0F;
         this.glowNode.setSize(size, size);
         this.glowNode.setRadius(realRadius);
         // These thresholds only drive the VISIBLE/INVISIBLE logs: alpha 0.005 logs invisible yet
         // still pushes full uniforms below, since it is above 0.
         boolean shouldBeVisible = alpha > 0.01F && realRadius > 0.1F;
         if (shouldBeVisible != this.nodeVisible) {
            this.nodeVisible = shouldBeVisible;
            if (shouldBeVisible) {
               TouchLightLog.debug("[TL-Node] VISIBLE: alpha=" + alpha + ", radius=" + realRadius);
            } else {
               TouchLightLog.debug("[TL-Node] INVISIBLE: alpha=" + alpha + ", radius=" + realRadius);
            }
         }

         // With zero alpha or radius only uAlpha is reset; the other uniforms keep their last
         // values.
         if (!(alpha <= 0.0F) && !(realRadius <= 0.0F)) {
            RuntimeShader shader = this.glowShader;
            // Channels are converted from 0–255 to 0–1 for the shader, e.g. 255 becomes 1.0 and
            // 128 about 0.502.
            float sr = (float)this.colorRed / 255.0F;
            float sg = (float)this.colorGreen / 255.0F;
            float sb = (float)this.colorBlue / 255.0F;
            shader.setFloatUniform("uCenter", posX, posY);
            shader.setFloatUniform("uRadius", realRadius);
            shader.setFloatUniform("uColor", sr, sg, sb);
            shader.setFloatUniform("uAlpha", alpha);
            RuntimeShader clipShader = this.glowShader;
            clipShader.setFloatUniform("uClipCenter", this.clipCenterX, this.clipCenterY);
            clipShader.setFloatUniform("uClipRadius", this.clipRadius);
            RuntimeShader rectShader = this.glowShader;
            rectShader.setFloatUniform("uRectBounds", this.rectLeft, this.rectTop, this.rectRight, this.rectBottom);
            rectShader.setFloatUniform("uRectCorners", this.rectCornerTopLeft, this.rectCornerTopRight, this.rectCornerBottomRight, this.rectCornerBottomLeft);
         } else {
            this.glowShader.setFloatUniform("uAlpha", 0.0F);
         }
      } finally {
         TraceUtils.traceEnd();
      }

   }
}
