/*
 * Builds and configures font-symbol drawables and spans from platform classes that exist only at
 * runtime, so every class, constructor and method is reached through reflection.
 * getFontSymbolDrawable checks an engine flag and font version captured once by the singleton. It
 * then builds a FontSymbolDrawable from a symbol name or code point and pushes each field set in
 * FontSymbolParams onto it through setSymbolParams. When the engine is off or the object reports
 * itself invalid, it returns the params' default drawable or resource instead. Each public setter
 * picks the drawable or span path by a substring of the object's class name and caches the
 * looked-up Method in a static field. Reflection failures are swallowed and show up only as a
 * false return or a skipped step.
 */
package com.torviria.widget.vfontsymbol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolTokenFactory;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.vbaseres.token.TokenParser;
import com.torviria.widget.manager.VFontWeightManger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @description newApi中FontSymbol的统一处理类
 */

public class FontSymbolHelper {

    /**
     * Static Method caches come in pairs because the drawable and span classes are different
     * types, and a Method found on one cannot be invoked on the other. A null field means the
     * lookup has not happened yet or has failed. A failed lookup is retried on the next call,
     * because nothing non-null is stored.
     */
    private static Method sSetAnimationReplaceWithDrawable_Str;
    private static Method sSetAnimationReplaceWithSpan_Str;
    private static Constructor sFontSymbolDrawableConstructor_String;
    private static Constructor sFontSymbolDrawableConstructor_Int;
    /**
     * Read once at class initialisation from a system property, with 550 as the fallback.
     * fitSystemFontWeight uses it both as the divisor and as the fallback for the current-size
     * property, so when that second property is missing the ratio is exactly 1.
     */
    public static final int DEFAULT_WEIGHT = VSystemPropertiesUtils.get("persist.vivo.defaultsize", 550);
    private static Class sFontSymbolDrawableClass;
    private static Class sFontSymbolSpanClass;
    private static Method sSetFastDraw;
    private static Method sSetFastDraw_Span;
    private static Method sSetAutoRefreshEnabled;
    private static Method sSetAutoRefreshEnabled_Span;
    private static Method sSetIsAutoMirror;
    private static Method sSetIsAutoMirrorSpan;
    private static Method sSetRenderTypeDrawable;
    private static Method sSetRenderTypeSpan;
    private static Method sSetColorDrawable;
    private static Method sSetColorSpan;
    private static Method sSetColorStateListDrawable;
    private static Method sSetColorStateListSpan;
    private static Method sGetFontVersion;
    private static Method sIsSymbolEngineEnabled;
    private static Method sSetAnimTypeDrawable;
    private static Method sSetAnimTypeSpan;
    private static Method sSetAnimRangeDrawable;
    private static Method sSetAnimRangeSpan;
    private static Method sSetAnimDirectionDrawable;
    private static Method sSetAnimDirectionSpan;
    private static Method sSetAnimNameDrawable;
    private static Method sSetAnimNameSpan;
    private static Method sSetAnimStyleDrawable;
    private static Method sSetAnimStyleSpan;
    private static Method sSetAnimInactiveLayerStyleDrawable;
    private static Method sSetAnimInactiveLayerStyleSpan;
    private static Method sSetAnimReversingDrawable;
    private static Method sSetAnimReversingSpan;
    private static Method sSetAnimationReplaceWithDrawable;
    private static Method sSetAnimationReplaceWithSpan;
    private static Method sSetAnimationReplaceDirectionDrawable;
    private static Method sSetAnimationReplaceDirectionSpan;
    private static Method sFrameIndexDrawable;
    private static Method sFrameIndexSpan;
    private static Method sSetWghtDrawable;
    private static Method sSetWghtSpan;
    private static Method sSetFixedWght;
    private static Method sSetFixedWghtSpan;
    private static Method sSetSymbolSizeDrawable;
    private static Method sSetSymbolSizeSpan;
    private static Method sSetSymbolParamsByTokenDrawable;
    private static Method sSetSymbolParamsByTokenSpan;
    private static Method sSetSymbolColorIsFollowSystemColorModeDrawable;
    private static Method sSetSymbolColorIsFollowSystemColorModeSpan;
    private static Method sSetAnimProgress;
    private static Method sSetAnimProgress_Span;
    private static Method sSetSpanLeftRightPadding;
    private static Method sInvalidateSelfSpan;
    private static Method sSetIsFixedDrawableSizeDrawable;
    private static Method sSetIsFixedDrawableSizeSpan;
    private static Method sIsValidDrawable;
    private static Method sIsValidSpan;
    private static Method sRegisterSymbolAnimCallback;
    private static Method sRegisterSymbolAnimCallback_Span;
    private static Method sSetAnimEndColor;
    private static Method sSetAnimEndColor_Span;
    private static Method sSetAnimEndColorByName;
    private static Method sSetAnimEndColorByName_Span;
    /**
     * Scratch value shared by all callers and overwritten on every scaling pass through
     * fitSystemFontWeight. Its initial 0 is never read, because every path that multiplies by it
     * assigns it first.
     */
    private static float sMultiple = 0;
    /**
     * Captured once in the constructor. Because the instance lives for the whole process, later
     * changes to the engine state or font version are not seen.
     */
    private boolean mIsSymbolEngineEnabled;
    private int mFontVersion;

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private volatile static FontSymbolHelper sInstance;
    private FontSymbolHelper(){
        // The engine state and font version are queried here so that getFontSymbolDrawable and
        // isSymbolAnimEnabled can test plain fields instead of reflecting on every call.
        mIsSymbolEngineEnabled = isSymbolEngineEnabled();
        mFontVersion = getFontVersion();
        VLogUtils.i("FontSymbolHelper", "isSymbolEngineEnabled=" + mIsSymbolEngineEnabled + ",fontVersion=" + mFontVersion);
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each constructing one.
     */
    public static FontSymbolHelper getInstance() {
        if (sInstance == null) {
            synchronized (FontSymbolHelper.class) {
                if (sInstance == null) {
                    sInstance = new FontSymbolHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null when the class cannot be loaded, and leaves the cache null so every later call
     * tries Class.forName again. Callers that dereference the result get a NullPointerException,
     * which their own try blocks catch.
     */
    private static Class getSymbolDrawableClass(){
        if(sFontSymbolDrawableClass == null){
            try {
                sFontSymbolDrawableClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
            } catch (Exception ignored) {
            }
        }
        return sFontSymbolDrawableClass;
    }

    /**
     * Same lazy, retry-on-failure lookup as the drawable class. Only the static engine queries
     * isSymbolEngineEnabled and getFontVersion use it.
     */
    private static Class getSymbolSpanClass(){
        if(sFontSymbolSpanClass == null){
            try {
                sFontSymbolSpanClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan");
            } catch (Exception ignored) {
            }
        }
        return sFontSymbolSpanClass;
    }

    /**
     * Convenience form that leaves fast drawing off and auto refresh on, which means neither flag
     * is pushed to the object.
     */
    public Object setFontSymbolDrawable(View view, FontSymbolParams symbolParams){
        return setFontSymbolDrawable(view, symbolParams, false, true);
    }

    /**
     * 获取FontSymbolDrawable后，设置到view控件上
     * @param view 控件
     * @param symbolParams 扩展参数
     * @param fastDraw 是否开启快速绘制
     * @param autoRefresh 是否开启自动刷新
     * @return 如果创建成功则返回FontSymbolDrawable对象，反之则为null或者其他
     */
    public Object setFontSymbolDrawable(View view, FontSymbolParams symbolParams, boolean fastDraw, boolean autoRefresh){
        // Nothing is created or attached when either argument is null.
        if(view == null || symbolParams == null){
            return null;
        }
        // The result may be a FontSymbolDrawable, the params' default drawable, or null. A plain
        // default drawable always fails isValid, because its class name matches neither symbol
        // class, so it takes the else branch.
        Object symbolDrawable = getFontSymbolDrawable(view.getContext(), symbolParams, fastDraw, autoRefresh);
        if(isValid(symbolDrawable) && symbolDrawable != null){
            // Only Drawable results are attached. An ImageView receives the result as its image,
            // and any other view receives it as its background.
            if(symbolDrawable instanceof Drawable) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable((Drawable) symbolDrawable);
                } else {
                    view.setBackground((Drawable) symbolDrawable);
                }
            }
        }else{
            VLogUtils.d("FontSymbolHelper", "fontSymbolDrawable is not valid");
            // getFontSymbolDrawable可能已返回defaultDrawable，这里会再次设置默认值
            setDefaultValue(view, symbolParams);
        }
        // Returns the same object whether or not it was attached, so callers can keep it for later
        // setter calls such as setAnimProgress.
        return symbolDrawable;
    }

    /**
     * 获取FontSymbolDrawable对象，设置symbolParams对象文字/颜色等函数
     * @param context 上下文
     * @param symbolParams 扩展参数
     * @param fastDraw 是否开启快速绘制
     * @param autoRefresh 是否开启自动刷新
     * @return 如果创建成功则返回FontSymbolDrawable对象，反之则为null或者其他
     */
    public Object getFontSymbolDrawable(Context context, FontSymbolParams symbolParams, boolean fastDraw, boolean autoRefresh){
        // A null context or params object gives null without creating anything.
        if(context == null || symbolParams == null){
            return null;
        }
        // All three gates must pass. getFontVersion reports 1 when its query fails, so a failed
        // probe also fails the version > 1 test. The style check is evaluated per call with the
        // given context, unlike the two values cached in the constructor.
        if(mIsSymbolEngineEnabled && VRomVersionUtils.isDomesticStyle16(context) && mFontVersion > 1) {
            try {
                int codePoint = symbolParams.symbolCodePoint;
                String symbolName = symbolParams.symbolName;
                Object symbolDrawable;
                // A non-empty symbol name takes precedence. With no name, the int constructor
                // receives symbolCodePoint, which stays 0 if it was never set.
                if(!TextUtils.isEmpty(symbolName)) {
                    // The constructor is cached statically. If the class is missing, or it lacks
                    // this constructor, the exception lands in the catch below and the method
                    // returns null. The default drawable is not used in that case.
                    if (sFontSymbolDrawableConstructor_String == null) {
                        sFontSymbolDrawableConstructor_String = getSymbolDrawableClass().getDeclaredConstructor(String.class);
                        sFontSymbolDrawableConstructor_String.setAccessible(true);
                    }
                    symbolDrawable = sFontSymbolDrawableConstructor_String.newInstance(symbolName);
                } else {
                    if (sFontSymbolDrawableConstructor_Int == null) {
                        sFontSymbolDrawableConstructor_Int = getSymbolDrawableClass().getDeclaredConstructor(int.class);
                        sFontSymbolDrawableConstructor_Int.setAccessible(true);
                    }
                    symbolDrawable = sFontSymbolDrawableConstructor_Int.newInstance(codePoint);
                }
                // With fastDraw false the call is skipped, so the object keeps whatever it started
                // with.
                if (fastDraw) {
                    setFastDraw(symbolDrawable, fastDraw);
                }

                // 只有成功关闭自动刷新时，设置参数后才手动刷新一次
                boolean doInvalidateFlag = false;
                // An autoRefresh value of true is never pushed down. The flag becomes true only
                // when the reflective call to disable auto refresh actually succeeded.
                if(!autoRefresh) {
                    doInvalidateFlag = setAutoRefreshEnabled(symbolDrawable, autoRefresh);
                }
                // Every configured field is applied before the validity test, and before the
                // single manual refresh that follows when auto refresh was disabled.
                setSymbolParams(symbolDrawable, symbolParams, context);
                if(doInvalidateFlag) {
                    invalidateSelf(symbolDrawable);
                }

                // Fallback order is defaultDrawable first, then any non-zero defaultResId. If the
                // object is invalid and neither default is set, the invalid object itself is
                // returned below. A missing resource makes getDrawable throw, which the catch
                // turns into a null result.
                if(!isValid(symbolDrawable) && symbolParams.defaultDrawable != null){
                    VLogUtils.d("FontSymbolHelper", "fontSymbolDrawable is not valid,use defaultDrawable");
                    return symbolParams.defaultDrawable;
                }else if(!isValid(symbolDrawable) && symbolParams.defaultResId != 0){
                    Drawable defaultDrawable = context.getDrawable(symbolParams.defaultResId);
                    VLogUtils.d("FontSymbolHelper", "fontSymbolDrawable is not valid,use defaultResId");
                    return defaultDrawable;
                }
                return symbolDrawable;
            }catch (Exception e){
                if(VLogUtils.sIsDebugOn) {
                    VLogUtils.e("FontSymbolHelper", "setFontSymbolDrawable exception: ", e);
                }
            }
        }else{
            // Engine-off path. Here defaultResId must be greater than 0, whereas the path above
            // accepts any non-zero id. With a negative id this branch therefore returns null.
            VLogUtils.d("FontSymbolHelper", "SymbolEngine is not Enable, rom = " + VRomVersionUtils.getMergedRomVersion(context) + ",mFontVersion=" + mFontVersion);
            if(symbolParams.defaultDrawable != null){
                return symbolParams.defaultDrawable;
            }else if(symbolParams.defaultResId > 0){
                return context.getDrawable(symbolParams.defaultResId);
            }
        }
        // Reached after a caught exception, or when the engine is off and no default is set.
        return null;
    }

    /**
     * 获取FontSymbolDrawable对象，设置symbolParams对象文字/颜色等函数
     * @param context 上下文
     * @param symbolParams 扩展参数
     * @return 如果创建成功则返回FontSymbolDrawable对象，反之则为null或者其他
     */
    public Object getFontSymbolDrawable(Context context, FontSymbolParams symbolParams){
        // Same defaults as the view overload: fast drawing off, auto refresh on.
        return getFontSymbolDrawable(context, symbolParams, false, true);
    }

    /**
     * On an ImageView, defaultDrawable wins, then defaultResId as the image resource. Any other
     * view, or an ImageView with neither default set, falls through to the background check.
     * defaultDrawable is never applied to a view that is not an ImageView.
     */
    private void setDefaultValue(View view, FontSymbolParams symbolParams){
        if(view instanceof ImageView){
            if(symbolParams.defaultDrawable != null){
                ((ImageView)view).setImageDrawable(symbolParams.defaultDrawable);
                return;
            }
            if(symbolParams.defaultResId != 0){
                ((ImageView) view).setImageResource(symbolParams.defaultResId);
                return;
            }
        } if(symbolParams.defaultResId != 0){
            view.setBackgroundResource(symbolParams.defaultResId);
        }
    }

    /**
     * Applies the params in a fixed order, each step guarded by its own "set" sentinel. Most ints
     * use -1, while renderType and animReplaceWithUnicode use 0. Most booleans are pushed only
     * when true, but isFollowSystemColorMode is pushed only when false. Strings are pushed only
     * when non-empty.
     */
    private void setSymbolParams(Object symbolDrawable, FontSymbolParams symbolParams, Context context){
        VFontWeightManger.getInstance().getIsBoldFontWeightOpen(context);

        // 默认颜色类型作为索引0的颜色
        try {
            // The resolved colour is written into index 0 of the colors map. setColors returns the
            // same params object, so the caller's instance keeps this entry afterwards. A lookup
            // failure is only logged, and the remaining steps still run.
            if(symbolParams.defaultColorType != null && symbolParams.defaultColorType.getColorRes() != 0){
                symbolParams = symbolParams.setColors(0, context.getResources().getColor(symbolParams.defaultColorType.getColorRes()));
            }
        } catch (Exception exception) {
            if(VLogUtils.sIsDebugOn) {
                VLogUtils.e("FontSymbolHelper", "setSymbolParams defaultColorRes error:", exception);
            }
        }
        if (!TextUtils.isEmpty(symbolParams.animName)) {
            setAnimName(symbolDrawable, symbolParams.animName);
        }
        // frameIndex -1 means no frame was requested. Any other value, including 0, is sent to
        // setFrame.
        if (symbolParams.frameIndex != -1) {
            setFrame(symbolDrawable, symbolParams.frameIndex);
        }
        // Token优于Size
        if(symbolParams.defaultTorviriaSymbolType != null){
            // A symbol type overwrites wghtValue and symbolSize on this same params object, so any
            // explicit values set earlier are replaced. The type's size is converted with
            // VPixelUtils.sp2px, because setSymbolSize works in px.
            symbolParams = symbolParams.setWghtValue(symbolParams.defaultTorviriaSymbolType.getWght())
                    .setSymbolSize(VPixelUtils.sp2px(context, symbolParams.defaultTorviriaSymbolType.getSize()));
        }
        // With wghtLimit set, the object is first marked as fixed and then receives the raw
        // weight. Without it, setWght scales the value through fitSystemFontWeight.
        if (symbolParams.wghtValue != -1) {
            if(symbolParams.wghtLimit){
                setFixedWght(symbolDrawable, symbolParams.wghtLimit);
            }
            setWght(symbolDrawable, symbolParams.wghtValue, symbolParams.wghtLimit);
        }
        if(symbolParams.symbolSize != -1) {
            if(symbolParams.fontLimit != -1) {
                // The clamped size is cast to int, which drops any fraction; a clamped 47.9
                // becomes 47 px. A fontLimit of -1 skips the clamp and passes symbolSize
                // unchanged.
                setSymbolSize(symbolDrawable, (int) VFontSizeLimitUtils.resetFontsizeIfneeded(context, symbolParams.symbolSize, symbolParams.fontLimit));
            }else{
                setSymbolSize(symbolDrawable, symbolParams.symbolSize);
            }
        }
        // The -1 sentinel is compared exactly as a float, so any other value, including 0, is
        // pushed.
        if(symbolParams.progress != -1) {
            setAnimProgress(symbolDrawable, symbolParams.progress);
        }
        // A non-empty token replaces render type and all colour handling. The colors and
        // colorStateLists maps, including the index-0 colour added from defaultColorType, are then
        // ignored.
        if(!TextUtils.isEmpty(symbolParams.symbolToken)){
            setSymbolParamsByToken(symbolDrawable, symbolParams.symbolToken);
        }else{
            if (symbolParams.renderType != 0) {
                setRenderType(symbolDrawable, symbolParams.renderType);
            }
            // Int colours take precedence: if this map has any entry, including the default-colour
            // entry at index 0, the colorStateLists map is skipped entirely. Only indices 0, 1 and
            // 2 are forwarded; an entry at index 3 is dropped silently.
            if (symbolParams.colors != null && symbolParams.colors.size() != 0) {
                for (Map.Entry<Integer, Integer> entry : symbolParams.colors.entrySet()) {
                    Integer key = entry.getKey();
                    Integer value = entry.getValue();
                    if (key < 0 || key >= 3) {
                        continue;
                    }
                    setColor(symbolDrawable, key, value);
                }
            } else if (symbolParams.colorStateLists != null && symbolParams.colorStateLists.size() != 0) {
                // State lists are used only when no int colour exists, and the same 0 to 2 index
                // range applies.
                for (Map.Entry<Integer, ColorStateList> entry : symbolParams.colorStateLists.entrySet()) {
                    Integer key = entry.getKey();
                    ColorStateList value = entry.getValue();
                    if (key < 0 || key >= 3) {
                        continue;
                    }
                    setColor(symbolDrawable, key, value);
                }
            }
        }
        // The params default is true, so the call is made only to switch following off. Otherwise
        // the object keeps its own setting.
        if(!symbolParams.isFollowSystemColorMode){
            setSymbolColorIsFollowSystemColorMode(symbolDrawable, symbolParams.isFollowSystemColorMode);
        }

        // Like the other boolean options below, this is pushed only when true. A false value
        // leaves the object's own state untouched rather than forcing it off.
        if(symbolParams.isFixedDrawableSize){
            setIsFixedDrawableSize(symbolDrawable, symbolParams.isFixedDrawableSize);
        }

        // The animation style, type, direction and range use -1 as "not set". Each is pushed
        // independently, so any subset can be configured.
        if (symbolParams.animStyle != -1) {
            setAnimationStyle(symbolDrawable, symbolParams.animStyle);
        }
        if(symbolParams.animType != -1){
            setAnimationType(symbolDrawable, symbolParams.animType);
        }
        if (symbolParams.animDirection != -1) {
            setAnimationDirection(symbolDrawable, symbolParams.animDirection);
        }
        if(symbolParams.isAutoMirror){
            setIsAutoMirror(symbolDrawable, symbolParams.isAutoMirror);
        }
        if (symbolParams.animRange != -1) {
            setAnimationRange(symbolDrawable, symbolParams.animRange);
        }

        // 图符动效相关
        if(symbolParams.animInactiveLayerStyle != -1){
            // Both layer style and replace direction use -1 as "unset". A replace direction is
            // meaningful together with the replacement symbol chosen a few lines below.
            setAnimationInactiveLayersStyle(symbolDrawable, symbolParams.animInactiveLayerStyle);
        }
        if(symbolParams.animReplaceDirection != -1){
            setAnimationReplaceDirection(symbolDrawable, symbolParams.animReplaceDirection);
        }
        if(symbolParams.animReversing){
            setAnimationReversing(symbolDrawable, symbolParams.animReversing);
        }
        // A replacement symbol name beats a code point. A code point of 0 counts as unset, so only
        // one replacement form is ever sent.
        if(!TextUtils.isEmpty(symbolParams.animReplaceWithSymbolName)){
            setAnimationReplaceWith(symbolDrawable, symbolParams.animReplaceWithSymbolName);
        }else{
            if(symbolParams.animReplaceWithUnicode != 0){
                setAnimationReplaceWith(symbolDrawable, symbolParams.animReplaceWithUnicode);
            }
        }
        if(symbolParams.symbolAnimCallback != null){
            // registerSymbolAnimCallback also returns silently when isSymbolAnimEnabled is false,
            // so a callback set here may never be registered.
            registerSymbolAnimCallback(symbolDrawable,symbolParams.symbolAnimCallback);
        }
        // End colours given as ints and as names are both applied when both maps are filled, ints
        // first. Each map forwards only indices 0 to 2.
        if(symbolParams.animEndColors != null && symbolParams.animEndColors.size() > 0){
            for (Map.Entry<Integer, Integer> entry : symbolParams.animEndColors.entrySet()) {
                Integer key = entry.getKey();
                Integer value = entry.getValue();
                if (key < 0 || key >= 3) {
                    continue;
                }
                setAnimEndColor(symbolDrawable, key, value);
            }
        }
        if(symbolParams.animEndColorStrs != null && symbolParams.animEndColorStrs.size() > 0){
            for (Map.Entry<Integer, String> entry : symbolParams.animEndColorStrs.entrySet()) {
                Integer key = entry.getKey();
                String value = entry.getValue();
                if (key < 0 || key >= 3) {
                    continue;
                }
                setAnimEndColorByName(symbolDrawable, key, value);
            }
        }

        // FontSymbolSpan的左右Padding设置
        if(symbolParams.spanLeftPadding > 0 || symbolParams.spanRightPadding > 0){
            // Only positive padding triggers the call. setSpanLeftRightPadding acts only on span
            // objects, so for the FontSymbolDrawable built by getFontSymbolDrawable it does
            // nothing.
            setSpanLeftRightPadding(symbolDrawable, symbolParams.spanLeftPadding, symbolParams.spanRightPadding);
        }
    }

    /**
     * 设置是否快速绘制
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param fastDraw 是否开启快速绘制
     * @return 是否成功
     */
    public boolean setFastDraw(Object symbolObj, boolean fastDraw) {
        // A null object returns false before any reflection.
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try{
            // The path is chosen by substring match on the runtime class name, and each class gets
            // its own cached Method. flag is set after the if/else, so an object whose class
            // matches neither name still returns true. A missing method or a failed invoke returns
            // false.
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetFastDraw == null){
                    sSetFastDraw = VReflectionUtils.getDeclaredMethod(symbolObj,"setFastDraw", new Class[]{boolean.class});
                    sSetFastDraw.setAccessible(true);
                }
                sSetFastDraw.invoke(symbolObj, fastDraw);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetFastDraw_Span == null){
                    sSetFastDraw_Span = VReflectionUtils.getDeclaredMethod(symbolObj,"setFastDraw", new Class[]{boolean.class});
                    sSetFastDraw_Span.setAccessible(true);
                }
                sSetFastDraw_Span.invoke(symbolObj, fastDraw);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 是否开启自动刷新
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param autoRefresh 是否开启自动刷新
     * @return 是否成功
     */
    public boolean setAutoRefreshEnabled(Object symbolObj, boolean autoRefresh) {
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try{
            // Same dispatch as setFastDraw. getFontSymbolDrawable relies on the boolean result to
            // decide whether it must invalidate the drawable once itself.
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAutoRefreshEnabled == null){
                    sSetAutoRefreshEnabled = VReflectionUtils.getDeclaredMethod(symbolObj,"setAutoRefreshEnabled", new Class[]{boolean.class});
                    sSetAutoRefreshEnabled.setAccessible(true);
                }
                sSetAutoRefreshEnabled.invoke(symbolObj, autoRefresh);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAutoRefreshEnabled_Span == null){
                    sSetAutoRefreshEnabled_Span = VReflectionUtils.getDeclaredMethod(symbolObj,"setAutoRefreshEnabled", new Class[]{boolean.class});
                    sSetAutoRefreshEnabled_Span.setAccessible(true);
                }
                sSetAutoRefreshEnabled_Span.invoke(symbolObj, autoRefresh);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * Scales a weight to the system font setting, recomputing everything on each call. Example
     * with the system default font, a current-size property of 660 and DEFAULT_WEIGHT 550: 55
     * becomes 550, the ratio is 1.2, and the result is 660. With neither the system default font
     * nor the overseas flag, the input is returned unchanged.
     */
    private int fitSystemFontWeight(int wght) {
        boolean systemFont = VTextWeightUtils.verifyDefaultFont();
        if (systemFont) {
            // Only values from 1 to 99 are multiplied by ten, so 55 and 550 scale identically. A
            // value of 0, or any value of 100 or more, skips this step.
            if (wght > 0 && wght < 100) {
                wght *= 10;
            }
            // 按系统字体大小与默认大小的比例缩放
            int deviceVersion = VSystemPropertiesUtils.get("persist.system.vivo.fontsize", DEFAULT_WEIGHT);
            // 1.0F forces float division. Integer division would turn a ratio such as 660 over 550
            // into 1.
            sMultiple = 1.0F * deviceVersion / DEFAULT_WEIGHT;
            // 海外开启粗体时，缩放比例1.75
            if(VReflectionUtils.isOverSeas()  && VFontWeightManger.getInstance().getIsBoldFontWeightOpen(null)){
                sMultiple = 1.75F;
            }
            // The compound assignment multiplies as float and truncates back to int. Example: 550
            // times 1.75 gives 962.5, stored as 962.
            wght *= sMultiple;
        }else{
            // 非系统默认字体时只在海外处理
            if(VReflectionUtils.isOverSeas()) {
                if (wght > 0 && wght < 100) {
                    wght *= 10;
                }
                // 海外开启粗体时，缩放比例1.75
                sMultiple = 1.0F;
                if (VFontWeightManger.getInstance().getIsBoldFontWeightOpen(null)) {
                    sMultiple = 1.75F;
                }
                wght *= sMultiple;
            }
        }
        return wght;
    }

    /**
     * 是否开启自动镜像
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param isAutoMirror 是否开启自动镜像
     * @return 是否成功
     */
    public boolean setIsAutoMirror(Object symbolObj, boolean isAutoMirror) {
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetIsAutoMirror == null){
                    sSetIsAutoMirror = VReflectionUtils.getDeclaredMethod(symbolObj,"setIsAutoMirror", new Class[]{boolean.class});
                    sSetIsAutoMirror.setAccessible(true);
                }
                sSetIsAutoMirror.invoke(symbolObj, isAutoMirror);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetIsAutoMirrorSpan == null){
                    sSetIsAutoMirrorSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setIsAutoMirror", new Class[]{boolean.class});
                    sSetIsAutoMirrorSpan.setAccessible(true);
                }
                sSetIsAutoMirrorSpan.invoke(symbolObj, isAutoMirror);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置纹理类型
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param renderType 纹理类型
     * @return 是否成功
     */
    public boolean setRenderType(Object symbolObj, int renderType) {
        if(symbolObj == null){
            return false;
        }
        // Same dispatch and return rules as setFastDraw. setSymbolParams calls this only for a
        // non-zero renderType.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetRenderTypeDrawable == null){
                    sSetRenderTypeDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setRenderType", new Class[]{int.class});
                    sSetRenderTypeDrawable.setAccessible(true);
                }
                sSetRenderTypeDrawable.invoke(symbolObj, renderType);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetRenderTypeSpan == null){
                    sSetRenderTypeSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setRenderType", new Class[]{int.class});
                    sSetRenderTypeSpan.setAccessible(true);
                }
                sSetRenderTypeSpan.invoke(symbolObj, renderType);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置颜色
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param index 颜色索引
     * @param color 颜色值
     * @return 是否成功
     */
    public boolean setColor(Object symbolObj, int index , int color) {
        if(symbolObj == null){
            return false;
        }
        // Unlike the ColorStateList overload, this one does not invalidate the drawable. The
        // redraw is left to the object or to a later invalidateSelf call.
        boolean flag = false;
        try {
            if (symbolObj.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetColorDrawable == null) {
                    sSetColorDrawable = VReflectionUtils.getDeclaredMethod(symbolObj, "setColor", new Class[]{int.class, int.class});
                    sSetColorDrawable.setAccessible(true);
                }
                sSetColorDrawable.invoke(symbolObj, index, color);
            } else if (symbolObj.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetColorSpan == null) {
                    sSetColorSpan = VReflectionUtils.getDeclaredMethod(symbolObj, "setColor", new Class[]{int.class, int.class});
                    sSetColorSpan.setAccessible(true);
                }
                sSetColorSpan.invoke(symbolObj, index, color);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置颜色
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param index 颜色索引
     * @param colorStateList 颜色值，可以为 ColorStateList 类型
     * @return 是否成功
     */
    public boolean setColor(Object symbolObj, int index , ColorStateList colorStateList) {
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetColorStateListDrawable == null){
                    // The reflected method name is setColorStateLists, not setColor, even though
                    // this overload shares the public name.
                    sSetColorStateListDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setColorStateLists", new Class[]{int.class, ColorStateList.class});
                    sSetColorStateListDrawable.setAccessible(true);
                }
                sSetColorStateListDrawable.invoke(symbolObj, index, colorStateList);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetColorStateListSpan == null){
                    sSetColorStateListSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setColorStateLists", new Class[]{int.class, ColorStateList.class});
                    sSetColorStateListSpan.setAccessible(true);
                }
                sSetColorStateListSpan.invoke(symbolObj, index, colorStateList);
            }
            // The redraw runs only after the reflective call succeeded. Spans are not refreshed
            // here.
            Drawable drawable = null;
            if(symbolObj instanceof Drawable) {
                drawable = (Drawable)symbolObj;
                drawable.invalidateSelf();
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置动画类型
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param type 动画类型
     * @return 是否成功
     */
    public boolean setAnimationType(Object symbolObj, int type) {
        if(symbolObj == null){
            return false;
        }
        // Same dispatch and return rules as setFastDraw. The int is forwarded unchanged, and
        // setSymbolParams calls this only when animType is not -1.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimTypeDrawable == null){
                    sSetAnimTypeDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationType", new Class[]{int.class});
                    sSetAnimTypeDrawable.setAccessible(true);
                }
                sSetAnimTypeDrawable.invoke(symbolObj, type);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimTypeSpan == null){
                    sSetAnimTypeSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationType", new Class[]{int.class});
                    sSetAnimTypeSpan.setAccessible(true);
                }
                sSetAnimTypeSpan.invoke(symbolObj, type);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置动画范围
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param range 动画范围
     * @return 是否成功
     */
    public boolean setAnimationRange(Object symbolObj, int range){
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern. setSymbolParams calls this only when animRange is not -1.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimRangeDrawable == null){
                    sSetAnimRangeDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationRange", new Class[]{int.class});
                    sSetAnimRangeDrawable.setAccessible(true);
                }
                sSetAnimRangeDrawable.invoke(symbolObj, range);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimRangeSpan == null){
                    sSetAnimRangeSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationRange", new Class[]{int.class});
                    sSetAnimRangeSpan.setAccessible(true);
                }
                sSetAnimRangeSpan.invoke(symbolObj, range);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置动画的方向
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param direction 动画方向
     * @return 是否成功
     */
    public boolean setAnimationDirection(Object symbolObj, int direction){
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern, forwarding the direction unchanged.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimDirectionDrawable == null){
                    sSetAnimDirectionDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationDirection", new Class[]{int.class});
                    sSetAnimDirectionDrawable.setAccessible(true);
                }
                sSetAnimDirectionDrawable.invoke(symbolObj, direction);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimDirectionSpan == null){
                    sSetAnimDirectionSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationDirection", new Class[]{int.class});
                    sSetAnimDirectionSpan.setAccessible(true);
                }
                sSetAnimDirectionSpan.invoke(symbolObj, direction);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 刷新控件重绘图标
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @return 是否成功
     */
    public boolean invalidateSelf(Object symbolObj){
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try{
            // Drawables are refreshed through the ordinary Drawable call, with no reflection.
            // Spans use their no-argument invalidateSelfSpan method, looked up once and cached.
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                ((Drawable)symbolObj).invalidateSelf();
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sInvalidateSelfSpan == null){
                    sInvalidateSelfSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"invalidateSelfSpan", null);
                    sInvalidateSelfSpan.setAccessible(true);
                }
                sInvalidateSelfSpan.invoke(symbolObj);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置动画名称
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param name 动画名称
     * @return 是否成功
     */
    public boolean setAnimName(Object symbolObj, String name) {
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern. setSymbolParams calls this only for a non-empty name, but a
        // direct caller may pass null through to the object.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimNameDrawable == null){
                    sSetAnimNameDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimName", new Class[]{String.class});
                    sSetAnimNameDrawable.setAccessible(true);
                }
                sSetAnimNameDrawable.invoke(symbolObj, name);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimNameSpan == null){
                    sSetAnimNameSpan= VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimName", new Class[]{String.class});
                    sSetAnimNameSpan.setAccessible(true);
                }
                sSetAnimNameSpan.invoke(symbolObj, name);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置动画样式
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param style 动画样式
     * @return 是否成功
     */
    public boolean setAnimationStyle(Object symbolObj, int style){
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern. setSymbolParams calls this only when animStyle is not -1.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimStyleDrawable == null){
                    sSetAnimStyleDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationStyle", new Class[]{int.class});
                    sSetAnimStyleDrawable.setAccessible(true);
                }
                sSetAnimStyleDrawable.invoke(symbolObj, style);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimStyleSpan == null){
                    sSetAnimStyleSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationStyle", new Class[]{int.class});
                    sSetAnimStyleSpan.setAccessible(true);
                }
                sSetAnimStyleSpan.invoke(symbolObj, style);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置非活跃图层的动画样式
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param style 样式
     * @return 是否成功
     */
    public boolean setAnimationInactiveLayersStyle(Object symbolObj, int style){
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern, forwarding the inactive-layer style unchanged.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimInactiveLayerStyleDrawable == null){
                    sSetAnimInactiveLayerStyleDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationInactiveLayersStyle", new Class[]{int.class});
                    sSetAnimInactiveLayerStyleDrawable.setAccessible(true);
                }
                sSetAnimInactiveLayerStyleDrawable.invoke(symbolObj, style);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimInactiveLayerStyleSpan == null){
                    sSetAnimInactiveLayerStyleSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationInactiveLayersStyle", new Class[]{int.class});
                    sSetAnimInactiveLayerStyleSpan.setAccessible(true);
                }
                sSetAnimInactiveLayerStyleSpan.invoke(symbolObj, style);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 是否逆向执行动画，即反序
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param reversing 逆向执行动画
     * @return 是否成功
     */
    public boolean setAnimationReversing(Object symbolObj, boolean reversing){
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern. setSymbolParams pushes only true, so a reversal is never switched
        // off through the params.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimReversingDrawable == null){
                    sSetAnimReversingDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReversing", new Class[]{boolean.class});
                    sSetAnimReversingDrawable.setAccessible(true);
                }
                sSetAnimReversingDrawable.invoke(symbolObj, reversing);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimReversingSpan == null){
                    sSetAnimReversingSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReversing", new Class[]{boolean.class});
                    sSetAnimReversingSpan.setAccessible(true);
                }
                sSetAnimReversingSpan.invoke(symbolObj, reversing);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置动画替代的字符
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param unicode 代码点
     * @return 是否成功
     */
    public boolean setAnimationReplaceWith(Object symbolObj, int unicode) {
        if(symbolObj == null){
            return false;
        }
        // The int and String overloads keep separate Method caches, because the reflected
        // signatures differ by parameter type.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimationReplaceWithDrawable == null){
                    sSetAnimationReplaceWithDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReplaceWith", new Class[]{int.class});
                    sSetAnimationReplaceWithDrawable.setAccessible(true);
                }
                sSetAnimationReplaceWithDrawable.invoke(symbolObj, unicode);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimationReplaceWithSpan == null){
                    sSetAnimationReplaceWithSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReplaceWith", new Class[]{int.class});
                    sSetAnimationReplaceWithSpan.setAccessible(true);
                }
                sSetAnimationReplaceWithSpan.invoke(symbolObj, unicode);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }


    /**
     * 设置动画替代的字符名称
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param symbolName 字符名称
     * @return 是否成功
     */
    public boolean setAnimationReplaceWith(Object symbolObj, String symbolName) {
        if(symbolObj == null){
            return false;
        }
        // String variant of the replacement symbol. setSymbolParams prefers it over the code point
        // form whenever the name is non-empty.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimationReplaceWithDrawable_Str == null){
                    sSetAnimationReplaceWithDrawable_Str = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReplaceWith", new Class[]{String.class});
                    sSetAnimationReplaceWithDrawable_Str.setAccessible(true);
                }
                sSetAnimationReplaceWithDrawable_Str.invoke(symbolObj, symbolName);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimationReplaceWithSpan_Str == null){
                    sSetAnimationReplaceWithSpan_Str = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReplaceWith", new Class[]{String.class});
                    sSetAnimationReplaceWithSpan_Str.setAccessible(true);
                }
                sSetAnimationReplaceWithSpan_Str.invoke(symbolObj, symbolName);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置替换动画的方向，结合{@link #setAnimationReplaceWith}用
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param direction 替换方向
     * @return 是否成功
     */
    public boolean setAnimationReplaceDirection(Object symbolObj, int direction){
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern, forwarding the replace direction unchanged.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimationReplaceDirectionDrawable == null){
                    sSetAnimationReplaceDirectionDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReplaceDirection", new Class[]{int.class});
                    sSetAnimationReplaceDirectionDrawable.setAccessible(true);
                }
                sSetAnimationReplaceDirectionDrawable.invoke(symbolObj, direction);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimationReplaceDirectionSpan == null){
                    sSetAnimationReplaceDirectionSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimationReplaceDirection", new Class[]{int.class});
                    sSetAnimationReplaceDirectionSpan.setAccessible(true);
                }
                sSetAnimationReplaceDirectionSpan.invoke(symbolObj, direction);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置帧索引
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param frameIndex 帧索引
     * @return 是否成功
     */
    public boolean setFrame(Object symbolObj, int frameIndex) {
        if(symbolObj == null){
            return false;
        }
        // Same dispatch pattern. setSymbolParams treats -1 as "no frame", so frame 0 is still
        // sent.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sFrameIndexDrawable == null){
                    sFrameIndexDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setFrame", new Class[]{int.class});
                    sFrameIndexDrawable.setAccessible(true);
                }
                sFrameIndexDrawable.invoke(symbolObj, frameIndex);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sFrameIndexSpan == null){
                    sFrameIndexSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setFrame", new Class[]{int.class});
                    sFrameIndexSpan.setAccessible(true);
                }
                sFrameIndexSpan.invoke(symbolObj, frameIndex);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * 设置wght
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param wghtValue wght值，如100、200
     * @param wghtLimit 限制不随系统字体粗细影响
     */
    public void setWght(Object symbolObj, int wghtValue, boolean wghtLimit) {
        // Returns nothing, and the null check sits inside the try, so every failure is silent.
        // fitSystemFontWeight runs only when wghtLimit is false. Example: 55 with the limit
        // becomes 55; without it, on the system default font at ratio 1, it becomes 550.
        try{
            if(symbolObj == null){
                return;
            }
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetWghtDrawable == null){
                    sSetWghtDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setWght", new Class[]{int.class});
                    sSetWghtDrawable.setAccessible(true);
                }
                sSetWghtDrawable.invoke(symbolObj, wghtLimit ? wghtValue : fitSystemFontWeight(wghtValue));
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetWghtSpan == null){
                    sSetWghtSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setWght", new Class[]{int.class});
                    sSetWghtSpan.setAccessible(true);
                }
                sSetWghtSpan.invoke(symbolObj, wghtLimit ? wghtValue : fitSystemFontWeight(wghtValue));
            }
        }catch (Exception e){
        }
    }

    /**
     * 设置是否固定wght
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param wghtLimit 是否固定wght
     * @return 是否成功
     */
    public boolean setFixedWght(Object symbolObj, boolean wghtLimit) {
        if(symbolObj == null){
            return false;
        }
        // Same dispatch and return rules as setFastDraw. In setSymbolParams it runs before
        // setWght, and only when wghtLimit is true.
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetFixedWght == null){
                    sSetFixedWght = VReflectionUtils.getDeclaredMethod(symbolObj,"setFixedWght", new Class[]{boolean.class});
                    sSetFixedWght.setAccessible(true);
                }
                sSetFixedWght.invoke(symbolObj, wghtLimit);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetFixedWghtSpan == null){
                    sSetFixedWghtSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setFixedWght", new Class[]{boolean.class});
                    sSetFixedWghtSpan.setAccessible(true);
                }
                sSetFixedWghtSpan.invoke(symbolObj, wghtLimit);
            }
            flag = true;
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * 设置大小
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param symbolSize 字体图符大小（单位为px）
     */
    public void setSymbolSize(Object symbolObj, int symbolSize) {
        // Expects px. Failures, including a null object, are silent because the method returns
        // void.
        try{
            if(symbolObj == null){
                return;
            }
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetSymbolSizeDrawable == null){
                    sSetSymbolSizeDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setSymbolSize", new Class[]{int.class});
                    sSetSymbolSizeDrawable.setAccessible(true);
                }
                sSetSymbolSizeDrawable.invoke(symbolObj, symbolSize);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetSymbolSizeSpan == null){
                    sSetSymbolSizeSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setSymbolSize", new Class[]{int.class});
                    sSetSymbolSizeSpan.setAccessible(true);
                }
                sSetSymbolSizeSpan.invoke(symbolObj, symbolSize);
            }
        }catch (Exception e){
        }
    }

    /**
     * 设置图符属性Token
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param token 图符属性token
     */
    public void setSymbolParamsByToken(Object symbolObj, String token){
        // setSymbolParams sends a token only when it is non-empty. When it does, render type and
        // colours are not pushed separately.
        try{
            if(symbolObj == null){
                return;
            }
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetSymbolParamsByTokenDrawable == null){
                    sSetSymbolParamsByTokenDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setSymbolParamsByToken", new Class[]{String.class});
                    sSetSymbolParamsByTokenDrawable.setAccessible(true);
                }
                sSetSymbolParamsByTokenDrawable.invoke(symbolObj, token);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetSymbolParamsByTokenSpan == null){
                    sSetSymbolParamsByTokenSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setSymbolParamsByToken", new Class[]{String.class});
                    sSetSymbolParamsByTokenSpan.setAccessible(true);
                }
                sSetSymbolParamsByTokenSpan.invoke(symbolObj, token);
            }
        }catch (Exception e){
        }
    }

    /**
     * 设置图符颜色是否跟随系统深浅色模式
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param setSymbolColorIsFollowSystemColorMode 是否跟随系统深浅色模式
     */
    public void setSymbolColorIsFollowSystemColorMode(Object symbolObj, boolean setSymbolColorIsFollowSystemColorMode){
        // The object receives the flag as given. setSymbolParams calls this only to pass false.
        try{
            if(symbolObj == null){
                return;
            }
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetSymbolColorIsFollowSystemColorModeDrawable == null){
                    sSetSymbolColorIsFollowSystemColorModeDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                    sSetSymbolColorIsFollowSystemColorModeDrawable.setAccessible(true);
                }
                sSetSymbolColorIsFollowSystemColorModeDrawable.invoke(symbolObj, setSymbolColorIsFollowSystemColorMode);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetSymbolColorIsFollowSystemColorModeSpan == null){
                    sSetSymbolColorIsFollowSystemColorModeSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                    sSetSymbolColorIsFollowSystemColorModeSpan.setAccessible(true);
                }
                sSetSymbolColorIsFollowSystemColorModeSpan.invoke(symbolObj, setSymbolColorIsFollowSystemColorMode);
            }
        }catch (Exception e){
        }
    }

    /**
     * 设置动画进度
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param progress 进度
     */
    public void setAnimProgress(Object symbolObj, float progress){
        // The method is looked up with float.class, so the float argument is boxed at invoke time
        // and unboxed again by reflection.
        try{
            if(symbolObj == null){
                return;
            }
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimProgress == null){
                    sSetAnimProgress = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimProgress", new Class[]{float.class});
                    sSetAnimProgress.setAccessible(true);
                }
                sSetAnimProgress.invoke(symbolObj, progress);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimProgress_Span == null){
                    sSetAnimProgress_Span = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimProgress", new Class[]{float.class});
                    sSetAnimProgress_Span.setAccessible(true);
                }
                sSetAnimProgress_Span.invoke(symbolObj, progress);
            }
        }catch (Exception e){
        }
    }


    /**
     * 设置FontSymbolSpan左右边距
     * @param symbolObj FontSymbolSpan对象
     * @param spanLeftPadding 左边距
     * @param spanRightPadding 右边距
     */
    //目前边距仅支持FontSymbolSpan
    public void setSpanLeftRightPadding(Object symbolObj, int spanLeftPadding, int spanRightPadding){
        // Only span objects are handled. A FontSymbolDrawable matches neither branch, and the call
        // does nothing.
        try {
            if (symbolObj == null) {
                return;
            }
            if (symbolObj.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetSpanLeftRightPadding == null) {
                    sSetSpanLeftRightPadding = VReflectionUtils.getDeclaredMethod(symbolObj, "setLeftRightPadding", new Class[]{int.class, int.class});
                    sSetSpanLeftRightPadding.setAccessible(true);
                }
                sSetSpanLeftRightPadding.invoke(symbolObj, spanLeftPadding, spanRightPadding);
            }
        }catch (Exception e){
        }
    }


    /**
     * 设置图符大小是否固定
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @param isFixedDrawableSize 是否固定大小
     */
    public void setIsFixedDrawableSize(Object symbolObj, boolean isFixedDrawableSize){
        // Same silent dispatch pattern. setSymbolParams calls this only when the flag is true.
        try {
            if (symbolObj == null) {
                return;
            }
            if (symbolObj.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetIsFixedDrawableSizeDrawable == null) {
                    sSetIsFixedDrawableSizeDrawable = VReflectionUtils.getDeclaredMethod(symbolObj, "setIsFixedDrawableSize", new Class[]{boolean.class});
                    sSetIsFixedDrawableSizeDrawable.setAccessible(true);
                }
                sSetIsFixedDrawableSizeDrawable.invoke(symbolObj, isFixedDrawableSize);
            }else if (symbolObj.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetIsFixedDrawableSizeSpan == null) {
                    sSetIsFixedDrawableSizeSpan = VReflectionUtils.getDeclaredMethod(symbolObj, "setIsFixedDrawableSize", new Class[]{boolean.class});
                    sSetIsFixedDrawableSizeSpan.setAccessible(true);
                }
                sSetIsFixedDrawableSizeSpan.invoke(symbolObj, isFixedDrawableSize);
            }
        }catch (Exception e){
        }
    }

    /**
     * 判断当前对象是否有效
     * @param symbolObj FontSymbolDrawable或FontSymbolSpan对象
     * @return 有效则为true，否则为false
     */
    public boolean isValid(Object symbolObj){
        // Returns false for null, for a class that matches neither name, and for any reflection
        // failure. This is why a plain default Drawable always counts as invalid in
        // setFontSymbolDrawable.
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sIsValidDrawable == null){
                    sIsValidDrawable = VReflectionUtils.getDeclaredMethod(symbolObj,"isValid", null);
                    sIsValidDrawable.setAccessible(true);
                }
                // The reflected result is unboxed. A null return would throw inside the try and
                // leave flag false.
                flag = (boolean) sIsValidDrawable.invoke(symbolObj);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sIsValidSpan == null){
                    sIsValidSpan = VReflectionUtils.getDeclaredMethod(symbolObj,"isValid", null);
                    sIsValidSpan.setAccessible(true);
                }
                flag = (boolean) sIsValidSpan.invoke(symbolObj);
            }
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * The method is invoked with a null receiver, so it must be static on the span class. When the
     * class is absent, the null class causes an exception that is caught, and the result is false.
     */
    public static boolean isSymbolEngineEnabled(){
        boolean ret = false;
        try{
            if(sIsSymbolEngineEnabled == null){
                sIsSymbolEngineEnabled = getSymbolSpanClass().getDeclaredMethod("isSymbolEngineEnabled");
            }
            ret = (boolean) sIsSymbolEngineEnabled.invoke(null);
        }catch(Exception e){}
        return ret;
    }

    /**
     * Any failure reports 1. That value fails both the version > 1 gate in getFontSymbolDrawable
     * and the 0x10006 threshold in isSymbolAnimEnabled.
     */
    public static int getFontVersion(){
        try{
            if(sGetFontVersion == null){
                sGetFontVersion = getSymbolSpanClass().getDeclaredMethod("getFontVersion");
            }
            return (int) sGetFontVersion.invoke(null);
        }catch(Exception e){
            return 1;
        }
    }

    public void registerSymbolAnimCallback(Object symbolObj, Animatable2.AnimationCallback callback){
        // When the engine is off or the font version is below the animation threshold, nothing is
        // registered and no result is returned. Callers cannot tell this apart from a reflection
        // failure.
        if(symbolObj == null || callback == null || !isSymbolAnimEnabled()){
            return;
        }
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sRegisterSymbolAnimCallback == null){
                    sRegisterSymbolAnimCallback = VReflectionUtils.getDeclaredMethod(symbolObj,"registerAnimationCallback", new Class[]{Animatable2.AnimationCallback.class});
                    sRegisterSymbolAnimCallback.setAccessible(true);
                }
                sRegisterSymbolAnimCallback.invoke(symbolObj, callback);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sRegisterSymbolAnimCallback_Span == null){
                    sRegisterSymbolAnimCallback_Span = VReflectionUtils.getDeclaredMethod(symbolObj,"registerAnimationCallback", new Class[]{Animatable2.AnimationCallback.class});
                    sRegisterSymbolAnimCallback_Span.setAccessible(true);
                }
                sRegisterSymbolAnimCallback_Span.invoke(symbolObj, callback);
            }
        }catch (Exception e){
        }
    }

    /**
     * Same dispatch pattern as setColor for ints. setSymbolParams forwards only indices 0 to 2.
     */
    public boolean setAnimEndColor(Object symbolObj, int index , int color){
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try {
            if (symbolObj.getClass().getName().contains("FontSymbolDrawable")) {
                if (sSetAnimEndColor == null) {
                    sSetAnimEndColor = VReflectionUtils.getDeclaredMethod(symbolObj, "setAnimEndColor", new Class[]{int.class, int.class});
                    sSetAnimEndColor.setAccessible(true);
                }
                sSetAnimEndColor.invoke(symbolObj, index, color);
            } else if (symbolObj.getClass().getName().contains("FontSymbolSpan")) {
                if (sSetAnimEndColor_Span == null) {
                    sSetAnimEndColor_Span = VReflectionUtils.getDeclaredMethod(symbolObj, "setAnimEndColor", new Class[]{int.class, int.class});
                    sSetAnimEndColor_Span.setAccessible(true);
                }
                sSetAnimEndColor_Span.invoke(symbolObj, index, color);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * Name-based end colour, applied by setSymbolParams after the int end colours for the same
     * indices.
     */
    public boolean setAnimEndColorByName(Object symbolObj, int index , String colorName){
        if(symbolObj == null){
            return false;
        }
        boolean flag = false;
        try{
            if(symbolObj.getClass().getName().contains("FontSymbolDrawable")){
                if(sSetAnimEndColorByName == null){
                    sSetAnimEndColorByName = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimEndColorByName", new Class[]{int.class, String.class});
                    sSetAnimEndColorByName.setAccessible(true);
                }
                sSetAnimEndColorByName.invoke(symbolObj, index, colorName);
            }else if(symbolObj.getClass().getName().contains("FontSymbolSpan")){
                if(sSetAnimEndColorByName_Span == null){
                    sSetAnimEndColorByName_Span = VReflectionUtils.getDeclaredMethod(symbolObj,"setAnimEndColorByName", new Class[]{int.class, String.class});
                    sSetAnimEndColorByName_Span.setAccessible(true);
                }
                sSetAnimEndColorByName_Span.invoke(symbolObj, index, colorName);
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }

    /**
     * Combines the two values cached at construction, so the result never changes for the life of
     * the process.
     */
    public boolean isSymbolAnimEnabled() {
        return mIsSymbolEngineEnabled && mFontVersion >= 0x10006;
    }

    /**
     * @description FontSymbolDrawable/Span的扩展参数类，退阶处需要手动设置defaultDrawable/defaultResId
     */
    public static final class FontSymbolParams extends TokenParser {
        /**
         * The fields are package-private, and the helper reads them directly. Each colour map is a
         * synchronized wrapper around a WeakHashMap keyed by colour index.
         */
        final Map<Integer, Integer> colors;
        final Map<Integer, ColorStateList> colorStateLists;
        boolean wghtLimit;
        boolean isFixedDrawableSize;
        boolean isAutoMirror;
        Drawable defaultDrawable;
        int defaultResId;
        int symbolCodePoint;
        String symbolName;

        /**
         * The base class receives a fresh SymbolTokenFactory. The colour maps start empty, so
         * setSymbolParams skips colour handling until an entry is added.
         */
        public FontSymbolParams() {
            super(new SymbolTokenFactory());
            colors = Collections.synchronizedMap(new WeakHashMap<>());
            colorStateLists = Collections.synchronizedMap(new WeakHashMap<>());
        }

        String symbolToken;
        String animName;
        ColorType defaultColorType;
        SymbolType defaultTorviriaSymbolType;
        int frameIndex = -1;

        /**
         * Used only when symbolName is empty. A value of 0 is still passed to the int constructor.
         */
        public FontSymbolParams setSymbolCodePoint(int symbolCodePoint) {
            this.symbolCodePoint = symbolCodePoint;
            return this;
        }

        /**
         * Takes priority over defaultResId in every fallback path, both in getFontSymbolDrawable
         * and in setDefaultValue.
         */
        public FontSymbolParams setDefaultDrawable(Drawable defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
            return this;
        }

        /**
         * A value of 0 means none. The engine-off path additionally requires the id to be greater
         * than 0.
         */
        public FontSymbolParams setDefaultResId(int defaultResId) {
            this.defaultResId = defaultResId;
            return this;
        }

        // 图符类型设置
        public FontSymbolParams setTorviriaTokenName(SymbolType torviriaTokenName){
            // When set, this overwrites wghtValue and symbolSize on this object each time
            // setSymbolParams runs.
            this.defaultTorviriaSymbolType = torviriaTokenName;
            return this;
        }

        // 颜色类型设置
        public FontSymbolParams setTorviriaColorToken(ColorType torviriaColorType){
            // Resolved at apply time into colour index 0, which then takes precedence over any
            // colorStateLists.
            this.defaultColorType = torviriaColorType;
            return this;
        }

        /**
         * A later call with the same index replaces the earlier colour. Indices are not checked
         * here; anything outside 0 to 2 is dropped when the params are applied.
         */
        public FontSymbolParams setColors(int index , int color) {
            colors.put(index, color);
            return this;
        }

        // wght相关
        int wghtValue = -1;

        /**
         * Stored raw. Scaling through fitSystemFontWeight happens at apply time, unless wghtLimit
         * keeps the value fixed.
         */
        public FontSymbolParams setWghtValue(int wghtValue){
            this.wghtValue = wghtValue;
            return this;
        }

        // 大小相关
        int symbolSize = -1;
        // 字体大小限制
        int fontLimit = -1;

        /**
         * In px. Overwritten when a symbol type is set through setTorviriaTokenName.
         */
        public FontSymbolParams setSymbolSize(int symbolSize){
            // -1 means unset, so a size of 0 is still forwarded.
            this.symbolSize = symbolSize;
            return this;
        }

        public FontSymbolParams setFontLimit(int fontLimit){
            // -1 disables the clamp through VFontSizeLimitUtils. Any other value is passed to
            // resetFontsizeIfneeded together with symbolSize.
            this.fontLimit = fontLimit;
            return this;
        }

        // 进度相关
        float progress = -1;

        // 是否跟随系统深浅色模式
        boolean isFollowSystemColorMode = true;
        // 图符大小是否固定
        public FontSymbolParams setIsFixedDrawableSize(boolean isFixedDrawableSize){
            // Only true has any effect when the params are applied.
            this.isFixedDrawableSize = isFixedDrawableSize;
            return this;
        }

        public FontSymbolParams setIsAutoMirror(boolean isAutoMirror){
            // Only true is forwarded, so this cannot turn mirroring off on an object.
            this.isAutoMirror = isAutoMirror;
            return this;
        }

        /**
         * 纹理类型
         */
        int renderType;

        /**
         * 以下为动画相关设置
         */
        // 动画样式
        int animStyle = -1;
        // 动画类型
        int animType = -1;
        // 动画方向
        int animDirection = -1;

        int animInactiveLayerStyle = -1;
        /**
         * -1 means unset, and the value is forwarded as-is when set.
         */
        int animReplaceDirection = -1;
        // 动画替换的Unicode
        int animReplaceWithUnicode;
        /**
         * When non-empty, this takes precedence over animReplaceWithUnicode.
         */
        String animReplaceWithSymbolName;

        boolean animReversing;
        // 范围
        int animRange = -1;

        /**
         * Registered only when isSymbolAnimEnabled holds at apply time.
         */
        Animatable2.AnimationCallback symbolAnimCallback;

        /**
         * Int end colours per index. The values are forwarded with setAnimEndColor, and indices
         * outside 0 to 2 are skipped.
         */
        final Map<Integer, Integer> animEndColors = Collections.synchronizedMap(new WeakHashMap<>());
        /**
         * Named end colours per index, applied after the int map, with the same 0 to 2 limit.
         */
        final Map<Integer, String> animEndColorStrs = Collections.synchronizedMap(new WeakHashMap<>());

        /**
         * 以下为FontSymbolSpan独有属性
         */
        // span左右的padding，仅支持FontSymbolSpan
        int spanLeftPadding;
        /**
         * Both paddings are forwarded only if at least one of them is positive, and only span
         * objects use them.
         */
        int spanRightPadding;

    }
}
