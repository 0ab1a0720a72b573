/*
 * The current phase is held in one field that starts at OTHER. Reporting a phase overwrites it,
 * and ending a phase resets it to OTHER only while that phase is still current.
 */
package com.alnovel.bangbang.lifecycle;

public class DefaultAppLifecycleTracker implements AppLifecycleTracker {

    private AppLifecyclePhase currentPhase = AppLifecyclePhase.OTHER;
    
    @Override
    public void reportLifecyclePhase(AppLifecyclePhase lifecyclePhase) {
        currentPhase = lifecyclePhase;
    }

    @Override
    public void reportLifecyclePhaseEnd(AppLifecyclePhase lifecyclePhase) {
        if (currentPhase == lifecyclePhase) {
            currentPhase = AppLifecyclePhase.OTHER;
        }
    }

    @Override
    public AppLifecyclePhase currentLifecyclePhase() {
        return currentPhase;
    }

}
