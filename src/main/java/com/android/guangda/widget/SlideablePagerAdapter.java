/*
 * Feeds a two-page ViewPager with fragments: page 1 comes from the frame's FragmentProvider, and
 * other positions get a new SlideEdgeFragment. Pager callbacks share one pending
 * FragmentTransaction, to which instantiateItem adds or reattaches and destroyItem detaches;
 * finishUpdate commits that batch and executes it at once. setPrimaryItem moves the
 * menu-visibility and user-visible hints to the front page, and saveState keeps nothing.
 */
package com.android.guangda.widget;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

class SlideablePagerAdapter extends android.support.v4.view.PagerAdapter
{
    final SlideableFrame frame;
    /**
     * Created lazily and shared by every add and remove until finishUpdate commits it and clears
     * it back to null.
     */
    private android.support.v4.app.FragmentTransaction mCurTransaction = null;
    /**
     * Fragment whose menu and user-visible hint are on; any newly instantiated fragment other than
     * this one starts with both off.
     */
    private Fragment mCurrentPrimary = null;
    private int pageCount = 2;
    private final android.support.v4.app.FragmentManager fragmentManager;
    
    public SlideablePagerAdapter(SlideableFrame frame, android.support.v4.app.FragmentManager fragmentManager)
    {
      this.frame = frame;
      this.fragmentManager = fragmentManager;
    }
    
    /**
     * Builds the tag under which a fragment is added. Position 1 uses the simple class name of the
     * provider's second fragment; other positions use the switcher form, so container id 7 and
     * item id 0 give "android:switcher:7:0".
     */
    private String makeFragmentName(int viewId, long id, int position)
    {
      if (position == 1)
        return frame.fragmentProvider.getSecondFragment().getClass().getSimpleName();
      return "android:switcher:" + viewId + ":" + id;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // Opened lazily here and in instantiateItem, so removals and additions in the same pager
      // update go into one transaction.
      if (this.mCurTransaction == null)
        this.mCurTransaction = this.fragmentManager.beginTransaction();
      this.mCurTransaction.detach((Fragment)object);
    }
    
    @Override
    public void finishUpdate(ViewGroup paramViewGroup)
    {
      if (this.mCurTransaction != null)
      {
        // commitAllowingStateLoss lets the commit proceed even after the host has saved its state;
        // that change is then missing from the saved state.
        this.mCurTransaction.commitAllowingStateLoss();
        this.mCurTransaction = null;
        // Runs the committed changes right away instead of leaving them queued until later.
        this.fragmentManager.executePendingTransactions();
      }
    }
    
    // Number of pages
    @Override
    public int getCount()
    {
      return this.pageCount;
    }
    
    /**
     * Position 1 returns whatever the provider hands back on each call, while every other position
     * builds a fresh SlideEdgeFragment.
     */
    public Fragment getFragment(int position)
    {
      if (position == 1)
        return frame.fragmentProvider.getSecondFragment();
      return new SlideEdgeFragment(position, this.frame);
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    @Override
    public int getItemPosition(Object object)
    {
      // Edge fragments report POSITION_UNCHANGED, so a data-set change keeps them; any other
      // fragment returns POSITION_NONE, which makes the pager destroy it and instantiate it again.
      if ((object instanceof SlideEdgeFragment))
        return POSITION_UNCHANGED;
      return POSITION_NONE;
    }
    
    // Edge pages take 80% of the width
    public float getPageWidth(int position)
    {
      // Only position 1 takes the full width (r7's PagerAdapter has no getPageWidth to ask).
      if (position == 1)
        return 1.0F;
      return 0.8F;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      if (this.mCurTransaction == null)
        this.mCurTransaction = this.fragmentManager.beginTransaction();
      long itemId = getItemId(position);
      String name = makeFragmentName(container.getId(), itemId, position);
      this.fragmentManager.findFragmentByTag(name);
      Fragment fragment = getFragment(position);
      // A fragment already added is reattached; otherwise it is added to the container under the
      // tag.
      if (fragment.isAdded())
        this.mCurTransaction.attach(fragment);
      else
        this.mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId, position));
      if (fragment != this.mCurrentPrimary)
      {
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
      }
      return fragment;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      return ((Fragment)object).getView() == view;
    }
    
    @Override
    public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader)
    {
    }
    
    @Override
    public Parcelable saveState()
    {
      return null;
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
      Fragment fragment = (Fragment)object;
      // Hints change only when the primary page changes, and the old primary is switched off
      // before the new one is switched on.
      if (fragment != this.mCurrentPrimary)
      {
        if (this.mCurrentPrimary != null)
        {
          this.mCurrentPrimary.setMenuVisibility(false);
          this.mCurrentPrimary.setUserVisibleHint(false);
        }
        if (fragment != null)
        {
          fragment.setMenuVisibility(true);
          fragment.setUserVisibleHint(true);
        }
        this.mCurrentPrimary = fragment;
      }
    }
    
    @Override
    public void startUpdate(ViewGroup paramViewGroup)
    {
    }
}
