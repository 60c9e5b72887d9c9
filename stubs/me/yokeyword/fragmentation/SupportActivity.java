// Stand-in for SupportActivity of the Fragmentation library (not served; MainActivity extends
// it): it loads the root fragment and hands Back to the visible top-most fragment first.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Puts rootFragment into containerId as its only content, with no back-stack entry, at once. */
    public void loadRootFragment(int containerId, SupportFragment rootFragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, rootFragment, rootFragment.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    /**
     * The visible top-most fragment (searched depth-first through child fragment managers), then
     * its parents, may consume Back through onBackPressedSupport(). Otherwise the deepest back
     * stack on that path is popped, and with none the activity's default runs (pop its own stack,
     * else finish).
     */
    @Override
    public void onBackPressed() {
        SupportFragment top = SupportFragment.topFragment(getSupportFragmentManager());
        for (Fragment f = top; f != null; f = f.getParentFragment()) {
            if (f instanceof SupportFragment && ((SupportFragment) f).onBackPressedSupport()) {
                return;
            }
        }
        for (Fragment f = top; f != null && f.getParentFragment() != null; f = f.getParentFragment()) {
            FragmentManager fm = f.getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStackImmediate();
                return;
            }
        }
        super.onBackPressed();
    }
}
