/*
 * Fragment base that defers loading. onCreateView builds the view and action, then calls initView.
 * onResume and onHiddenChanged both go through loadDataOnce, which runs initData the first time
 * the fragment is visible. Network results come back through BaseActivity.request and are dropped
 * once isGone is true.
 */
package com.ls.realtimetranslation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ls.realtimetranslation.activity.BaseActivity;
import com.ls.realtimetranslation.util.network.Requester;
import com.ls.realtimetranslation.util.network.SealHttpAction;

/**
 * Base of the tab fragments: inflates getLayoutId(), calls initView() once the view exists, and
 * initData() the first time the fragment is shown. request(code) works as in BaseActivity.
 */
public abstract class BaseAsyncLazyFragment extends Fragment implements Requester {
    protected View rootView;
    protected SealHttpAction action;
    /**
     * Belongs to the fragment, not the view, so a recreated view runs initView again but not
     * initData.
     */
    private boolean dataLoaded;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        action = new SealHttpAction(getActivity());
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataOnce();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadDataOnce();
        }
    }

    private void loadDataOnce() {
        // Hidden fragments in a show/hide tab host also resume; the isHidden check waits until
        // this tab is shown.
        if (!dataLoaded && !isHidden()) {
            // Set before initData runs, so a nested call cannot run it a second time.
            dataLoaded = true;
            initData();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Unchecked cast: the type the caller expects must match the view with this id, or using
        // it throws ClassCastException.
        return (T) rootView.findViewById(id);
    }

    public void request(int requestCode) {
        BaseActivity.request(this, requestCode);
    }

    @Override
    public boolean isGone() {
        // True once the fragment is detached, so its results are dropped after it leaves its
        // activity.
        return getActivity() == null || !isAdded();
    }
}
