package com.android.guangda.util;

class TrackerPoolManager implements PoolManager {

  @Override
  public Poolable acquire() {
    return create();
  }

  @Override
  public void reset(Poolable object) {
    reset((VelocityTracker2) object);
  }

  public void reset(VelocityTracker2 object) {
    object.clearHistory();
  }

  public VelocityTracker2 create() {
    return new VelocityTracker2();
  }

  @Override
  public void release(Poolable object) {
    release((VelocityTracker2) object);
  }

  public void release(VelocityTracker2 object) {

  }
}
