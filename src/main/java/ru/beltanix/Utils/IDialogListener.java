/*
 * Called with the pressed button just before the dialog is dismissed.
 */
package ru.beltanix.Utils;

public interface IDialogListener {
	public void onDialogFinish(DialogButton sender);
}
