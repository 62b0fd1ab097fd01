/*
 * Groups spring animations on one target: each Property gets its own SpringAnimation in a
 * concurrent map, while a call without a property drives a single animation on a FloatValueHolder
 * target. The animWith methods create or retune a spring and record its final value. start() sends
 * every animation toward its target plus offset after the shared and per-property delays, and
 * clean() cancels them all. A shared end listener removes each finished keyed animation and
 * notifies the wrapper listener once the map is empty, so configure with animWith before calling
 * start().
 */
package com.torviria.animation.google;

import android.util.Property;

import com.torviria.animation.utils.LogKit;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicAnimationWrapper {
    private static final String TAG = DynamicAnimationWrapper.class.getSimpleName();
    /**
     * Maps Property to SpringAnimation; every key here also has a target in mTargetValueMap,
     * because animWithType stores the target before it adds the animation.
     */
    ConcurrentHashMap mDynamicMap = new ConcurrentHashMap();
    Object mTarget;
    /**
     * Final values per property, read by startInternal; clean() leaves them in place, and the next
     * animWith call overwrites them.
     */
    private HashMap mTargetValueMap = new HashMap();
    /**
     * Amount added to a property's final value at start; animWith resets an existing entry to 0
     * but never creates one.
     */
    private HashMap mTargetOffsetMap = new HashMap();
    /**
     * Extra start delay per property, added to mStartDelay; a missing entry counts as 0.
     */
    private HashMap mPropertyStartOffsetMap = new HashMap();
    /**
     * Animation used when no Property is given; it drives the target cast to FloatValueHolder and
     * is kept outside mDynamicMap.
     */
    private SpringAnimation mSpringAnimation = null;
    DynamicAnimationListener mDynamicAnimationListener = null;
    /**
     * The end listener holds the wrapper only weakly, so registering it on each animation does not
     * keep the wrapper reachable through them.
     */
    private final WeakReference mThisWeakRef = new WeakReference(this);
    private DynamicAnimListener mDynamicAnimListener = new DynamicAnimListener(mThisWeakRef);
    private float mTargetOffset;
    /**
     * Final value and offset for mSpringAnimation, the property-less counterpart of the two maps
     * above.
     */
    private float mTargetValue;
    /**
     * Delay shared by all animations on the next start; startInternal resets it to 0 afterwards.
     */
    private long mStartDelay = 0;

    public DynamicAnimationWrapper(Object target, DynamicAnimationListener dynamicAnimationListener) {
        mTarget = target;
        mDynamicAnimationListener = dynamicAnimationListener;
    }

    /**
     * Type 1 selects duration parameters, so param1 and param2 go to
     * SpringForce.setDurationParams.
     */
    public DynamicAnimationWrapper animWithDuration(Property property, float targetValue, float param1, float param2) {
        return animWithType(property, targetValue, param1, param2, 1);
    }

    /**
     * Creates the spring on first use and otherwise retunes it only when the type differs or the
     * force is in phase mode. For example, animWithDuration(p, 100, 300, 0.5) followed by
     * animWithDuration(p, 200, 500, 0.8) stores target 200 but keeps 300 and 0.5.
     */
    private DynamicAnimationWrapper animWithType(Property property, float targetValue, float param1, float param2, int type) {
        LogKit.i(TAG, "animWithType() called with: property = [" + property + "], targetValue = [" + targetValue + "], param1 = [" + param1 + "], param2 = [" + param2 + "], type = [" + type + "]");
        checkValid(property);
        if (property != null) {
            SpringAnimation springAnimation = (SpringAnimation) mDynamicMap.get(property);
            // The target is stored before the early return below, so start() still heads to the
            // new value even when the spring is left as it was.
            mTargetValueMap.put(property, targetValue);
            // Only an offset that already exists is zeroed; a property without one stays absent,
            // which startInternal treats as no offset.
            if (mTargetOffsetMap.get(property) != null) {
                mTargetOffsetMap.put(property, 0f);
            }
            if (null == springAnimation) {
                springAnimation = new SpringAnimation(mTarget, property);
                springAnimation.setSpring(convertSpringForce(param1, param2, type));
                mDynamicMap.put(property, springAnimation);
                // The shared listener is added only when the animation is created, so retuning an
                // existing spring does not register it again.
                springAnimation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce springForce = springAnimation.getSpring();
                if (springForce.getCurrentSpringType() == type && !springForce.isPhaseAnim()) {
                    return this;
                }
                setSpringParams(springForce, param1, param2, type);
            }
        } else {
            // checkValid has already required a FloatValueHolder target when the property is null,
            // so this cast holds.
            if (null == mSpringAnimation) {
                mSpringAnimation = new SpringAnimation((FloatValueHolder) mTarget);
                mSpringAnimation.setSpring(convertSpringForce(param1, param2, type));
                mSpringAnimation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce springForce = mSpringAnimation.getSpring();
                if (springForce.getCurrentSpringType() != type || springForce.isPhaseAnim()) {
                    setSpringParams(springForce, param1, param2, type);
                }
            }
            // Setting a new target for the property-less animation discards any earlier offset.
            mTargetOffset = 0;
            mTargetValue = targetValue;
        }
        return this;
    }

    public DynamicAnimationWrapper animWithDuration(Property property, float targetValue, float param1, float param2, float param3, float param4) {
        return animWithType(property, targetValue, param1, param2, param3, param4, 1);
    }

    /**
     * Four-parameter form of the method above; here the existing spring is kept when the type
     * matches and the force is in phase mode, and it is retuned otherwise.
     */
    private DynamicAnimationWrapper animWithType(Property property, float targetValue, float param1, float param2, float param3, float param4, int type) {
        LogKit.i(TAG, "animWithType() called with: property = [" + property + "], targetValue = [" + targetValue + "], param1 = [" + param1 + "], param2 = [" + param2 + "], param3 = [" + param3 + "], param4 = [" + param4 + "], type = [" + type + "]");
        checkValid(property);
        if (property != null) {
            SpringAnimation springAnimation = (SpringAnimation) mDynamicMap.get(property);
            mTargetValueMap.put(property, targetValue);
            if (mTargetOffsetMap.get(property) != null) {
                mTargetOffsetMap.put(property, 0f);
            }
            if (null == springAnimation) {
                springAnimation = new SpringAnimation(mTarget, property);
                springAnimation.setSpring(convertSpringForce(param1, param2, param3, param4, type));
                mDynamicMap.put(property, springAnimation);
                springAnimation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce springForce = springAnimation.getSpring();
                if (springForce.getCurrentSpringType() == type && springForce.isPhaseAnim()) {
                    return this;
                }
                setSpringParams(springForce, param1, param2, param3, param4, type);
            }
        } else {
            if (null == mSpringAnimation) {
                mSpringAnimation = new SpringAnimation((FloatValueHolder) mTarget);
                mSpringAnimation.setSpring(convertSpringForce(param1, param2, param3, param4, type));
                mSpringAnimation.addEndListener(mDynamicAnimListener);
            } else {
                SpringForce springForce = mSpringAnimation.getSpring();
                if (springForce.getCurrentSpringType() != type || !springForce.isPhaseAnim()) {
                    setSpringParams(springForce, param1, param2, param3, param4, type);
                }
            }
            mTargetOffset = 0;
            mTargetValue = targetValue;
        }
        return this;
    }

    // type: 0 = spring, 1 = duration, 2 = rebound
    private void setSpringParams(SpringForce springForce, float p1, float p2, int type) {
        switch (type) {
            case 0:
                springForce.setSpringParams(p1, p2);
                break;
            case 1:
                springForce.setDurationParams(p1, p2);
                break;
            case 2:
                springForce.setReboundParams(p1, p2);
                break;
            // Any other type leaves the force unchanged, whereas convertSpringForce falls back to
            // spring parameters.
            default:
        }
    }

    private void setSpringParams(SpringForce springForce, float p1, float p2, float p3, float p4, int type) {
        switch (type) {
            case 0:
                springForce.setSpringParams(p1, p2, p3, p4);
                break;
            case 1:
                springForce.setDurationParams(p1, p2, p3, p4);
                break;
            case 2:
                springForce.setReboundParams(p1, p2, p3, p4);
                break;
            default:
        }
    }

    /**
     * Builds a new force for a fresh animation: type 1 uses duration, type 2 rebound, and any
     * other value, including 0, spring parameters.
     */
    private SpringForce convertSpringForce(float p1, float p2, int type) {
        SpringForce springForce = new SpringForce();
        if (type == 1) {
            springForce.setDurationParams(p1, p2);
        } else if (type == 2) {
            springForce.setReboundParams(p1, p2);
        } else {
            springForce.setSpringParams(p1, p2);
        }
        return springForce;
    }

    private SpringForce convertSpringForce(float p1, float p2, float p3, float p4, int type) {
        SpringForce springForce = new SpringForce();
        if (type == 1) {
            springForce.setDurationParams(p1, p2, p3, p4);
        } else if (type == 2) {
            springForce.setReboundParams(p1, p2, p3, p4);
        } else {
            springForce.setSpringParams(p1, p2, p3, p4);
        }
        return springForce;
    }

    /**
     * The listener is attached only while the animation is idle; a running or not yet created
     * animation silently gets none, so call this after animWith and before start().
     */
    public DynamicAnimationWrapper addUpdateListener(Property property, DynamicAnimation.OnAnimationUpdateListener onAnimationUpdateListener) {
        checkValid(property);
        if (property != null) {
            SpringAnimation springAnimation = (SpringAnimation) mDynamicMap.get(property);
            if (null != springAnimation && !springAnimation.isRunning()) {
                springAnimation.addUpdateListener(onAnimationUpdateListener);
            }
        } else if (mSpringAnimation != null && !mSpringAnimation.isRunning()) {
            mSpringAnimation.addUpdateListener(onAnimationUpdateListener);
        }
        return this;
    }

    /**
     * For a keyed property the listener is added even while it runs, but for the property-less
     * animation only while idle; nothing happens if no animation exists yet.
     */
    public DynamicAnimationWrapper addEndListener(Property property, DynamicAnimation.OnAnimationEndListener onAnimationEndListener) {
        checkValid(property);
        if (property != null) {
            SpringAnimation springAnimation = (SpringAnimation) mDynamicMap.get(property);
            if (null != springAnimation) {
                springAnimation.addEndListener(onAnimationEndListener);
            }
        } else if (mSpringAnimation != null && !mSpringAnimation.isRunning()) {
            mSpringAnimation.addEndListener(onAnimationEndListener);
        }
        return this;
    }

    public void start() {
        startInternal();
    }

    /**
     * Cancels and forgets every animation so the next animWith builds fresh ones; targets and
     * mTargetValue are kept, while offsets and delays are reset.
     */
    public void clean() {
        if (mSpringAnimation != null) {
            mSpringAnimation.cancel();
            mSpringAnimation = null;
        }
        Set<Map.Entry<Property, SpringAnimation>> entrySet = mDynamicMap.entrySet();
        // The concurrent map's iterator tolerates entries being removed while this loop runs.
        for (Map.Entry<Property, SpringAnimation> item : entrySet) {
            DynamicAnimation springAnimation = item.getValue();
            if (null != springAnimation) {
                springAnimation.cancel();
            }
        }
        mDynamicMap.clear();
        mTargetOffsetMap.clear();
        mTargetOffset = 0;
        mStartDelay = 0;
        mPropertyStartOffsetMap.clear();
    }

    /**
     * True if any animation, keyed or property-less, is running; false when none exists.
     */
    public boolean isRunning() {
        boolean result = false;
        Collection<SpringAnimation> springAnimations = mDynamicMap.values();
        for (SpringAnimation item : springAnimations) {
            result |= item.isRunning();
        }
        if (mSpringAnimation != null) {
            result |= mSpringAnimation.isRunning();
        }
        return result;
    }

    /**
     * Each keyed animation waits mStartDelay plus its property delay, so 100 ms shared and 50 ms
     * for the property gives 150 ms, then animates to target plus offset, such as 200 + 0 = 200.
     */
    private void startInternal() {
        Set<Map.Entry<Property, SpringAnimation>> entrySet = mDynamicMap.entrySet();
        Iterator<Map.Entry<Property, SpringAnimation>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Property, SpringAnimation> item = iterator.next();
            Property property = item.getKey();
            Float offset = (Float) mTargetOffsetMap.get(property);
            // This is unboxed below; it is present for every key in mDynamicMap because
            // animWithType writes it before creating the animation.
            Float target = (Float) mTargetValueMap.get(property);
            SpringAnimation springAnimation = item.getValue();

            long propertyStartOffset = getPropertyStartOffset(property);
            springAnimation.setStartDelay(mStartDelay + propertyStartOffset);
            if (null != offset) {
                springAnimation.animateToFinalPosition(target + offset);
            } else {
                springAnimation.animateToFinalPosition(target);
            }
        }
        if (mSpringAnimation != null) {
            // The property-less animation gets only the shared delay, never a per-property one.
            mSpringAnimation.setStartDelay(mStartDelay);
            mSpringAnimation.animateToFinalPosition(mTargetValue + mTargetOffset);
        }
        // Reset so that the shared delay applies to one start only.
        mStartDelay = 0;
    }

    private long getPropertyStartOffset(Property property) {
        if (property == null) {
            return 0;
        }
        Long offsetObject = (Long) mPropertyStartOffsetMap.get(property);
        return offsetObject != null ? offsetObject : 0;
    }

    /**
     * Throws IllegalStateException when there is no target, or when no property is given but the
     * target is not the FloatValueHolder that the property-less SpringAnimation needs.
     */
    private void checkValid(Property property) {
        if (mTarget != null) {
            if (property == null && !(mTarget instanceof FloatValueHolder)) {
                throw new IllegalStateException("Target here must be FloatValueHolder");
            }
        } else {
            throw new IllegalStateException("DynamicAnimation must have a target");
        }
    }

    /**
     * Applies the same start velocity to every animation, keyed and property-less, and passes the
     * upwards flag on to each.
     */
    public DynamicAnimationWrapper setStartVelocity(float startVelocity, boolean upwards) {
        Collection<SpringAnimation> springAnimations = mDynamicMap.values();
        for (SpringAnimation springAnimation : springAnimations) {
            if (null != springAnimation) {
                springAnimation.setStartVelocity(startVelocity, upwards);
            }
        }
        if (mSpringAnimation != null) {
            mSpringAnimation.setStartVelocity(startVelocity, upwards);
        }
        return this;
    }

    /**
     * A null property addresses the property-less animation; a property with no animation is
     * ignored.
     */
    public DynamicAnimationWrapper setStartVelocity(Property property, float startVelocity, boolean upwards) {
        if (property != null) {
            SpringAnimation springAnimation = (SpringAnimation) mDynamicMap.get(property);
            if (null != springAnimation) {
                springAnimation.setStartVelocity(startVelocity, upwards);
            }
        } else if (null != mSpringAnimation) {
            mSpringAnimation.setStartVelocity(startVelocity, upwards);
        }
        return this;
    }

    /**
     * Uses the same lookup as setStartVelocity, so a missing animation means no change.
     */
    public DynamicAnimationWrapper setMinimumVisibleChange(Property property, float minimumVisibleChange) {
        if (property != null) {
            SpringAnimation springAnimation = (SpringAnimation) mDynamicMap.get(property);
            if (null != springAnimation) {
                springAnimation.setMinimumVisibleChange(minimumVisibleChange);
            }
        } else if (mSpringAnimation != null) {
            mSpringAnimation.setMinimumVisibleChange(minimumVisibleChange);
        }
        return this;
    }

}
