/*
 * Holds a view, a visibility flag and an alpha animation; startFade runs that animation on the
 * view only when the view is non-null and visible is true.
 */
package com.android.guangda.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class FadeView {

    private View view;
    private boolean visible;//是否可见

    private AlphaAnimation animation;


    /**
     * view开启渐变出现、消失动画
     */
    public void startFade(){
        if(view!=null&&visible){
            view.startAnimation(animation);
        }
    }



}
