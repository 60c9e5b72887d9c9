// Stand-in for SupportFragment of the Fragmentation library (not served): the host activity in
// _mActivity, a lazy-init hook, a Back hook, and loading, showing/hiding, finding, starting and
// popping fragments.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment {
    /** The host activity, set in onAttach. */
    protected FragmentActivity _mActivity;
    private boolean lazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedInstanceState);
        }
    }

    /** Lazy-init hook: called once, after the view exists. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Back hook, offered while this fragment is on top; true means consumed. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Loads a root child fragment into containerId (a view of this fragment). */
    public void loadRootFragment(int containerId, SupportFragment fragment) {
        getChildFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    /** Loads several root child fragments into containerId, showing fragments[showPosition] only. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** Shows one child and hides another; nothing happens when both are the same. */
    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().show(show);
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** The child fragment of that class, or null. */
    public <T extends SupportFragment> T findChildFragment(Class<T> cls) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Opens fragment on top of this one, in the same manager and container, on the back stack. */
    public void start(SupportFragment fragment) {
        FragmentManager fm = getFragmentManager();
        String tag = fragment.getClass().getName();
        fm.beginTransaction().add(getId(), fragment, tag).hide(this).addToBackStack(tag).commit();
        fm.executePendingTransactions();
    }

    /** Pops this fragment's back stack, showing the previous fragment again. */
    public void pop() {
        getFragmentManager().popBackStackImmediate();
    }

    /** The visible top-most SupportFragment in fm, searched depth-first through child managers, or null. */
    static SupportFragment topFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                SupportFragment child = topFragment(f.getChildFragmentManager());
                return child != null ? child : (SupportFragment) f;
            }
        }
        return null;
    }
}
