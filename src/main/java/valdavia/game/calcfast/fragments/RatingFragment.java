/*
 * Builds the rating prompt as an alert dialog with three buttons that share one click listener,
 * which switches on the button code. Positive starts a view intent for the store page, negative
 * reports to the hosting MainActivity, and neutral matches no case, so the dialog just closes.
 */
package valdavia.game.calcfast.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import valdavia.game.calcfast.MainActivity;
import valdavia.game.calcfast.R;

/**
 * Asks the player to rate the game: rate opens the game's store page, later only closes the
 * dialog, never stops the prompt for good.
 */
public class RatingFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // The store page is addressed through the market scheme by the running app's
                    // package name, which is what ReviewTest checks.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    break;

                // Casts the host, so this dialog must be shown from MainActivity; any other host
                // throws ClassCastException here.
                case DialogInterface.BUTTON_NEGATIVE:
                    ((MainActivity) getActivity()).userNeverWantsReviewPrompt();
                    break;
            }
        };

        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.rate_message))
                .setPositiveButton(getString(R.string.rate), dialogClickListener)
                .setNeutralButton(getString(R.string.rate_later), dialogClickListener)
                .setNegativeButton(getString(R.string.rate_never), dialogClickListener)
                .create();
    }
}
