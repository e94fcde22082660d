// Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids:LeonidsLib 1.3.2, which no registry here
// serves): the real API names the code calls; it keeps the settings and draws no particles.
package com.plattysoft.leonids;

import android.app.Activity;

/**
 * Stores the particle settings given to the constructor and setters, and each setter returns this
 * so calls can be chained.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableRedId;
    private final long timeToLive;
    private float speedMin, speedMax, acceleration, rotationSpeed;
    private int minAngle, maxAngle, accelerationAngle;

    public ParticleSystem(Activity a, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = a;
        this.maxParticles = maxParticles;
        this.drawableRedId = drawableRedId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /**
     * In this stub this does nothing, unlike Leonids, where it emits particles from the given
     * point.
     */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
    }
}
