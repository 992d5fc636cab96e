/*
 * Passes Spine animation keyframe events to a single callback given at construction, as the track
 * index plus the Event; start, interrupt, end, dispose and complete notifications are ignored.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class AnimListener implements AnimationState.AnimationStateListener{

    public interface OnEventListener {
        void event(int trackIndex, Event event);
    }

    private OnEventListener callback;

    public AnimListener(OnEventListener listener) {
        callback = listener;
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {

    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // The callback receives only the entry's track index, not the TrackEntry itself.
        callback.event(entry.getTrackIndex(), event);
    }

}
