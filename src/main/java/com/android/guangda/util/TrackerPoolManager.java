/*
 * Pool policy for TouchVelocityTracker objects. acquire always builds a new tracker, reset clears
 * its history and release does nothing, so no tracker is kept for reuse.
 */
package com.android.guangda.util;

class TrackerPoolManager implements PoolManager {

  @Override
  public Poolable acquire() {
    return create();
  }

  @Override
  public void reset(Poolable object) {
    reset((TouchVelocityTracker) object);
  }

  public void reset(TouchVelocityTracker object) {
    object.clearHistory();
  }

  public TouchVelocityTracker create() {
    return new TouchVelocityTracker();
  }

  @Override
  public void release(Poolable object) {
    release((TouchVelocityTracker) object);
  }

  public void release(TouchVelocityTracker object) {

  }
}
