/*
 * Base fragment that inflates a subclass layout, lets the subclass bind its views, and defers
 * lazyLoad until the fragment is first shown to the user. setUserVisibleHint and onCreateView
 * share two flags, so through these paths lazyLoad runs at most once, whichever of the two happens
 * last.
 */
package com.ixleto.mirror.cpu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    /**
     * Set when the fragment became visible before its view existed; the next onCreateView consumes
     * it.
     */
    private boolean pendingLoad;
    /**
     * Latches on the first visible hint, so later hints never reload.
     */
    private boolean dataLoaded;

    private void loadIfPending() {
        if (pendingLoad) {
            lazyLoad();
            pendingLoad = false;
        }
    }

    protected abstract void initViews(View v);
    protected abstract int getLayoutId();

    protected String getArgument(String key) {
        return getArgumentOrDefault(key, null);
    }

    protected String getArgumentOrDefault(String key, String defValue) {
        if (getArguments() != null) {
            // Returns defValue when the key is absent.
            return getArguments().getString(key, defValue);
        }
        return defValue;
    }

    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        initViews(v);
        // Runs after initViews so that lazyLoad can use the bound views.
        loadIfPending();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !dataLoaded) {
            dataLoaded = true;
            if (getView() != null) {
                lazyLoad();
            } else {
                pendingLoad = true;
            }
        }
    }
}
