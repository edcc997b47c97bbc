package com.android.guangda.widget;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two-page adapter. Page 1 is the provider's second fragment and every other position gets a new
 * SlideEdgeFragment.
 */
class SlideablePagerAdapter extends android.support.v4.view.PagerAdapter
{
    final SlideableFrame frame;
    /**
     * Created lazily and shared by every add and remove until finishUpdate commits it and clears
     * it back to null.
     */
    private android.support.v4.app.FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimary = null;
    private int pageCount = 2;
    private final android.support.v4.app.FragmentManager fragmentManager;
    
    public SlideablePagerAdapter(SlideableFrame paramSlideableFrame, android.support.v4.app.FragmentManager paramn)
    {
      frame = paramSlideableFrame;
      this.fragmentManager = paramn;
    }
    
    /**
     * Position 1 is tagged with its fragment's simple class name. Other positions get
     * "android:switcher:" plus the container id and item id, for example "android:switcher:5:0".
     */
    private String makeFragmentName(int paramInt1, long paramLong, int paramInt2)
    {
      if (paramInt2 == 1)
        return frame.fragmentProvider.getSecondFragment().getClass().getSimpleName();
      return "android:switcher:" + paramInt1 + ":" + paramLong;
    }
    
    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
      if (this.mCurTransaction == null)
        this.mCurTransaction = this.fragmentManager.beginTransaction();
      this.mCurTransaction.detach((Fragment)paramObject);
    }
    
    @Override
    public void finishUpdate(ViewGroup paramViewGroup)
    {
      if (this.mCurTransaction != null)
      {
        this.mCurTransaction.commitAllowingStateLoss();
        this.mCurTransaction = null;
        this.fragmentManager.executePendingTransactions();
      }
    }
    
    // Number of pages
    @Override
    public int getCount()
    {
      return this.pageCount;
    }
    
    public Fragment getFragment(int paramInt)
    {
      // Page 1 comes from the provider. Any other position always builds a fresh edge fragment.
      if (paramInt == 1)
        return frame.fragmentProvider.getSecondFragment();
      return new SlideEdgeFragment(paramInt, this.frame);
    }
    
    public long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    @Override
    public int getItemPosition(Object paramObject)
    {
      // Edge fragments return -1 and every other object returns -2.
      if ((paramObject instanceof SlideEdgeFragment))
        return -1;
      return -2;
    }
    
    // Edge pages take 80% of the width
    public float getPageWidth(int paramInt)
    {
      // Only position 1 takes the full width (r7's PagerAdapter has no getPageWidth to ask).
      if (paramInt == 1)
        return 1.0F;
      return 0.8F;
    }
    
    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
    {
      if (this.mCurTransaction == null)
        this.mCurTransaction = this.fragmentManager.beginTransaction();
      long l = getItemId(paramInt);
      String str = makeFragmentName(paramViewGroup.getId(), l, paramInt);
      this.fragmentManager.findFragmentByTag(str);
      Fragment localFragment = getFragment(paramInt);
      if (localFragment.isAdded())
        this.mCurTransaction.attach(localFragment);
      else
        this.mCurTransaction.add(paramViewGroup.getId(), localFragment, makeFragmentName(paramViewGroup.getId(), l, paramInt));
      // Every fragment except the current primary gets false for both flags. Only the primary gets
      // true.
      if (localFragment != this.mCurrentPrimary)
      {
        localFragment.setMenuVisibility(false);
        localFragment.setUserVisibleHint(false);
      }
      return localFragment;
    }
    
    @Override
    public boolean isViewFromObject(View paramView, Object paramObject)
    {
      return ((Fragment)paramObject).getView() == paramView;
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
    public void setPrimaryItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
      Fragment localFragment = (Fragment)paramObject;
      // When the primary changes, the old one is switched off before the new one is switched on. A
      // null new primary simply clears the field.
      if (localFragment != this.mCurrentPrimary)
      {
        if (this.mCurrentPrimary != null)
        {
          this.mCurrentPrimary.setMenuVisibility(false);
          this.mCurrentPrimary.setUserVisibleHint(false);
        }
        if (localFragment != null)
        {
          localFragment.setMenuVisibility(true);
          localFragment.setUserVisibleHint(true);
        }
        this.mCurrentPrimary = localFragment;
      }
    }
    
    @Override
    public void startUpdate(ViewGroup paramViewGroup)
    {
    }
}
