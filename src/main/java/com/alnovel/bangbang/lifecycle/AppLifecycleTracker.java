package com.alnovel.bangbang.lifecycle;

/**
 * Reporting a phase always replaces the current one. Ending a phase that is not the current one
 * changes nothing.
 */
public interface AppLifecycleTracker {

    /**
     * Reports a lifecycle phase, which becomes the current
     * lifecycle phase.
     * @param lifecyclePhase Phase to report
     */
    void reportLifecyclePhase(AppLifecyclePhase lifecyclePhase);
    
    /**
     * Used to report the end of a lifecycle phase. If it is the current
     * lifecycle phase, the current lifecycle phase is switched to OTHER.
     * @param lifecyclePhase Lifecycle phase end to report
     */
    void reportLifecyclePhaseEnd(AppLifecyclePhase lifecyclePhase);
    
    /**
     * Returns the lifecycle phase this application is currently in.
     * @return Current lifecycle phase of application.
     */
    AppLifecyclePhase currentLifecyclePhase();

}
