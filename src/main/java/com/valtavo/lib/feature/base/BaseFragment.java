package com.valtavo.lib.feature.base;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.feature.naviagation.NavigationActivity;

/** A screen of the navigation activity: Dagger fills its fields when it attaches. */
public abstract class BaseFragment extends Fragment {
    @Override
    public void onAttach(Context context) {
        // The navigation activity's injector fills the fields that Dagger provides to each screen.
        ((NavigationActivity) context).fragmentInjector.inject(this);
        super.onAttach(context);
    }

    public void showToast(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showMessage(Context context, int resId) {
        if (context != null) showMessage(context, context.getString(resId));
    }
}
