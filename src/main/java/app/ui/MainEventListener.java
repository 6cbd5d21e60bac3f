/*
 * Keeps the MainActivity it is built with, as a TermsDialog.TermsAgreeListener that declares
 * nothing beyond its constructor.
 */
package app.ui;

import com.galvabex.laowu.activity.MainActivity;

import app.dialog.TermsDialog;

public class MainEventListener implements TermsDialog.TermsAgreeListener {

    public final MainActivity activity;

    public MainEventListener(MainActivity activity) {
        this.activity = activity;
    }
}
