/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.fensalio.android.app.job;

public class AppJobCreator {
}
