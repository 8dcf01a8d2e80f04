// Stand-in for the Android Support Library's v4 Fragment (no reachable registry serves it).
// android.app.Fragment.getActivity() is final, so this fragment cannot be a platform fragment:
// each one is hosted by a platform fragment (Fragment.Host). The platform FragmentManager does the
// real work (state, views into their container, results) and the host forwards the lifecycle calls
// and results the fragments here use to the fragment it hosts.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    private Host mHost;
    private FragmentManager mChildFragmentManager;

    public Fragment() {
    }

    /**
     * The platform fragment that stands for this one in platform transactions. It is made on the
     * first use and kept, so a removed fragment can be added again.
     */
    Host getHostFragment() {
        if (mHost == null) {
            Host host = new Host();
            Bundle state = new Bundle();
            state.putString(Host.KEY_CLASS, getClass().getName());
            host.setArguments(state);
            host.mFragment = this;
            mHost = host;
        }
        return mHost;
    }

    /** The support fragment a platform fragment stands for, or null if it hosts none. */
    static Fragment fromPlatform(android.app.Fragment fragment) {
        if (fragment instanceof Host) {
            return ((Host) fragment).getFragment(fragment.getActivity());
        }
        return null;
    }

    public final FragmentActivity getActivity() {
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    @Nullable
    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public final Resources getResources() {
        return attachedHost().getResources();
    }

    public final boolean isAdded() {
        return mHost != null && mHost.isAdded();
    }

    public final boolean isDetached() {
        return mHost != null && mHost.isDetached();
    }

    /** The manager of the fragments placed inside this one (the host's child manager). */
    public final FragmentManager getChildFragmentManager() {
        android.app.FragmentManager platform = attachedHost().getChildFragmentManager();
        if (mChildFragmentManager == null || mChildFragmentManager.mPlatform != platform) {
            mChildFragmentManager = new FragmentManager(platform);
        }
        return mChildFragmentManager;
    }

    /** The support fragment this one was added into through a child manager, or null. */
    public final Fragment getParentFragment() {
        if (mHost == null) {
            return null;
        }
        android.app.Fragment parent = mHost.getParentFragment();
        return parent == null ? null : fromPlatform(parent);
    }

    /**
     * Empty here, so the hint is dropped; the library's Fragment stores it and reports it through
     * getUserVisibleHint.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void startActivity(Intent intent) {
        attachedHost().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        attachedHost().startActivityForResult(intent, requestCode);
    }

    private Host attachedHost() {
        if (mHost == null || mHost.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    // Lifecycle: the host calls these as the platform moves it through its states. Subclasses
    // override them; the base versions have nothing of their own to do.

    public void onAttach(Activity activity) {
    }

    /**
     * Overrides need not call super here: the library's Fragment throws SuperNotCalledException
     * when a lifecycle override skips it, while this stub checks nothing.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    /**
     * The platform fragment that hosts a support fragment. The platform creates it again with
     * this no-arg constructor when it restores saved state; its arguments then name the support
     * fragment's class, so the support fragment is made again as well.
     */
    public static class Host extends android.app.Fragment {
        static final String KEY_CLASS = "android.support.v4.app.Fragment.CLASS";

        Fragment mFragment;

        public Host() {
        }

        Fragment getFragment(Context context) {
            if (mFragment == null && getArguments() != null && context != null) {
                String name = getArguments().getString(KEY_CLASS);
                try {
                    Fragment fragment = (Fragment) Class.forName(name, true,
                            context.getClassLoader()).newInstance();
                    fragment.mHost = this;
                    mFragment = fragment;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Unable to instantiate fragment " + name
                            + ": make sure it is public with a public empty constructor", e);
                }
            }
            return mFragment;
        }

        private Fragment fragment() {
            Fragment fragment = getFragment(getActivity());
            if (fragment == null) {
                throw new IllegalStateException("Host " + this + " has no support fragment");
            }
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            fragment().onAttach(getActivity());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment().onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment().onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            fragment().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment().onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment().onResume();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            fragment().onHiddenChanged(hidden);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            fragment().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onStop() {
            super.onStop();
            fragment().onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment().onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            fragment().onDetach();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            fragment().onLowMemory();
        }
    }
}
