/*
 * Base class for the app's data screens. It ties a fragment to its host activity through optional
 * interfaces, tags outgoing requests with dataType, and routes replies back. registerCallbacks,
 * run from onActivityCreated or onResume while not attached, picks up ScreenListener,
 * FragmentCallback and OnPageActionListener from the activity, and unregisterCallbacks in
 * onDestroyView drops them. updateArguments sets pendingRefresh when new arguments replace old
 * ones. refreshOnShow or onHiddenChanged then calls prepareReload before loadData, and
 * onHiddenChanged defers loadData until a running view animation ends. Incoming packets go through
 * ReceiveDataTask, which calls handleResponse off the main thread and then onTaskResult on it.
 */
package com.android.guangda.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.main.OnPageActionListener;
import com.android.guangda.view.screen.ScreenEventTarget;
import com.android.guangda.widget.HeaderCallback;

import java.lang.reflect.Field;

public abstract class BaseFragment
        extends Fragment
        implements ScreenEventTarget {
    /**
     * Null until registerCallbacks finds a FragmentCallback host; pushRequest, queueRequest and
     * sendRequest do nothing while it is null.
     */
    FragmentCallback requestCallback;
    Bundle args;
    /**
     * True between registerCallbacks and unregisterCallbacks; it stops onActivityCreated and
     * onResume from registering twice.
     */
    boolean attached = false;
    /**
     * Written as the tag of every outgoing request and returned as getTargetId.
     */
    public int dataType = 0;
    protected boolean isResume;
    OnPageActionListener mListener;
    /**
     * Set by updateArguments when the arguments change, and cleared after loadData runs.
     */
    protected boolean pendingRefresh = false;
    public RequestPacket reqPkg = null;
    protected int type;

    @Override
    public void onCreate(Bundle bundle) {
        // isResume stays true until onResume() runs.
        super.onCreate(bundle);
        this.isResume = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support Fragment's child FragmentManager through reflection
        try {
            Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
            declaredField.set(this, null);
        } catch (NoSuchFieldException e) {
            // support-v4 r7 has no child FragmentManager, so there is nothing to clear.
        } catch (IllegalAccessException e) {
            // Access failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a registered fragment is unregistered, so ScreenListener never gets a detach
        // without a matching attach.
        if (this.attached) {
            this.unregisterCallbacks();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The single toast reused by showToast and cancelled in onPause(). Those calls rely on this
        // method having run first.
        this.toast = Toast.makeText(this.getActivity(), "", Toast.LENGTH_SHORT);
        if (!this.attached) {
            this.registerCallbacks();
        }
        // navigate goes through mListener, so registerCallbacks must run first; otherwise the 2006
        // page action is dropped.
        if (this instanceof HeaderCallback) {
            this.navigate(2006, null);
        }
    }

    public Bundle getArgs() {
        if (this.args != null) {
            return this.args;
        }
        // Without stored args a new empty Bundle is returned each time, so values put into it are
        // not kept.
        return new Bundle();
    }

    public int getDataType() {
        return this.dataType;
    }

    @Override
    public int getTargetId() {
        return this.dataType;
    }

    public int getWindowType() {
        WindowsManager windowsManager = (WindowsManager) this.getActivity();
        if (windowsManager == null) {
            // With no host activity, 1000 is returned.
            return 1000;
        }
        // The isChild result is not used.
        windowsManager.isChild();
        return windowsManager.getScreenId();
    }

    @Override
    public void handlePacket(ResponsePacket responsePacket) {
        // Each packet gets its own AsyncTask.
        new ReceiveDataTask(this).execute(new ResponsePacket[]{responsePacket});
    }

    @Override
    public void handleEvent(int event, int arg1, int arg2, String message) {
    }

    public void handleResponse(ResponsePacket res) {
    }

    public boolean isReloadPending() {
        return this.pendingRefresh;
    }

    public abstract void loadData();

    public abstract void prepareReload();

    public void navigate(int pageAction, Bundle bundle) {
        if (this.mListener != null) {
            this.mListener.onOpenPage(pageAction, bundle);
        }
    }

    public void onFirstShow() {
    }

    public void onPeriodicRefresh() {
    }

    public void onLeave() {
    }

    public void onPageReady() {
    }

    public void onFooterRowClick() {
    }

    public void onSubPageChanged(int index) {
    }

    public void onTabChanged(int index) {
    }

    public void onTaskResult(Object result) {
    }

    public void pushRequest(RequestPacket requestPacket) {
        if (this.requestCallback != null) {
            if (requestPacket == null) {
                return;
            }
            // Forwards only from 9:00 to 15:29 on the server's clock (its 2963 reply); at any other
            // time the packet is dropped.
            if ((AppState.serverHour < 9 || AppState.serverHour > 15 || AppState.serverHour == 15 && AppState.serverMinute >= 30)) {
                return;
            }
            // The tag is set only after the checks pass. Example: serverHour 15 with serverMinute
            // 29 forwards, while 15:30 or 8:59 returns before this line.
            requestPacket.setTag(this.dataType);
            this.requestCallback.onPostRequest(requestPacket);
        }
    }

    public void queueRequest(RequestPacket requestPacket) {
        if (this.requestCallback != null) {
            if (requestPacket == null) {
                return;
            }
            // Unlike pushRequest, queueRequest has no time window.
            requestPacket.setTag(this.dataType);
            this.requestCallback.onQueueRequest(requestPacket);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.attached) {
            this.registerCallbacks();
        }
        this.isResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.toast.cancel();
    }

    public void refresh() {
        refreshOnShow();
    }

    public void refreshOnShow() {
        // Old state is cleared by prepareReload before loadData fetches again; pendingRefresh is
        // cleared only after loadData returns.
        if (this.pendingRefresh) {
            this.prepareReload();
        }
        this.loadData();
        this.pendingRefresh = false;
    }

    public void registerCallbacks() {
        FragmentActivity activity = getActivity();
        this.attached = true;
        // Each interface is checked separately, so a host can implement any subset.
        if (activity instanceof ScreenListener) {
            ((ScreenListener) activity).onScreenAttached(this);
        }
        if (activity instanceof FragmentCallback) {
            this.requestCallback = (FragmentCallback) activity;
        }
        if (activity instanceof OnPageActionListener) {
            this.mListener = (OnPageActionListener) activity;
        }
    }

    /**
     * No null or time check here; requestPacket must be non-null.
     */
    public void sendRequest(RequestPacket requestPacket, boolean isJson) {
        if (this.requestCallback != null) {
            requestPacket.setTag(this.dataType);
            this.requestCallback.onSendRequest(requestPacket, isJson);
        }
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("devuser", "BaseFragment onHiddenChanged() hidden=" + hidden);
        if (!hidden){
            if (this instanceof HeaderCallback){
                navigate(2006,null);
            }
            // prepareReload runs at once, even when loadData is deferred to the end of the
            // animation.
            if (pendingRefresh) {
                prepareReload();
            }

            boolean needsListener = false;

            Animation anim = null;

            if (this.getView() != null) {
                anim = this.getView().getAnimation();
            }

            // A view animation that is still running defers loadData to FragmentAnimationListener;
            // setAnimationListener replaces any listener already on that animation.
            if (anim != null && !anim.hasEnded()) {
                needsListener = true;
            }

            if (needsListener) {
                anim.setAnimationListener(new FragmentAnimationListener(this));
            } else {
                loadData();
                pendingRefresh = false;
            }
        }
    }

    public void showToast(String message) {
        // The literal "empty json data" is swapped for the localized jsonEmpty string; null or
        // empty messages are shown unchanged.
        if (!TextUtils.isEmpty((CharSequence)message) && message.equals("empty json data")) {
            message = this.getResources().getString(R.string.jsonEmpty);
        }
        this.toast.setText((CharSequence)message);
        this.toast.show();
    }

    public void updateArguments(Bundle bundle) {
        // Example: the first call with args null gives false; a later call with a different Bundle
        // gives true; passing the same Bundle again gives false.
        if (this.args != null && this.args != bundle) {
            this.pendingRefresh = true;
        } else {
            this.pendingRefresh = false;
        }
        this.args = bundle;
    }

    public void unregisterCallbacks() {
        this.attached = false;
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ScreenListener) {
            ((ScreenListener) activity).onScreenDetached(this);
        }
        // Clearing both references turns later request and navigate calls into no-ops until the
        // next registerCallbacks.
        this.requestCallback = null;
        this.mListener = null;
    }

    Toast toast;

}
