/*
 * Describes the tunable touch-light settings as a fixed list of EffectParamDef entries and exposes
 * them through IEffectParams. getParams holds no state: each call rebuilds every definition from
 * literals and wraps them with Arrays.asList. Entries come in two forms. Color and bool settings
 * use the EffectParamDef builder chain with an explicit default, group and op id. Float, int and
 * float[] settings go through ParamDefBuilders.createBuilder and then
 * ParamDefFinisher.buildParamDef, which take further string values plus the group and op id by
 * position. List order follows the group prefixes A, E Ring, F, H HDR, V and Z, not op id order.
 */
package com.vivo.systemlighteffect.touch.debug;

import com.vivo.fastrenderengine.settings.ParamDefBuilders;
import com.vivo.fastrenderengine.settings.ParamDefFinisher;
import com.vivo.systemlighteffect.debugserver.EffectParamDef;
import com.vivo.systemlighteffect.debugserver.IEffectParams;

import java.util.Arrays;
import java.util.List;

/**
 * Has no fields, so any instance yields entries built from the same literals. All 61 entries carry
 * distinct key strings and distinct op ids between 25001 and 25119, and a new entry needs an
 * unused key and id to keep that rule. Op ids are not contiguous within a group. For example, the
 * A group mixes 25001 to 25004 with 25111 to 25119, and the E Ring group runs from 25051 to 25067
 * in a non-sorted order.
 */
