package com.android.guangda.widget;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two-page adapter. Page 1 is the provider's second fragment and every other position gets a new
 * SlideEdgeFragment.
 */
class SlideablePagerAdapter extends android.support.v4.view.aj
{
    final SlideableFrame frame;
    /**
     * Created lazily and shared by every add and remove until b(ViewGroup) commits it and clears
     * it back to null.
     */
    private android.support.v4.app.z mCurTransaction = null;
    private Fragment mCurrentPrimary = null;
    private int pageCount = 2;
    private final android.support.v4.app.n fragmentManager;
    
    public SlideablePagerAdapter(SlideableFrame paramSlideableFrame, android.support.v4.app.n paramn)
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
    public void a(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
      if (this.mCurTransaction == null)
        this.mCurTransaction = this.fragmentManager.a();
      this.mCurTransaction.d((Fragment)paramObject);
    }
    
    @Override
    public void b(ViewGroup paramViewGroup)
    {
      if (this.mCurTransaction != null)
      {
        this.mCurTransaction.b();
        this.mCurTransaction = null;
        this.fragmentManager.b();
      }
    }
    
    // Number of pages
    @Override
    public int b()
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
    public int a(Object paramObject)
    {
      // Edge fragments return -1 and every other object returns -2.
      if ((paramObject instanceof SlideEdgeFragment))
        return -1;
      return -2;
    }
    
    // Edge pages take 80% of the width
    @Override
    public float d(int paramInt)
    {
      // Only position 1 uses the superclass value.
      if (paramInt == 1)
        return super.d(paramInt);
      return 0.8F;
    }
    
    @Override
    public Object a(ViewGroup paramViewGroup, int paramInt)
    {
      if (this.mCurTransaction == null)
        this.mCurTransaction = this.fragmentManager.a();
      long l = getItemId(paramInt);
      String str = makeFragmentName(paramViewGroup.getId(), l, paramInt);
      this.fragmentManager.a(str);
      Fragment localFragment = getFragment(paramInt);
      if (localFragment.l())
        this.mCurTransaction.e(localFragment);
      else
        this.mCurTransaction.a(paramViewGroup.getId(), localFragment, makeFragmentName(paramViewGroup.getId(), l, paramInt));
      // Every fragment except the current primary gets false for both flags. Only the primary gets
      // true.
      if (localFragment != this.mCurrentPrimary)
      {
        localFragment.d(false);
        localFragment.e(false);
      }
      return localFragment;
    }
    
    @Override
    public boolean a(View paramView, Object paramObject)
    {
      return ((Fragment)paramObject).p() == paramView;
    }
    
    @Override
    public void a(Parcelable paramParcelable, ClassLoader paramClassLoader)
    {
    }
    
    @Override
    public Parcelable a()
    {
      return null;
    }
    
    @Override
    public void b(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
      Fragment localFragment = (Fragment)paramObject;
      // When the primary changes, the old one is switched off before the new one is switched on. A
      // null new primary simply clears the field.
      if (localFragment != this.mCurrentPrimary)
      {
        if (this.mCurrentPrimary != null)
        {
          this.mCurrentPrimary.d(false);
          this.mCurrentPrimary.e(false);
        }
        if (localFragment != null)
        {
          localFragment.d(true);
          localFragment.e(true);
        }
        this.mCurrentPrimary = localFragment;
      }
    }
    
    @Override
    public void a(ViewGroup paramViewGroup)
    {
    }
}
