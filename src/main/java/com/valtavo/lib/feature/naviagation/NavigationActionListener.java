/*
 * One listener object serves several roles for NavigationActivity: toolbar menu clicks, an
 * activity-result callback, and the code activation and purchase dialogs. Most callbacks forward
 * to the activity's presenter. actionType is fixed at construction and only chooses which dismiss
 * behaviour follows a successful code activation.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;

import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.dialog.CodeActivatedStatusDialog;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.CodeActivationDialogTV;
import com.valtavo.lib.dialog.CodeBuyGPDialog;

public final class NavigationActionListener implements Toolbar.OnMenuItemClickListener
        , CodeActivationDialogTV.CodeActivatedListener
        , CodeActivationDialog.CodeActivatedListener
        , CodeActivationDialog.CodeActivationListener
        , CodeActivationDialogTV.CodeActivationListener
        , CodeBuyGPDialog.CodeBuyListener
        , ActivityResultCallback {


    @Override
    public void onActivityResult(Object result) {
        // The result is cast to boolean, so this callback must only be registered with a launcher
        // that returns a Boolean; any other result type throws ClassCastException.
        boolean isGranted = (boolean) result;
        activity.permissionDenied = !isGranted;
    }


    @Override
    public void codeActivated(CodeActivationResponse response) {
        // Both branches show the same status dialog and differ only in the dismiss type they pass
        // on: 1 for actionType 0 and 2 otherwise. NavigationDismissListener handles 1 and 2 alike
        // by restarting at the splash screen.
        switch (actionType) {
            case 0:
                CodeActivatedStatusDialog codeDialog = new CodeActivatedStatusDialog(activity);
                codeDialog.setOnDismissListener(new NavigationDismissListener(activity, 1));
                // Dialog.show runs onCreate the first time, so calling setData after show lets it
                // reach views set up there.
                codeDialog.show();
                codeDialog.setData(response);
                break;

            default:
                CodeActivatedStatusDialog codeActivatedStatusDialog = new CodeActivatedStatusDialog(activity);
                codeActivatedStatusDialog.setOnDismissListener(new NavigationDismissListener(activity, 2));
                codeActivatedStatusDialog.show();
                codeActivatedStatusDialog.setData(response);
                break;
        }
    }

    @Override
    public void openCodeActivation() {
        activity.presenter.openCodeActivation();
    }

    @Override
    public void activateCode(String code) {
        // Every actionType sends the code to the presenter in the same way.
        switch (actionType) {
            case 1:
                activity.presenter.activateCode(code);
                break;

            default:
                activity.presenter.activateCode(code);
                break;
        }
    }

    /**
     * Selects the branch taken in codeActivated.
     */
    public final int actionType;

    public final NavigationActivity activity;

    public NavigationActionListener(NavigationActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning true marks the support item as handled; any other item returns false so it
        // falls through to other menu handling.
        if (item.getItemId() == R.id.action_support) {
            activity.presenter.openSupportUs();
            return true;
        }
        return false;
    }
}