public class TouchLightEffectParams implements IEffectParams {
    /**
     * Returns a fixed-size list backed by an array. Set works, but add or remove throws
     * UnsupportedOperationException, so a caller that wants to extend the list must copy it first.
     * Every call runs all the builder calls again, and nothing is cached in this class.
     */
    @Override // com.vivo.systemlighteffect.debugserver.IEffectParams
    public List<EffectParamDef> getParams() {
        // In the helper form, float[] defaults are comma-separated strings whose element count
        // matches the label. curveGlowUp has three values, 0.2,0,0, for a Spring label listing
        // durSec, bounce and vel. curveFollow has four, 0.4,0,0.2,1, for a Bezier label listing
        // x1, y1, x2 and y2. The type tag marks the kind, not the literal: ringDuration is tagged
        // float with "500", while durGlowUp is tagged int with "450". Each group string literal is
        // repeated verbatim across both forms, so editing one copy gives that entry a group string
        // different from its neighbours.
        return Arrays.asList(
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("gradientSplitRatio", "\u6e10\u53d8\u6bb5\u6bd4\u4f8b (1=\u5355\u6bb5\u8870\u51cf)", "float", "1.0", "0"), "1.0", "0.05", "A \u989c\u8272/Alpha", 25111),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("gradientHoldAlphaRatio", "\u5916\u6bb5\u4fdd\u6301alpha\u6bd4 (0=\u900f\u660e)", "float", "0", "0"), "1.0", "0.05", "A \u989c\u8272/Alpha", 25112),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("gradientInnerCurve", "\u5185\u6bb5\u66f2\u7ebf (0\u7f13\u51fa/1\u5e73\u6ed1)", "float", "0.5", "0"), "1.0", "0.05", "A \u989c\u8272/Alpha", 25113),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("circleGradientSplitRatio", "\u5706\u5f62\u6309\u94ae \u5206\u5272\u70b9", "float", "1.0", "0"), "1.0", "0.05", "A \u989c\u8272/Alpha", 25117),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("circleGradientHoldAlphaRatio", "\u5706\u5f62\u6309\u94ae hold alpha", "float", "0.0", "0"), "1.0", "0.01", "A \u989c\u8272/Alpha", 25118),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("circleGradientInnerCurve", "\u5706\u5f62\u6309\u94ae \u5185\u6bb5\u66f2\u7ebf", "float", "1.0", "0"), "1.0", "0.05", "A \u989c\u8272/Alpha", 25119),
                EffectParamDef.builder("lightColor", "\u5149\u6548\u989c\u8272", "color").defaultValue("#FFFFFFFF").group("A \u989c\u8272/Alpha").effectOpId(25004).build(),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("peakAlphaDay", "\u5cf0\u503c alpha (\u6d45\u8272)", "float", "0.8", "0"), "1", "0.01", "A \u989c\u8272/Alpha", 25001),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("peakAlphaNight", "\u5cf0\u503c alpha (\u6df1\u8272)", "float", "0.4", "0"), "1", "0.01", "A \u989c\u8272/Alpha", 25002),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("dimAlphaRatio", "dim \u6001 alpha \u6bd4\u4f8b", "float", "0.5", "0"), "1", "0.01", "A \u989c\u8272/Alpha", 25003),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("centerSmoothTau", "\u5706\u5fc3\u5e73\u6ed1 tau (ms\uff0c0=\u5173)", "float", "60", "0"), "200", "5", "A \u989c\u8272/Alpha", 25114),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringAlphaStartMode", "\u03b1\u8d77\u70b9(0\u4e3b/1\u6ee1/2\u5cf0)", "float", "0", "0"), "2", "1.0", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25051),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringAlphaScale", "\u03b1\u7f29\u653e", "float", "0.4", "0"), "1.0", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25066),
                EffectParamDef.builder("ringColor", "\u989c\u8272", "color").defaultValue("#FFFFFFFF").group("E Ring \u9542\u7a7a\u5706\u73af (Spec 03)").effectOpId(25052).build(),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringHollowRatio", "\u9542\u7a7a\u6bd4", "float", "0.5", "0"), "0.9", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25053),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringEdgeFeather", "\u5185\u7fbd\u5316", "float", "0.1", "0"), "0.5", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25054),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringOuterFeather", "\u5916\u7fbd\u5316", "float", "0.3", "0"), "0.5", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25067),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringRadiusMode", "\u534a\u5f84\u6a21\u5f0f(0\u7f29/1\u7edd)", "float", "0", "0"), "1", "1.0", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25055),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringRadiusScale", "\u534a\u5f84\u6bd4", "float", "1.0", "0.5"), "3.0", "0.1", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25056),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringAbsRadius", "\u7edd\u5bf9\u534a\u5f84L", "float", "600", "100"), "2000", "50", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25057),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringAbsRadiusRatio", "\u534a\u5f84\u500d\u7387", "float", "0", "0"), "3.0", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25065),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringBlurStartFactor", "blur\u8d77\u56e0\u5b50", "float", "0.12", "0"), "2.0", "0.01", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25063),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringBlurEndFactor", "blur\u7ec8\u56e0\u5b50", "float", "0.85", "0"), "4.0", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25064),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringScaleStart", "scale\u8d77", "float", "0", "0"), "0.5", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25060),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringScaleEnd", "scale\u7ec8", "float", "1.0", "0.5"), "2.0", "0.05", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25061),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("ringDuration", "\u65f6\u957fms", "float", "500", "0"), "2000", "10.0", "E Ring \u9542\u7a7a\u5706\u73af (Spec 03)", 25062),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("durGlowUp", "GLOW_UP \u65f6\u957f (ms)", "int", "450", "0"), "2000", "10", "F \u66f2\u7ebf/Duration", 25020),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("durFollow", "FOLLOW \u65f6\u957f (ms)", "int", "200", "0"), "2000", "10", "F \u66f2\u7ebf/Duration", 25021),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("durDim", "DIM_FOLLOW \u65f6\u957f (ms)", "int", "400", "0"), "2000", "10", "F \u66f2\u7ebf/Duration", 25022),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("durFadeOut", "FADE_OUT \u65f6\u957f (ms)", "int", "400", "0"), "2000", "10", "F \u66f2\u7ebf/Duration", 25023),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("curveGlowUp", "GLOW_UP Spring (durSec,bounce,vel)", "float[]", "0.2,0,0", "0"), "2", "0.01", "F \u66f2\u7ebf/Duration", 25030),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("curveFollow", "FOLLOW Bezier (x1,y1,x2,y2)", "float[]", "0.4,0,0.2,1", "0"), "1", "0.01", "F \u66f2\u7ebf/Duration", 25031),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("curveDim", "DIM Bezier (x1,y1,x2,y2)", "float[]", "0.25,0.12,0.25,1", "0"), "1", "0.01", "F \u66f2\u7ebf/Duration", 25032),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("curveFadeOut", "FADE_OUT Spring (durSec,bounce,vel)", "float[]", "0.5,0,0", "0"), "2", "0.01", "F \u66f2\u7ebf/Duration", 25033),
                EffectParamDef.builder("hdrEnable", "HDR \u5f00\u5173 (0\u5173/1\u5f00)", "bool").defaultValue("true").group("H HDR \u8d85\u4eae").effectOpId(25080).build(),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("hdrRatio", "HDR \u589e\u76ca", "float", "1.5", "1.0"), "4.0", "0.1", "H HDR \u8d85\u4eae", 25081),
                EffectParamDef.builder("windowHdrEnable", "Window HDR \u5f00\u5173 (colorMode=300 headroom=2.0)", "bool").defaultValue("false").group("H HDR \u8d85\u4eae").effectOpId(25110).build(),
                EffectParamDef.builder("vibrancyEnable", "\u900f\u5f69\u8272\u5f00\u5173 (0\u5173/1\u5f00)", "bool").defaultValue("true").group("V \u900f\u5f69\u8272").effectOpId(25082).build(),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyContentType", "ContentType(0-3)", "int", "1", "0"), "3", "1", "V \u900f\u5f69\u8272", 25083),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyBlurRadius", "\u6a21\u7cca\u534a\u5f84", "float", "0.5", "0"), "1", "0.05", "V \u900f\u5f69\u8272", 25084),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancySaturation", "\u9971\u548c\u5ea6", "float", "100", "0"), "200", "1", "V \u900f\u5f69\u8272", 25085),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask1R", "Mask1-R", "int", "255", "0"), "255", "1", "V \u900f\u5f69\u8272", 25086),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask1G", "Mask1-G", "int", "255", "0"), "255", "1", "V \u900f\u5f69\u8272", 25087),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask1B", "Mask1-B", "int", "255", "0"), "255", "1", "V \u900f\u5f69\u8272", 25088),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask1Opacity", "Mask1-\u4e0d\u900f\u660e\u5ea6", "float", "0", "0"), "1", "0.05", "V \u900f\u5f69\u8272", 25089),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask1Fusion", "Mask1-\u878d\u5408", "int", "10", "0"), "20", "1", "V \u900f\u5f69\u8272", 25090),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask2R", "Mask2-R", "int", "255", "0"), "255", "1", "V \u900f\u5f69\u8272", 25091),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask2G", "Mask2-G", "int", "255", "0"), "255", "1", "V \u900f\u5f69\u8272", 25092),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask2B", "Mask2-B", "int", "255", "0"), "255", "1", "V \u900f\u5f69\u8272", 25093),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask2Opacity", "Mask2-\u4e0d\u900f\u660e\u5ea6", "float", "1", "0"), "1", "0.05", "V \u900f\u5f69\u8272", 25094),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask2Fusion", "Mask2-\u878d\u5408", "int", "6", "0"), "20", "1", "V \u900f\u5f69\u8272", 25095),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask3R", "Mask3-R", "int", "0", "0"), "255", "1", "V \u900f\u5f69\u8272", 25096),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask3G", "Mask3-G", "int", "0", "0"), "255", "1", "V \u900f\u5f69\u8272", 25097),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask3B", "Mask3-B", "int", "0", "0"), "255", "1", "V \u900f\u5f69\u8272", 25098),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask3Opacity", "Mask3-\u4e0d\u900f\u660e\u5ea6", "float", "0", "0"), "1", "0.05", "V \u900f\u5f69\u8272", 25099),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyMask3Fusion", "Mask3-\u878d\u5408", "int", "0", "0"), "20", "1", "V \u900f\u5f69\u8272", 25100),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyFinalOpacity", "Final-\u4e0d\u900f\u660e\u5ea6", "float", "1", "0"), "1", "0.05", "V \u900f\u5f69\u8272", 25101),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("vibrancyFinalFusion", "Final-\u878d\u5408", "int", "0", "0"), "20", "1", "V \u900f\u5f69\u8272", 25102),
                EffectParamDef.builder("fadeOutOnAsyncUp", "\u5f02\u6b65\u6307\u62ac\u8d77\u6d88\u6563 (0=\u5706\u5fc3\u56de\u79fb/1=\u6d88\u6563)", "bool").defaultValue("false").group("Z \u5168\u5c40\u63a7\u5236").effectOpId(25115).build(),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("timeScale", "\u65f6\u95f4\u7f29\u653e (\u6162\u653e)", "float", "1.0", "0.25"), "1.0", "0.05", "Z \u5168\u5c40\u63a7\u5236", 25050),
                ParamDefFinisher.buildParamDef(ParamDefBuilders.createBuilder("radiusStrategy", "\u534a\u5f84\u7b56\u7565 (0=\u5bf9\u89d2\u7ebf/1=\u6700\u8fdc\u89d2/2=\u5706\u5f62\u5f25\u6563)", "int", "1", "0"), "2", "1", "Z \u5168\u5c40\u63a7\u5236", 25116));
    }
}
