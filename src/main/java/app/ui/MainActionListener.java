/*
 * Keeps the MainActivity it is built with, as a TermsDialog.TermsCancelListener that declares
 * nothing beyond its constructor.
 */
package app.ui;

import com.galvabex.laowu.activity.MainActivity;

import app.dialog.TermsDialog;

public class MainActionListener implements TermsDialog.TermsCancelListener {

    public final MainActivity activity;

    public MainActionListener(MainActivity activity) {
        this.activity = activity;
    }
}
