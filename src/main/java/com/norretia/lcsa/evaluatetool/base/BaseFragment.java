/*
 * Base fragment that stays registered with RxBus from onCreate to onDestroy and, unless a subclass
 * overrides onCreateView, shows a placeholder TextView with its own simple class name at 30sp.
 */
package com.norretia.lcsa.evaluatetool.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;

public class BaseFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //RxBus注册
        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setTextSize(30);
        view.setText(getClass().getSimpleName());
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than in onDestroyView keeps the fragment subscribed while it
        // sits on the back stack without a view.
        super.onDestroy();
        //RxBus解注册
        RxBus.get().unregister(this);
    }
}
