package com.torviria.animation.google;

import android.util.Property;

/**
 * Moves a Property of a target, or a FloatValueHolder, along a SpringForce to its final position.
 */
public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {
    /** The spring settles within three quarters of the minimum visible change. */
    private static final float THRESHOLD_MULTIPLIER = 0.75f;

    private SpringForce mSpring = null;

    public SpringAnimation(FloatValueHolder floatValueHolder) {
        super(floatValueHolder);
    }

    public SpringAnimation(Object object, Property property) {
        super(object, property);
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    public SpringAnimation setSpring(SpringForce force) {
        mSpring = force;
        return this;
    }

    /**
     * Starts toward finalPosition, or, while running, turns the running spring toward it.
     */
    public void animateToFinalPosition(float finalPosition) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setFinalPosition(finalPosition);
        start();
    }

    @Override
    public void start() {
        if (mSpring == null || mSpring.getFinalPosition() == Float.MAX_VALUE) {
            throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.");
        }
        super.start();
    }

    /**
     * A relative start velocity becomes an absolute one here, against the distance still to go.
     */
    @Override
    void onStart() {
        mSpring.setValueThreshold(getMinimumVisibleChange() * THRESHOLD_MULTIPLIER);
        mSpring.setPreciseVelocity(mPreciseVelocity);
        mVelocity = (float) mSpring.init(mValue, mVelocity);
        mPreciseVelocity = true;
    }

    @Override
    boolean updateValueAndVelocity(long deltaT) {
        MassState state = mSpring.updateValues(mValue, mVelocity, deltaT);
        mValue = state.mValue;
        mVelocity = state.mVelocity;
        if (mSpring.isAtEquilibrium(mValue, mVelocity)) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            return true;
        }
        return false;
    }
}
