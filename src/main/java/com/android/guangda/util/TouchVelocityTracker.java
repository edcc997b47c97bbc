/*
 * Estimates the x and y speed of a touch from recent MotionEvents. addMovement copies each event's
 * historical and current samples into a ring of NUM_PAST slots. computeVelocity averages speeds
 * over the samples within 200 ms of the newest, and the getters read the result. Call addMovement
 * for each event, then computeVelocity, then the getters. Trackers come from a shared pool through
 * obtain and go back through recycle.
 */
package com.android.guangda.util;

import android.view.MotionEvent;

public final class TouchVelocityTracker implements Poolable<TouchVelocityTracker> {

  /**
   * Wrapped so that getItem and setItem are synchronized; at most 2 free trackers are kept, and
   * others recycled beyond that are not kept.
   */
  private static final ItemHolder<TouchVelocityTracker> pool =
      Pools.wrap(Pools.newPool(new TrackerPoolManager(), 2));

  public static TouchVelocityTracker obtain() {
    return pool.getItem();
  }

  @Override
  public TouchVelocityTracker getNextPoolable() {
    return getNext();
  }

  private static final int NUM_PAST = 10;
  private static final int NUM_VELOCITIES = 1;
  private static final int MAX_AGE_MILLISECONDS = 200;

  static final TouchVelocityTracker[] instances = new TouchVelocityTracker[NUM_VELOCITIES];

  /**
   * Only row 0 is used because NUM_VELOCITIES is 1; Long.MIN_VALUE in eventTimes marks an empty
   * slot.
   */
  final float[][] xValues = new float[NUM_VELOCITIES][NUM_PAST];
  final float[][] yValues = new float[NUM_VELOCITIES][NUM_PAST];
  final long[][] eventTimes = new long[NUM_VELOCITIES][NUM_PAST];

  float[] yVelocity = new float[NUM_VELOCITIES];
  float[] xVelocity = new float[NUM_VELOCITIES];

  int currentIndex;

  TouchVelocityTracker() {

    clearHistory();
  }

  public void computeVelocity(int units, float maxVelocity) {

    final int numVelocities = NUM_VELOCITIES;

    for (int velocityIndex = 0; velocityIndex < numVelocities; velocityIndex++) {
      final float[] xValues = this.xValues[velocityIndex];
      final float[] yValues = this.yValues[velocityIndex];
      final long[] eventTimes = this.eventTimes[velocityIndex];

      final int maxAge = MAX_AGE_MILLISECONDS;

      int currentIndex = this.currentIndex;
      int oldestIndex = currentIndex;
      // With an empty ring oldestIndex stays at currentIndex, so nTouches is 1 and both velocities
      // come out 0.
      if (eventTimes[currentIndex] != Long.MIN_VALUE) {
        float earliestTime = eventTimes[currentIndex] - maxAge;
        // walk back over the events that are not older than maxAge
        int index = (currentIndex + NUM_PAST - 1) % NUM_PAST;
        // Stops at an empty slot, since Long.MIN_VALUE is below earliestTime, or after going once
        // round the ring.
        while (eventTimes[index] >= earliestTime && index != currentIndex) {
          oldestIndex = index;
          index = (index + NUM_PAST - 1) % NUM_PAST;
        }
      }

      float oldestX = xValues[oldestIndex];
      float oldestY = yValues[oldestIndex];
      long oldestTime = eventTimes[oldestIndex];
      float totalX = 0;
      float totalY = 0;

      // Counts samples across the wrap, e.g. currentIndex 2 and oldestIndex 8 give (2 - 8 + 10) %
      // 10 + 1 = 5.
      int nTouches = (currentIndex - oldestIndex + NUM_PAST) % NUM_PAST + 1;

      // With more than 3 samples the loop stops before the newest one.
      if (nTouches > 3)
        nTouches--;

      // every velocity is measured against the oldest event
      for (int i = 1; i < nTouches; i++) {
        int index = (oldestIndex + i) % NUM_PAST;

        int dt = (int) (eventTimes[index] - oldestTime);

        if (dt == 0)
          continue;
        // dt is in milliseconds, so units 1000 gives pixels per second: 30 px in 15 ms gives 2000.
        float dx = (xValues[index] - oldestX) / dt * units;
        // Each new estimate is averaged with the running one, so later samples weigh more: 100
        // then 200 gives 150.
        if (totalX != 0)
          dx = (dx + totalX) * 0.5f;
        float dy = (yValues[index] - oldestY) / dt * units;
        if (totalY != 0)
          dy = (dy + totalY) * 0.5f;

        totalX = dx;
        totalY = dy;
      }
      // Clamps each velocity to the range from -maxVelocity to maxVelocity, keeping its sign.
      float velocity = totalX < 0 ? Math.max(totalX, -maxVelocity) :
          Math.min(totalX, maxVelocity);
      xVelocity[velocityIndex] = velocity;
       velocity = totalY < 0 ? Math.max(totalY, -maxVelocity) :
          Math.min(totalY, maxVelocity);
      yVelocity[velocityIndex] = velocity;



    }
  }

  public void addMovement(MotionEvent ev) {

    int NH = ev.getHistorySize();
    int numTouches = NUM_VELOCITIES;

    // Writing starts in the slot after the newest sample and overwrites the oldest ones.
    int index = (currentIndex + 1) % NUM_PAST;
    for (int h = 0; h < NH; h++) {
      // Clear next history
      for (int touch = 0; touch < numTouches; touch++) {
        eventTimes[touch][index] = Long.MIN_VALUE;
      }
      for (int touch = 0; touch < numTouches; touch++) {
        xValues[0][index] = ev.getHistoricalX(h);
        yValues[0][index] = ev.getHistoricalY(h);
        eventTimes[0][index] = ev.getHistoricalEventTime(h);
      }
      index = (index + 1) % NUM_PAST;

    }
    for (int touch = 0; touch < numTouches; touch++) {
      eventTimes[touch][index] = Long.MIN_VALUE;
    }

    final long currentTime = ev.getEventTime();
    for (int touch =0 ; touch < numTouches; touch++) {
      xValues[0][index] = ev.getX() ;
      yValues[0][index] = ev.getY();
      eventTimes[0][index]= currentTime;

    }

    // When one event carries more than NUM_PAST samples, its earlier samples are overwritten by
    // its later ones.
    currentIndex = index;
  }


  private TouchVelocityTracker next;

  public void setNext(TouchVelocityTracker next) {
    this.next = next;
  }

  @Override
  public void setNextPoolable(TouchVelocityTracker next) {
    setNext(next);
  }

  /**
   * The tracker may then be handed to another caller of obtain, so it must not be used again.
   */
  public void recycle() {
    pool.setItem(this);
  }

  public TouchVelocityTracker getNext() {
    return next;
  }

  /**
   * Marks every slot empty; the velocities from the last computeVelocity are kept.
   */
  public void clearHistory() {
    long[][] eventTimes = this.eventTimes;
    for (int touch = 0; touch < NUM_VELOCITIES; touch++) {
      for (int r = 0; r < NUM_PAST; r++) {


        eventTimes[touch][r] = Long.MIN_VALUE;

      }

    }
  }

  /**
   * Holds the result of the last computeVelocity, or 0 before the first call.
   */
  public float getXVelocity() {
    return xVelocity[0];
  }

  public float getYVelocity() {
    return yVelocity[0];
  }


}
