/*
 * Builds and shows the app's modal dialogs, each from a static method that takes a Context and the
 * callbacks to run on the user's choice. showAlertDialog wraps a themed AlertDialog.Builder, and
 * showAlert uses it for a single-button alert. The other methods inflate a dialog_* layout into a
 * plain Dialog and size its window from PermissionLists.screenWidth. They then find views by id,
 * wire click handlers and call show(). No state is kept between calls, and every dialog is built
 * fresh and closed by its own buttons.
 */
package app.permission2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.permissionmanager.R;

import model.appinfo.PermissionInfo2;

public class DialogHelper {

    /**
     * Show an alert dialog box
     */
    public static void showAlertDialog(Context context, String title, String msg,
                                        String sButtonName, String sCancel, boolean isCancelrequired,
                                        boolean isCancelOutSide, DialogInterface.OnClickListener onClickListener,
                                        DialogInterface.OnClickListener cancelListener) {

        // A null context returns silently with no dialog shown. Any exception later in the method
        // is caught below and only printed, so the caller gets no sign of failure.
        if (context == null) return;

        try {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setMessage(msg);

            // A null or empty title falls back to the app_name string, so the builder always gets
            // a title.
            if (TextUtils.isEmpty(title)) {
                title = (context.getResources().getString(R.string.app_name));
            }

            builder.setTitle(title);

            // A button is only added when its listener is non-null. A null positive or negative
            // listener leaves that button out entirely, and the button name passed with it is then
            // ignored.
            if (onClickListener != null) {
                builder.setPositiveButton(sButtonName, onClickListener);
            }

            if (cancelListener != null) {
                builder.setNegativeButton(sCancel, cancelListener);
            }

            // Cancelable is always true, so the back key dismisses the dialog whatever
            // isCancelOutSide says; that flag only governs touches outside the window.
            builder.setCancelable(true);

            AlertDialog alertDialog = builder.create();
            // This runs after create() but before show(), because window features must be
            // requested before the dialog's content is installed.
            alertDialog.requestWindowFeature(
                    android.view.Window.FEATURE_NO_TITLE);

            // The negative button is only reachable after the dialog is shown, so the red text is
            // applied from the on-show listener rather than directly here. The surrounding try
            // only guards registering the listener, not the later recolouring.
            if (isCancelrequired) {
                try {
                    alertDialog.setOnShowListener(dialogInterface -> alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(Color.RED));
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }

            if (isCancelOutSide)
                alertDialog.setCanceledOnTouchOutside(true);
            else
                alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Common app alert dialog with single button
     */
    public static void showAlert(Context activity, String title, String msg, String sButtonName,
                                 boolean isCancelOutSide, DialogInterface.OnClickListener onClickListener) {
        // Passes an empty cancel label, false for colouring and a null cancel listener, so only
        // the positive button can appear, and only if onClickListener is non-null.
        showAlertDialog(activity, title, msg, sButtonName, "", false, isCancelOutSide, onClickListener, null);
    }

    /**
     * Show Permission Ask from User Dialog
     */
    public static void showAskPermission(Context context, String message, View.OnClickListener onClickListener) {
        // The layout must be set before the findViewById calls below, since they search the
        // dialog's content and return null without it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_ask_permission);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // getWindow() may be null, in which case the dialog keeps its default size and background
        // and the view wiring below still runs.
        if (window != null) {
            // Copying the current attributes first keeps every window setting other than width and
            // height unchanged when setAttributes applies them.
            lp.copyFrom(window.getAttributes());
            // A transparent window background leaves only what the layout itself draws visible,
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Final width in pixels is the value of PermissionLists.screenWidth less a
            // tenth of it, using integer division. For 1080 that gives 1080 - 108 = 972. This
            // assignment replaces the MATCH_PARENT width set just above. Every dialog in this
            // class repeats the line, so a size change must be made in each copy to keep them
            // alike.
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatTextView tvDesc = dialog.findViewById(R.id.tvDesc);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvProceed = dialog.findViewById(R.id.tvProceed);

        tvDesc.setText(message);

        // Cancel only closes the dialog; the caller is not told.
        tvCancel.setOnClickListener(v -> dialog.dismiss());

        // The caller's listener runs first, with the clicked view, while the dialog is still
        // showing; the dialog is dismissed after it returns.
        tvProceed.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Show Automatic or Manual Dialog
     */
    public static void showAutomaticOrManual(Context context, View.OnClickListener auto, View.OnClickListener manual) {
        // Offers two choices, each with its own listener. Either choice runs its listener and then
        // dismisses.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_automatic_or_manual);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);

        }

        AppCompatTextView tvManual = dialog.findViewById(R.id.tvManual);
        AppCompatTextView tvAutomatic = dialog.findViewById(R.id.tvAutomatic);

        // The labels come from string resources here rather than from the layout, so both buttons
        // show the manual and automatic strings whatever the layout text says.
        tvManual.setText(R.string.manual);
        tvAutomatic.setText(R.string.automatic);

        tvManual.setOnClickListener(v -> {
            manual.onClick(v);
            dialog.dismiss();
        });

        tvAutomatic.setOnClickListener(v -> {
            auto.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Uses the same dialog_app_below_23 layout as showAppBelow23Message, but leaves its
     * description text as the layout defines it.
     */
    public static void showAppBelow23(Context context, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_below_23);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvProceed = dialog.findViewById(R.id.tvProceed);

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        // Proceed hands the clicked view to the caller's listener, then closes the dialog.
        tvProceed.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Same layout and buttons as showAppBelow23, except msg replaces the description text.
     */
    public static void showAppBelow23Message(Context context, String msg, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_below_23);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatTextView tvDesc = dialog.findViewById(R.id.tvDesc);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvProceed = dialog.findViewById(R.id.tvProceed);
        tvDesc.setText(msg);

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        tvProceed.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Confirmation dialog: No only dismisses, and Yes runs the listener before dismissing.
     */
    public static void showConfirmClearHistory(Context context, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_confirm_clear_history);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatTextView tvNo = dialog.findViewById(R.id.tvNo);
        AppCompatTextView tvYes = dialog.findViewById(R.id.tvYes);

        tvNo.setOnClickListener(v -> dialog.dismiss());

        tvYes.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Receives, unchanged, the index that was passed to showDelete, so the caller can tell which
     * item the confirmation was for.
     */
    public interface DeleteCallback {
        void delete(int index);
    }

    /**
     * The index is captured by the delete handler and is not checked here; its range is the
     * caller's concern.
     */
    public static void showDelete(Context context, DeleteCallback deleteCallback, int index) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete);
        // Touches outside the window do not close this dialog, but the back key still can, since
        // the dialog stays cancelable. Either way the callback is not called.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatTextView tvDelete = dialog.findViewById(R.id.tvDelete);
        AppCompatTextView tvDiscard = dialog.findViewById(R.id.tvDiscard);

        // Unlike most dialogs here, this one is dismissed before the callback runs, so the
        // callback executes with the dialog already gone.
        tvDelete.setOnClickListener(v -> {
            dialog.dismiss();
            deleteCallback.delete(index);
        });

        tvDiscard.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Information-only dialog with no callback; the OK button is its only handler.
     */
    public static void showDetailInfo(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_detail_info);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatTextView tvOk = dialog.findViewById(R.id.tvOk);

        tvOk.setOnClickListener(v -> dialog.dismiss());

        dialog.show();

    }

    /**
     * appName is shown as given in tvAppName. Discard only dismisses, while Keep runs the listener
     * and then dismisses.
     */
    public static void showKeepApp(Context context, String appName, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_keep_app);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatTextView tvAppName = dialog.findViewById(R.id.tvAppName);
        AppCompatTextView tvDiscard = dialog.findViewById(R.id.tvDiscard);
        AppCompatTextView tvKeep = dialog.findViewById(R.id.tvKeep);
        tvAppName.setText(appName);

        tvDiscard.setOnClickListener(v -> dialog.dismiss());

        tvKeep.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Receives the url string given to showNavigate, passed through without change.
     */
    public interface NavigateCallback {
        void navigateTo(String navigateUrl);
    }

    public static void showNavigate(Context context, NavigateCallback navigateCallback, String url, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_navigate);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatTextView tvNavigate = dialog.findViewById(R.id.tvNavigate);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvMessage = dialog.findViewById(R.id.tvMessage);
        tvMessage.setText(message);

        // Order on Navigate: PremiumFacade.refresh() runs first, then the dialog is dismissed, and
        // only then is the callback given the url. Cancel skips all three steps except the
        // dismiss.
        tvNavigate.setOnClickListener(v -> {
            PremiumFacade.refresh();
            dialog.dismiss();
            navigateCallback.navigateTo(url);
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Exit runs the listener and then dismisses; Cancel only dismisses.
     */
    public static void showNoChangesMade(Context context, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_no_changes_made);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvExit = dialog.findViewById(R.id.tvExit);

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        tvExit.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * permissionInfo must be non-null, since its getters are called before the dialog is shown.
     */
    public static void showPermissionDetails(Context context, PermissionInfo2 permissionInfo) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_permission_details);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }
        ImageView ivInfo = dialog.findViewById(R.id.ivInfo);
        AppCompatTextView tvPermissionName = dialog.findViewById(R.id.tvPermissionName);
        AppCompatTextView tvPermissionLabel = dialog.findViewById(R.id.tvPermissionLabel);
        AppCompatTextView tvPermissionDesc = dialog.findViewById(R.id.tvPermissionDesc);
        AppCompatTextView tvOk = dialog.findViewById(R.id.tvOk);

        // One colour, chosen from the permission's risk level, tints both the info icon and the
        // permission name, so the two always match.
        int color = PermissionHelper.getRiskTitleColor(context, permissionInfo.getRiskLevel());

        ivInfo.setColorFilter(color);
        tvPermissionName.setTextColor(color);
        tvPermissionName.setText(permissionInfo.getName());
        tvPermissionLabel.setText(permissionInfo.getLabel());
        // Name, label and description are copied straight from permissionInfo into the three text
        // views.
        tvPermissionDesc.setText(permissionInfo.getDescription());

        tvOk.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * checkedId must be the id of a radio button inside dialog_sort. That view is looked up in the
     * dialog and checked, and any other id gives null and a crash on setChecked. For example,
     * passing R.id.rgBtnRiskH2L opens the dialog with the high-to-low risk option selected.
     */
    public static void showSortWithSelection(Context context, int order, int checkedId, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_sort);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }

        AppCompatRadioButton rgBtnNameA2Z = dialog.findViewById(R.id.rgBtnNameA2Z);
        AppCompatRadioButton rgBtnNameZ2A = dialog.findViewById(R.id.rgBtnNameZ2A);
        AppCompatRadioButton rgBtnRiskH2L = dialog.findViewById(R.id.rgBtnRiskH2L);
        AppCompatRadioButton rgBtnInstalledDateL2H = dialog.findViewById(R.id.rgBtnInstalledDateL2H);
        AppCompatRadioButton rgBtnInstalledDateH2L = dialog.findViewById(R.id.rgBtnInstalledDateH2L);
        AppCompatRadioButton rgBtnRiskL2H = dialog.findViewById(R.id.rgBtnRiskL2H);

        // This variant hides both installed-date options, so only the name and risk orderings can
        // be chosen.
        rgBtnInstalledDateL2H.setVisibility(View.GONE);
        rgBtnInstalledDateH2L.setVisibility(View.GONE);

        final RadioGroup sortingRg = dialog.findViewById(R.id.rgSorting);
        AppCompatRadioButton sortByAppRb = dialog.findViewById(checkedId);
        sortByAppRb.setChecked(true);
        AppCompatTextView tvSave = dialog.findViewById(R.id.tvSave);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);

        // The selected option's view id is stored as the Save view's tag before the listener runs,
        // so the listener reads the choice with v.getTag() as an Integer. getCheckedRadioButtonId
        // returns -1 if nothing in rgSorting is checked.
        tvSave.setOnClickListener(v -> {
            v.setTag(sortingRg.getCheckedRadioButtonId());
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Same sort dialog as showSortWithSelection, but all options stay visible, including the
     * installed-date ones. The same precondition on checkedId applies.
     */
    public static void showSort(Context context, int checkedId, View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_sort);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = PermissionLists.screenWidth - PermissionLists.screenWidth / 10;
            window.setAttributes(lp);
        }

        final RadioGroup sortingRg = dialog.findViewById(R.id.rgSorting);
        AppCompatRadioButton sortByAppRb = dialog.findViewById(checkedId);
        sortByAppRb.setChecked(true);
        AppCompatTextView tvSave = dialog.findViewById(R.id.tvSave);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);

        // As in the other sort dialog, the chosen radio button id travels to the listener as the
        // tag of the Save view. Cancel drops the selection without calling the listener.
        tvSave.setOnClickListener(v -> {
            v.setTag(sortingRg.getCheckedRadioButtonId());
            onClickListener.onClick(v);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
