package adjj.etlkdhefe.pmontjee.helpers;

import adjj.etlkdhefe.pmontjee.MainActivity;
import adjj.etlkdhefe.pmontjee.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * This is just a helper class to provide functionality to display the server maintenance dialog to inform the user about down time.
 * The server maintenance dialog is not cancelable.
 * */
public class ServerMaintenanceNotifier
{
    /**
     * The instance of the server maintenance dialog.
     * */
    private static ServerMaintenanceDialog mDialog;

    /**
     * The main entry point of the server maintenance notifier. The dialog is only shown when the caller is a
     * {@code MainActivity}.
     *
     * @param activity The instance of the calling activity.
     * */
    public static void showDialog(Activity activity)
    {
        //Get the fragment manager
        FragmentManager fragmentManager = null;
        // Only MainActivity supplies a fragment manager; for any other activity it stays null and
        // no dialog is shown.
        if(activity instanceof MainActivity) fragmentManager = ((MainActivity) activity).getSupportFragmentManager();

        //Create and show the modal dialog
        if(fragmentManager != null)
        {
            // A new dialog is created only when none is on screen, so repeated calls during
            // downtime do not stack dialogs.
            if((mDialog == null) || (mDialog.getDialog() == null) || !mDialog.getDialog().isShowing())
            {
                mDialog = ServerMaintenanceDialog.newInstance(activity.getString(R.string.dialog_server_down_title),
                        activity.getString(R.string.dialog_server_down_message));
                // DialogFragment applies its own cancelable flag to the dialog and overrides the
                // builder's, so this call keeps the dialog modal.
                mDialog.setCancelable(false);
                mDialog.show(fragmentManager, ServerMaintenanceDialog.class.getSimpleName());
            }
        }
    }

    /**
     * Method to make the dialogue fragment hidden. The internal reference is checked for NULL before proceeding with the
     * operation.
     * */
    public static void hideDialog()
    {
        //Dismiss the dialog if any instance is currently available.
        if((mDialog != null) && (mDialog.getDialog() != null) && mDialog.getDialog().isShowing())
            mDialog.dismissAllowingStateLoss();
    }

    /**
     * The dialog fragment class showing the server maintenance message with an exit button.
     * */
    public static class ServerMaintenanceDialog extends DialogFragment
    {
        /**
         * Method to create a new dialogue instance with provided title and message
         *
         * @param title The title to be displayed in the dialog.
         * @param message The message to be displayed in the dialog.
         *
         * @return The initialized dialog fragment instance with provided details.
         * */
        public static ServerMaintenanceDialog newInstance(String title, String message)
        {
            ServerMaintenanceDialog serverMaintenanceDialog = new ServerMaintenanceDialog();

            // Supply title and message as arguments.
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("message", message);
            // Passing title and message as arguments lets them survive the fragment being
            // recreated after a configuration change.
            serverMaintenanceDialog.setArguments(arguments);

            return serverMaintenanceDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            //Placeholders to store the data for message and title passed from the calling instance.
            String title = "";
            String message = "";

            //Grab placeholder data
            if(getArguments() != null)
            {
                // A missing key returns null, which replaces the empty default.
                title = getArguments().getString("title");
                message = getArguments().getString("message");
            }

            //Create and return the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.ic_alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Exit", (dialogInterface, i) ->
                {
                    // Exit also finishes the hosting activity; the null check covers a fragment
                    // that is already detached.
                    dismissAllowingStateLoss();
                    if(getActivity() != null) getActivity().finish();
                });

            return builder.create();
        }
    }
}
