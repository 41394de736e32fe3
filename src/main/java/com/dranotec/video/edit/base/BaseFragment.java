/*
 * Base fragment that inflates getLayoutId without attaching it to the container and, once the view
 * exists, calls initKotlinWidget so subclasses can set up their widgets.
 */
package com.dranotec.video.edit.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // attaching it here as well would fail.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has returned the view, so subclasses can look up widgets
        // with getView.
        initKotlinWidget();
    }

    /**
     * 视图创建后初始化控件
     */
    protected void initKotlinWidget() {
    }
}
