/*
 * Which button closed a DialogCreator dialog.
 */
package ru.beltanix.Utils;

public enum DialogButton {
	OK,
	YES,
	NO
}
